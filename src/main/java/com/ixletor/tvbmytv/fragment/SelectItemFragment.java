/*
 * Shows a single-choice list for one setting, chosen by the intent's "mode" extra (lang, style,
 * audio, subtitle or quality), and applies the user's pick. onCreateView reads the title, the
 * option labels and the mode from the host activity's intent, then initView builds one row per
 * label. getSelected works out which row to highlight from the app's current state, and a row
 * click calls action with that row's index. The two methods share a contract: index N means the
 * same option in both, so the "strs" array must be passed in the order they expect.
 */
package com.ixletor.tvbmytv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.SelectTextInfo;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Locale;

public class SelectItemFragment extends TVBFragment {
	
	
	/**
	 * Row widgets created by initView, kept so a click can clear the highlight on every row before
	 * marking the new one.
	 */
	LinearLayout list_header_container;
	LinearLayout list_container;
	boolean isBack = false;
	
	ArrayList<SelectTextInfo> lists = new ArrayList<SelectTextInfo>();
	/**
	 * Option labels copied from the intent's "strs" extra; a label's position here is the index
	 * getSelected and action use.
	 */
	ArrayList<String> strs = new ArrayList<String>();
	
	/**
	 * Setting kind from the intent; it may be null, in which case getSelected returns 0 and action
	 * does nothing.
	 */
	String mode = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = (App.me.isTablet) ? R.layout.fragment_select_tablet : R.layout.fragment_select;
		rootView = inflater.inflate(layout, container, false);

		super.onCreateView(inflater, container, savedInstanceState);
		String title = getActivity().getIntent().getStringExtra("title");
		
		String[] _strs = getActivity().getIntent().getStringArrayExtra("strs");
		mode = getActivity().getIntent().getStringExtra("mode");
		
		for(String str:_strs){
			strs.add(str);
		}
		
