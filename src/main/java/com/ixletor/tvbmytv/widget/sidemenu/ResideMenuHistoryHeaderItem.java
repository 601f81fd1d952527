/*
 * A side-menu header for the history section whose clear-all text signals a supplied Handler when
 * tapped. The constructor stores the handler and then builds the views, showing clear-all only
 * when the app-wide programme history has entries.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class ResideMenuHistoryHeaderItem extends ResideMenuItem {
    Handler handler;


    public ResideMenuHistoryHeaderItem(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        initViews(context);

    }
    private TextView text_clear_all;
    @Override
    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenuhistoryitem, this);
        text_clear_all = (TextView)findViewById(R.id.text_clear_all);
        try {
            // Visible only for a non-null, non-empty history; any exception here is ignored and
            // leaves the visibility the layout defines.
            if (App.programme_history != null && App.programme_history.size() != 0) {
                text_clear_all.setVisibility(View.VISIBLE);
            }else{
                text_clear_all.setVisibility(View.GONE);
            }
        }catch(Exception e){}
        text_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides itself immediately; with a null handler nothing else happens, otherwise an
                // empty message with what 0 is sent and the handler's owner decides the rest.
                text_clear_all.setVisibility(View.GONE);

                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
    

}
