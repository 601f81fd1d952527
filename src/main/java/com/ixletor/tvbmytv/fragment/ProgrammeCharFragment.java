/*
 * Shows one programme character's image and details, taken from a ProgrammeHuman passed as the
 * "target" extra of the host activity's intent. The fragment inflates its own layout before
 * calling the superclass, then fills the views in initView(), and it destroys its ad row when the
 * fragment is destroyed.
 */
package com.ixletor.tvbmytv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.model.ProgrammeHuman;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.cydara.vod.R;

public class ProgrammeCharFragment extends TVBFragment {

    View layout_ad_content;
    AdRow adRow;
    ProgrammeHuman programmeHuman;
    ImageView img_char;
    TextView text_name,text_gender,text_age,text_op,text_desc;

    @Override
    public void onDestroy() {
        // adRow may never have been assigned, so it is checked for null first.
        if(adRow != null)
            adRow.destroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "target" extra must hold a ProgrammeHuman, because initView() reads its fields
        // directly.
        programmeHuman = (ProgrammeHuman)this.getActivity().getIntent().getSerializableExtra("target");
        // rootView is inflated before super.onCreateView, so it already exists when the superclass
        // and setBack/setTitle run.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_programme_char, null);

        super.onCreateView(inflater, container, savedInstanceState);

        setBack(true);
        setTitle("Character Info");
        initView();
        return rootView;
    }

    public void initView(){
        img_char = (ImageView)rootView.findViewById(R.id.img_char);
        AppImageLoader.loadImg(programmeHuman.thumbnailURL_large,img_char);

        text_name = (TextView)rootView.findViewById(R.id.text_name);
        // The header joins the character name, the localized R.string.TXT_CHA_Info_Act text and
        // the cast name, in that order.
        text_name.setText(programmeHuman.humanName + App.me.getString(R.string.TXT_CHA_Info_Act) + programmeHuman.castName);

        text_gender = (TextView)rootView.findViewById(R.id.text_gender);
        text_gender.setText(programmeHuman.gender);

        text_age = (TextView)rootView.findViewById(R.id.text_age);
        text_age.setText(programmeHuman.age);

        text_op = (TextView)rootView.findViewById(R.id.text_op);
        text_op.setText(programmeHuman.occupation);

        text_desc = (TextView)rootView.findViewById(R.id.text_desc);
        text_desc.setText(programmeHuman.personality);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