		setBack(true);
		// A missing title falls back to a single space rather than null.
		if (title == null)
			title = " ";
		setTitle(title);

		
		initView();
		return rootView;
	}
	
	
	
	public void initView(){
		list_container = (LinearLayout) rootView.findViewById(R.id.list_container);
		// Worked once before the loop, so each row compares its own index against the same value.
		int selected = getSelected();
		for (final String str:strs){
			
			
			boolean is_selected = false;
			// Example: mode "audio" with a Mandarin track gives selected = 1, so only the second
			// label starts highlighted.
			if (strs.indexOf(str)==selected)
				is_selected = true;
			lists.add(new SelectTextInfo(0, str, is_selected, list_container, new SelectTextInfo.Callback() {

				@Override
				public void onClick(SelectTextInfo view) {
					// Clear every row first, then mark the tapped one, so exactly one row shows as
					// selected after the click.
					for( SelectTextInfo s:lists){
						s.updatedSelect(false);
					}
					view.updatedSelect(true);
					// The index handed to action is the label's position in strs, which action
					// maps to a concrete setting value.
					action(strs.indexOf(str),str);
				}
			}));
			
			// A separator follows every row except the last, so three options get two separators,
			// each added after its row is created with list_container.
			if (strs.indexOf(str)!=strs.size()-1){
				View sep = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
				sep.findViewById(R.id.layout_sep).setBackgroundColor(Color.parseColor("#a6a6a6"));
				list_container.addView(sep);
			}
		}
		
		
	}
	
	/**
	 * Returns the index of the row matching the current value for this mode, or 0 when mode is
	 * null, unrecognised, or no branch matches. The lang, audio, subtitle and quality modes also
	 * log a page view, suffixed to the current screen name; style does not.
	 */
	public int getSelected(){
		int n=0;
		if (mode!=null){
			//language
			if (mode.equalsIgnoreCase("lang")){
				TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName()+"/lang");
				// Index order here (English, Traditional, Simplified) must match the label order
				// the caller passes and the order action uses.
				if (UtilLang.getCurLang().equals(Locale.ENGLISH))
					n = 0;
				else if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
					n = 1;
				else if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))
					n = 2;
			}
			
			//style
			if (mode.equalsIgnoreCase("style")){
				if (App.me.appStyle == 0)
					n = 0;
				else if (App.me.appStyle == 1)
					n = 1;
			}
			
			//audio
			if (mode.equalsIgnoreCase("audio")){
				TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName()+"/audio");
				// The stored audio value is mapped to its display text and compared, ignoring
				// case, to localised strings, so the match depends on Common.mapVideoAudioDisplay
				// returning those same resource strings.
				if (Common.mapVideoAudioDisplay(App.me.videoConfig.audio).equalsIgnoreCase(getString(R.string.TXT_Cantonese)))
					n = 0;
				else if (Common.mapVideoAudioDisplay(App.me.videoConfig.audio).equalsIgnoreCase(getString(R.string.TXT_Mandarin)))
					n = 1;
				else if (Common.mapVideoAudioDisplay(App.me.videoConfig.audio).equalsIgnoreCase(getString(R.string.TXT_English)))
					n = 2;
				else if (Common.mapVideoAudioDisplay(App.me.videoConfig.audio).equalsIgnoreCase(getString(R.string.TXT_Korean)))
					n = 3;
				else if (Common.mapVideoAudioDisplay(App.me.videoConfig.audio).equalsIgnoreCase(getString(R.string.TXT_Japanese)))
					n = 4;
				else if (Common.mapVideoAudioDisplay(App.me.videoConfig.audio).equalsIgnoreCase(getString(R.string.TXT_Others)))
					n = 5;
			}
			
			//subtitle
			if (mode.equalsIgnoreCase("subtitle")){
				TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName()+"/subtitle");
				if (Common.mapVideoSubtitleDisplay(App.me.videoConfig.subtitle).equalsIgnoreCase(getString(R.string.TXT_Traditional_Chinese)))
					n = 0;
				else if (Common.mapVideoSubtitleDisplay(App.me.videoConfig.subtitle).equalsIgnoreCase(getString(R.string.TXT_Simplified_Chinese)))
					n = 1;
				else if (Common.mapVideoSubtitleDisplay(App.me.videoConfig.subtitle).equalsIgnoreCase(getString(R.string.TXT_English)))
					n = 2;
			}
			
			//quality
			if (mode.equalsIgnoreCase("quality")){
				TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName()+"/quality");
				if (Common.mapVideoQualityDisplay(App.me.videoConfig.quality).equalsIgnoreCase(getString(R.string.TXT_Quality_HD)))
					n = 0;
				else if (Common.mapVideoQualityDisplay(App.me.videoConfig.quality).equalsIgnoreCase(getString(R.string.TXT_Quality_High)))
					n = 1;
				else if (Common.mapVideoQualityDisplay(App.me.videoConfig.quality).equalsIgnoreCase(getString(R.string.TXT_Quality_Low)))
					n = 2;
				else if (Common.mapVideoQualityDisplay(App.me.videoConfig.quality).equalsIgnoreCase(getString(R.string.TXT_Quality_Auto)))
					n = 3;
			}
		
		}

		return n;
		
	} 
	
	/**
	 * Applies the option at index item for the current mode and sends a "stateChange" tracking
	 * event naming the chosen value. An item with no matching branch changes nothing but, in the
	 * audio, subtitle and quality modes, still saves the config, and in lang mode still runs the
	 * exit steps.
	 */
	public void action(int item, String str){
		if (mode!=null){
			//language
			if (mode.equalsIgnoreCase("lang")){
				if (item == 0){
					UtilLang.setCurLang(Locale.ENGLISH);
					App.me.setMembershipLang();
					App.me.setFirstLoaded(0);
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "lang", "en", "");
					//end of tracking code
				}
				if (item == 1){
					UtilLang.setCurLang(Locale.TRADITIONAL_CHINESE);
					App.me.setMembershipLang();
					App.me.setFirstLoaded(0);
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "lang", "zh-Hant", "");
					//end of tracking code
				}
				if (item == 2){
					UtilLang.setCurLang(Locale.SIMPLIFIED_CHINESE);
					App.me.setMembershipLang();	
					App.me.setFirstLoaded(0);
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "lang", "zh-Hans", "");
					//end of tracking code
				}
				
				
				// Any language pick ends with these flags set and the host activity finished; the
				// steps run even when item matched no branch.
				TVBFragmentActivity.isQuit = true;
				App.me.quitApp = true;
				App.me.restartApp = true;
				getActivity().finish();
			}
			
			//style
			if (mode.equalsIgnoreCase("style")){
				// Style choices only update the first-loaded state and tracking; the selection
				// shown on screen comes from App.me.appStyle.
				if (item == 0){
					App.me.setFirstLoaded(0);
					App.me.setFirstLoaded(1);
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "mode", "new", "");
					//end of tracking code
				}
				if (item == 1){
					App.me.setFirstLoaded(1);	
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "mode", "org", "");
					//end of tracking code					
				}
				
			}
			
			//audio
			if (mode.equalsIgnoreCase("audio")){
				if (item == 0){
					// The stored audio value is derived from the localised label through
					// Common.mapVideoAudioKey, the counterpart of the display mapping used in
					// getSelected.
					App.me.videoConfig.audio = Common.mapVideoAudioKey(getString(R.string.TXT_Cantonese));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "audio", "zh-yue", "");
					//end of tracking code	
				}
				if (item == 1){
					App.me.videoConfig.audio = Common.mapVideoAudioKey(getString(R.string.TXT_Mandarin));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "audio", "zh-cmn", "");
					//end of tracking code
				}
				if (item == 2){
					App.me.videoConfig.audio = Common.mapVideoAudioKey(getString(R.string.TXT_English));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "audio", "en", "");
					//end of tracking code
				}
				if (item == 3){
					App.me.videoConfig.audio = Common.mapVideoAudioKey(getString(R.string.TXT_Korean));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "audio", "kr", "");
					//end of tracking code
				}
				if (item == 4){
					App.me.videoConfig.audio = Common.mapVideoAudioKey(getString(R.string.TXT_Japanese));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "audio", "jp", "");
					//end of tracking code
				}
				if (item == 5){
					App.me.videoConfig.audio = Common.mapVideoAudioKey(getString(R.string.TXT_Others));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "audio", "others", "");
					//end of tracking code
				}
				
				Log.e("", "App.videoConfig.audio"+App.me.videoConfig.audio);
				// Persists the updated video config once, after whichever branch ran.
				App.me.saveVideoConfig();
			}
			
			//subtitle
			if (mode.equalsIgnoreCase("subtitle")){
				if (item == 0){
					App.me.videoConfig.subtitle = Common.mapVideoSubtitleKey(getString(R.string.TXT_Traditional_Chinese));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "subtitle", "zh-Hant", "");
					//end of tracking code
				}
				if (item == 1){
					App.me.videoConfig.subtitle = Common.mapVideoSubtitleKey(getString(R.string.TXT_Simplified_Chinese));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "subtitle", "zh-Hans", "");
					//end of tracking code
				}
				if (item == 2){
					App.me.videoConfig.subtitle = Common.mapVideoSubtitleKey(getString(R.string.TXT_English));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "subtitle", "en", "");
					//end of tracking code
				}
				
				// Subtitle changes are saved the same way as audio.
				App.me.saveVideoConfig();
			}
			
			//quality
			if (mode.equalsIgnoreCase("quality")){
				if (item == 0){
					App.me.videoConfig.quality = Common.mapVideoQualityKey(getString(R.string.TXT_Quality_HD));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "quality", "hd", "");
					//end of tracking code
				}
				if (item == 1){
					App.me.videoConfig.quality = Common.mapVideoQualityKey(getString(R.string.TXT_Quality_High));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "quality", "high", "");
					//end of tracking code
				}
				if (item == 2){
					App.me.videoConfig.quality = Common.mapVideoQualityKey(getString(R.string.TXT_Quality_Low));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "quality", "low", "");
					//end of tracking code
				}
				if (item == 3){
					App.me.videoConfig.quality = Common.mapVideoQualityKey(getString(R.string.TXT_Quality_Auto));
					//tracking code
					TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange",
							"set", "quality", "auto", "");
					//end of tracking code
				}

				// Quality changes are saved the same way; index 3 stores the auto setting.
				App.me.saveVideoConfig();
			}
		
		}
	}
	
	
	
}
