/*
 * Binds one artist search result, given as a map, to a row view: it loads the image from app_image
 * or shows a default portrait, and sets the title from name.
 */
package com.ixletor.tvbmytv.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.util.AppImageLoader;
import com.cydara.vod.R;

import java.util.Map;

public class ArtistItem   extends ViewItem{


    public Map target;
    public TextView txt_title;
    public ImageView img_artist;
    public View container;
    public ArtistItem(ViewGroup view){
        super(view);
        txt_title = (TextView) root.findViewById(R.id.txt_title);
        img_artist = (ImageView) root.findViewById(R.id.img_artist);
        container = root.findViewById(R.id.layout_artist);
    }

    public void setValue(Map target){
        this.target = target;
        setView();
    }

    /**
     * Missing keys are handled differently. Without app_image, the default drawable replaces any
     * earlier image. Without name, the title keeps whatever text it already had, which matters
     * when a view is rebound.
     */
    public void setView(){


        if(target.containsKey("app_image")){
            AppImageLoader.loadImg(target.get("app_image").toString(), img_artist);
        }else{
            img_artist.setImageResource(R.drawable.default_human);
        }
        if(target.containsKey("name")){
            txt_title.setText(target.get("name").toString());
        }

    }

    public Integer setLayout() {
        return R.layout.part_search_artist_item;
    }
}
