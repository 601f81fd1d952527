/*
 * Gives the app's fragments a common base: it reloads the saved language on creation and on each
 * resume, registers the fragment with the host activity, and binds the optional top navigation
 * bar. Subclasses then set the bar's title, back or menu button, right-hand actions and colour
 * theme through its helpers. onCreateView returns null, so subclasses call it first and return
 * their own view, as the shop fragment does with rootView. On detach it clears the support
 * library's private child fragment manager reference through reflection, and it saves no instance
 * state.
 */
package com.ixletor.tvbmytv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletor.tvbmytv.activity.TVBDrawerFragmentActivity;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.UtilLang;
import com.garmerel.androidbase.activity.BaseFragment;
import com.cydara.vod.R;

import java.lang.reflect.Field;

public abstract class TVBFragment extends BaseFragment {

	public String TAG = TVBFragment.class.getSimpleName();

	ImageView img_back;
	ImageView img_logo;
	TextView text_title;

	ImageView img_menu;
	ImageView img_right;
	ImageView img_right2;
	TextView text_right;

	public boolean resetMenu = true;
	// Reflective handle used to clear the child fragment manager reference on detach.
	private static final Field sChildFragmentManagerField;

	static {
		// f stays null when the field is missing, and onDetach checks for null before using it.
		Field f = null;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		} catch (NoSuchFieldException e) {
			// Ignore.
		}
		sChildFragmentManagerField = f;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (sChildFragmentManagerField != null) {
			try {
				// This runs after super.onDetach, and any reflection failure here is swallowed
				// rather than thrown.
				sChildFragmentManagerField.set(this, null);
			} catch (Exception e) {
				// Ignore.
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Instance state is deliberately not saved.
	}

	@Override
	public void onResume() {
		// The splash-ad flag is cleared before the base resume runs, so it is already false by
		// then.
		if (App.isSplashAdShown) {
			App.isSplashAdShown = false;
		}
		super.onResume();
		UtilLang.loadSavedLang();
	}

	public TVBFragmentActivity getFragmentActivity(){
		return (TVBFragmentActivity) getActivity();
	}
	public TVBDrawerFragmentActivity getDrawerFragmentActivity(){
		return (TVBDrawerFragmentActivity) getActivity();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilLang.loadSavedLang();
		// The host must be a TVBFragmentActivity, because the cast throws otherwise. The fragment
		// registers itself there before the base view is built.
		getFragmentActivity().setFragment(this);
		super.onCreateView(inflater, container, savedInstanceState);
		initTopMenu();
		return null;
	}

	void initTopMenu(){
		// Returns early when there is no view or the layout has no top bar, which leaves the bar
		// fields null. setTitle, setBack and the setRight methods therefore need a layout that has
		// the bar.
		if(rootView == null) return;
		if(rootView.findViewById(R.id.layout_nav_top) == null) return;
		img_menu = (ImageView)rootView.findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The null check covers only a missing activity. Each tap toggles the menu between
				// open and closed.
				if(getDrawerFragmentActivity() != null) {
					if (!getDrawerFragmentActivity().getMenu().isOpened()) {
						getDrawerFragmentActivity().getMenu().openMenu(0);
					} else {
						getDrawerFragmentActivity().getMenu().closeMenu();
					}
				}
			}
		});
		img_back = (ImageView)rootView.findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentActivity().finish();
			}
		});
		img_logo = (ImageView)rootView.findViewById(R.id.img_logo);
		text_title = (TextView) rootView.findViewById(R.id.text_title);

		img_right = (ImageView)rootView.findViewById(R.id.img_right);
		img_right2 = (ImageView)rootView.findViewById(R.id.img_right2);
		text_right = (TextView) rootView.findViewById(R.id.text_right);
	}

	void setMenuTheme(int mode){
		if(rootView.findViewById(R.id.layout_nav_top) == null) return;
		// Mode 1 gives a green gradient with a white title. Any other value clears the background,
		// shows the separator and uses a black title. Mode 1 leaves the separator's visibility
		// untouched.
		if(mode == 1){
			rootView.findViewById(R.id.layout_nav_top).setBackgroundResource(R.drawable.bg_gradient_green);
			text_title.setTextColor(getResources().getColor(R.color.white));

		}else{
			rootView.findViewById(R.id.layout_nav_top).setBackgroundDrawable(null);
			rootView.findViewById(R.id.layout_top_nav_sep).setVisibility(View.VISIBLE);
			text_title.setTextColor(getResources().getColor(R.color.black));
		}
	}

	void setTitle(String title){
		// A null title shows the logo. Any other string, even an empty one, hides the logo and
		// shows the text.
		if(title == null){
			img_logo.setVisibility(View.VISIBLE);
			text_title.setVisibility(View.GONE);
		}else{
			img_logo.setVisibility(View.GONE);
			text_title.setVisibility(View.VISIBLE);
			text_title.setText(title);
		}

	}
	TextView getTitle(){
		return text_title;
	}

	void setBack(boolean back){
		if(back){
			img_menu.setVisibility(View.GONE);
			img_back.setVisibility(View.VISIBLE);
		}else{
			img_menu.setVisibility(View.VISIBLE);
			img_back.setVisibility(View.GONE);
		}
	}
	void setBack(boolean back, int res){
		// The icon is replaced even when back is false and the button stays hidden.
		img_back.setImageResource(res);
		if(back){
			img_menu.setVisibility(View.GONE);
			img_back.setVisibility(View.VISIBLE);
		}else{
			img_menu.setVisibility(View.VISIBLE);
			img_back.setVisibility(View.GONE);
		}
	}

	void setRight(int drawable, View.OnClickListener onClickListener){
		// The image and text forms of the right action exclude each other, since each hides the
		// other. The second image slot is independent and is only ever made visible here.
		text_right.setVisibility(View.GONE);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(drawable);
		img_right.setOnClickListener(onClickListener);
	}

	void setRight2(int drawable, View.OnClickListener onClickListener){
		img_right2.setVisibility(View.VISIBLE);
		img_right2.setImageResource(drawable);
		img_right2.setOnClickListener(onClickListener);
	}
	public ImageView getRight2(){
		return img_right2;
	}
	void setRight(String text, View.OnClickListener onClickListener){
		img_right.setVisibility(View.GONE);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText(text);
		text_right.setOnClickListener(onClickListener);
	}

	public String getAdUnit(String pos){
		// Both ad defaults ignore pos. getAdBundle builds a new empty Bundle on each call, so one
		// caller can fill it without affecting another.
		return "";
	}
	public Bundle getAdBundle(String pos){
		Bundle bundle = new Bundle();
		return bundle;
	}
}
