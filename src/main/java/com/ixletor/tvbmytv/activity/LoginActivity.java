/*
 * Shows the login screen and sends the user on to the next screen. Creation sets App.isLogin, then
 * builds the layout through the parent's two-argument onCreate, then calls initView to wire the
 * close button and the email and register rows. Both rows choose their target from App.appStyle
 * and finish this activity, so pressing back from the next screen does not return here.
 */
package com.ixletor.tvbmytv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class LoginActivity extends TVBFragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already true while the parent builds the
        // screen.
        App.isLogin=true;
       super.onCreate(savedInstanceState,R.layout.activity_login);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pair is applied on every resume, not only on the first launch: the screen enters
        // from the bottom and the previous one fades.
        overridePendingTransition(com.cydara.crc.R.anim.abc_slide_in_bottom,com.cydara.crc.R.anim.abc_fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The first argument is 0, so no enter animation is given to the next screen, while this
        // one slides out downward.
        overridePendingTransition(0, com.cydara.crc.R.anim.abc_slide_out_bottom);
    }

    View layout_facebook;
    View layout_email;
    View layout_reg;
    public void initView() {

        ImageView img_close = (ImageView) findViewById(R.id.img_close);

        // The close button only finishes this activity and starts nothing.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_facebook = findViewById(R.id.layout_facebook);

        layout_email = findViewById(R.id.layout_email);

        layout_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An appStyle of -1 routes to InitActivity; any other value, 0 for example, goes
                // straight to HomeActivity.
                if(App.appStyle==-1){
                    Intent intent = new Intent(me(), InitActivity.class);

                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(me(), HomeActivity.class);

                    startActivity(intent);
                    finish();
                }
            }
        });

        layout_reg = findViewById(R.id.layout_reg);

        // The register row uses the same routing as the email row, so both lead to the same
        // screen.
        layout_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(App.appStyle==-1){
                    Intent intent = new Intent(me(), InitActivity.class);

                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(me(), HomeActivity.class);

                    startActivity(intent);
                    finish();
                }
            }
        });

    }
}
