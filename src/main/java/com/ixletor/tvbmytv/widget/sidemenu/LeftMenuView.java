/*
 * Keeps a reference to a given root view and does nothing more.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import android.view.View;

public class LeftMenuView {
	View rootView;
	public LeftMenuView(View rootView){
		this.rootView = rootView;
	}
	
}
