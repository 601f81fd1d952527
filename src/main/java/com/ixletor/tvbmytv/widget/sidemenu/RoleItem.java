/*
 * A list item for a role entry in search results. setLayout names the layout, and setView looks up
 * the title, description, image and container views from the inherited root and loads a fixed
 * remote image. setValue only stores an arbitrary target object, which nothing in this class
 * reads.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.ViewItem;
import com.cydara.vod.R;

public class RoleItem extends ViewItem {
    public TextView txt_title;
    public TextView txt_desc;
    public ImageView img_role;
    public View container;
    public Object target;
	public RoleItem(ViewGroup main) {
		super(main);
	}

	@Override
	public Integer setLayout() {
		return R.layout.part_search_role_item;
	}
    public void setValue(Object target){
        this.target = target;
    }
	@Override
	public void setView() {
        
        txt_title = (TextView)root.findViewById(R.id.txt_title);
        txt_desc = (TextView)root.findViewById(R.id.txt_desc);
        img_role = (ImageView)root.findViewById(R.id.img_role);
        container = root.findViewById(R.id.layout_role);
        // The same image address is loaded for every item, whatever target holds.
        AppImageLoader.loadImg("http://ent.sina.com.hk/upload/image/starprofile/0/0000/1257/1/p.jpg", img_role);
	}

}
