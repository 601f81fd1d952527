/*
 * Hosts a video player child fragment, reacts to its status, error, action and ad-tracking
 * callbacks, and sends playback and button events to TrackingManager. initPlayer creates the
 * player through VideoPlayerFactory from the stored bundle and hands it the two listener objects
 * below, or reuses an existing VOD player. Those listeners update shared flags such as
 * canPlayNext, isNextAdMidRoll and isTrackingHistory, and call hook methods that are empty here
 * and may be overridden by subclasses. Lifecycle reports pass through trackPlayerStateChange,
 * which filters and orders them using previousActionStates. The bundle keys "is_live" and
 * "preview" choose between VOD, live and preview handling.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.TVBPlayerActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerAction;
import com.cydara.media.enums.VideoPlayerTrackingType;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.LanlaZaPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.Arrays;

abstract public class TVBPlayerFragment extends TVBListFragment{
	
	/**
	 * Sent as the ad video id in every in-stream ad request and response report.
	 */
	public String ad_videoId = "x";
	public String ad_cust_params;
    Bundle bundle;
    public String mStrVideoPath;
    /**
     * When true, the next VOD completion skips its "stop" report once and resets the flag to
     * false.
     */
    boolean skipNextStop = false;
    /**
     * While true, a completion neither reports "stop" nor moves to the next episode; the
     * completion then clears it.
     */
    public boolean isPlayerSettingApplied = false;
	/**
	 * Set true on main video start and false on completion; ad start and end only report pause and
	 * play while it is true.
	 */
	public boolean isNextAdMidRoll = false;
	/**
	 * Set on each main video start and consumed by the next completion, so auto-advance happens at
	 * most once per started video.
	 */
	public boolean canPlayNext = false;
	/**
	 * In preview mode, a pending shareEnd turns the next play event into a call to
	 * onShareForcePlay, and that event is not tracked.
	 */
	public boolean shareEnd = false;
	/**
	 * When false, every in-stream ad tracking callback returns at once.
	 */
	public boolean needTracking = true;
	
	public BaseVideoPlayerFragment playerFragment;
	
	public BaseVideoPlayerFragment getPlayer(){
		return playerFragment;
	}
	
	@Override
	public void onDestroy() {
		// Clearing the flag makes any pending history repeat do nothing when it fires, which ends
		// the five-minute chain.
		isTrackingHistory = false;
		super.onDestroy();
	}
	
	public void initPlayer(Bundle savedInstanceState, boolean isLive, VideoPlayerFactory.DrmType drmType, boolean adInsertion) {
		// The factory is initialised again on every call, using the device type known at that
		// moment.
		if(App.isTablet)VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.TABLET);
		else VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);

		if(!isLive){
			if(bundle == null)bundle = getVodBundle();
		}else{
			if(bundle == null)bundle = getLiveBundle();
		}
		// A VOD player is only given the new bundle and keeps its views, while a live player is
		// stopped and rebuilt from scratch.
		if(playerFragment != null){
			if(!isLive){
				// A VOD player is reused with the new bundle
				playerFragment.updateVideo(bundle);
				return;
			}
			else{
				playerFragment.forceStop();
				playerFragment = null;
			}
		}
		// playerFragment is always null at this point, because a kept VOD player has already
		// returned and a live one was cleared above.
		playerFragment = VideoPlayerFactory.getPlayerInstance(playerFragment, isLive, drmType, VideoPlayerFactory.QualityType.QUALITY_1080P, adInsertion, bundle, tvbPlayerLifeCycleListener, tvbPlayerTrackingController);
		playerFragment.setArguments(bundle);

		// The replace transaction is only committed when the fragment is created fresh;
		// commitAllowingStateLoss avoids an exception if the host state was already saved.
		if(savedInstanceState == null) {
			getChildFragmentManager().beginTransaction()
				.replace(R.id.layout_video_container, playerFragment).commitAllowingStateLoss();
		}
		// The player's own close button is hidden; a close action is still handled in
		// onTvbPlayerAction by finishing the activity.
		playerFragment.setUIStatus(VideoPlayerUIComponent.CLOSE_BUTTON, DisplayStatus.HIDE_UICONTROLLER);
	}
	
	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}
	
	@Override
	public void onPause() {
		Log.e("", "onPause");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.e("", "onResume");
		super.onResume();
	}

	private Bundle getVodBundle(){
		return bundle;
	}
	
	private Bundle getLiveBundle(){
		return bundle;
	}

	private void showDialog(DialogInterface.OnClickListener listener, String msg){
		new AlertDialog.Builder(getActivity())
		.setMessage(msg)
		.setPositiveButton("OK", listener)
		.setCancelable(false)
		.create()
		.show();
	}
	
	//it is called on any status change in the player
    BaseVideoPlayerFragment.TvbPlayerLifeCycleListener tvbPlayerLifeCycleListener = new BaseVideoPlayerFragment.TvbPlayerLifeCycleListener() {
        @Override
        public void onTvbPlayerChangeStatus(BaseVideoPlayerFragment.PlayerStatus videoStatus, Object... objects) {
            Log.e(TAG, "onChangeStatus(): VideoStatus = " + videoStatus + ", objects = " + Arrays.toString(objects));
            
            //MAIN_VIDEO_PAUSE
			if(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PAUSE == videoStatus){
				if (playerFragment == null) return;
				if(bundle !=null && !bundle.getBoolean("is_live", false))trackPlayerStateChange(bundle, "pause");

				long position = playerFragment.getPosition();
				startTrackingHistory();
				
				isTrackingHistory = false;
			}
			
			//MAIN_VIDEO_COMPLETION
			else if(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_COMPLETION == videoStatus){
				if(bundle!=null && !bundle.getBoolean("is_live", false) &&
						!bundle.getBoolean("preview", false)){
					// Returning here also skips onVideoEnd below when there is no player.
					if (playerFragment == null) return;
					isNextAdMidRoll = false;
					
					if (!isPlayerSettingApplied){
						if(skipNextStop)skipNextStop = false;
						else TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "playback", "stop");
					}
					
					// Auto-advance needs a start seen since the last completion, auto-play turned
					// on in App.videoConfig, and no player setting in progress.
					if ((!isPlayerSettingApplied) && (canPlayNext && App.videoConfig.isAutoPlay)){
						canPlayNext = false;
						onNextEpisode();
					}

					if (isPlayerSettingApplied) {
						isPlayerSettingApplied = false;
					}
				}
			}
			
			//MAIN_VIDEO_PLAY
            if(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_PLAY == videoStatus){
				if (playerFragment == null) return;
				// VOD play is filtered through trackPlayerStateChange, whereas live play is
				// reported straight to TrackingManager and bypasses that filter.
				if(bundle !=null && !bundle.getBoolean("is_live", false)){
					if(bundle.getBoolean("preview", false) && shareEnd){
						shareEnd = false;
							onShareForcePlay();
						return;
					}
					trackPlayerStateChange(bundle, "play");

					if (!isTrackingHistory) isTrackingHistory = true;
					// Sets the flag first so the history chain runs; each play event also starts
					// another five-minute chain.
					startTrackingHistory();
				}
				else{
					TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "playback", "play");
				}
            }
            
            //MAIN_VIDEO_START
            if(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_START == videoStatus){
            	
                // onVideoStart runs before the null check, so subclasses are told about a start
                // even when no player is held.
                onVideoStart();
                if (playerFragment == null) return;
                isNextAdMidRoll = true;
                
                canPlayNext = true;

                // For a first play after start-up or after "stop", trackPlayerStateChange also
                // sends "start" before "play".
                trackPlayerStateChange(bundle, "play");
				
				if(bundle !=null && !bundle.getBoolean("is_live", false)){
					if (!isTrackingHistory) isTrackingHistory = true;
					startTrackingHistory();
				}
            }
            
        	//MAIN_VIDEO_COMPLETION
			if(BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_COMPLETION == videoStatus){
				onVideoEnd();
			}
            
            //IN_STREAM_AD_START
   			if(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_START == videoStatus){
   				// Ad start and end are reported as pause and play of the main video only after the
   				// main video has started, meaning mid-roll ads.
   				if (playerFragment == null) return;
   				if(isNextAdMidRoll)trackPlayerStateChange(bundle, "pause");
   			}
   			
   			//IN_STREAM_AD_END
   			if(BaseVideoPlayerFragment.PlayerStatus.IN_STREAM_AD_END == videoStatus){
            	if (playerFragment == null) return;
            	if(isNextAdMidRoll)trackPlayerStateChange(bundle, "play");
            }
   			
   			//SHARING_END
   			if(BaseVideoPlayerFragment.PlayerStatus.SHARING_END == videoStatus){
   				Log.e("", "onShareSessionEnd");
   				onShareSessionEnd();
   			}

        }

        @Override
        public void onTvbPlayerError(BaseVideoPlayerFragment.PlayerStatus videoStatus, Object... objects) {
            Log.e(TAG, "onPlayerError(): VideoStatus = " + videoStatus + ", objects = " + Arrays.toString(objects));

            // Any exception inside is discarded, so an error callback never propagates back into
            // the player.
            try{
            if(BaseVideoPlayerFragment.PlayerStatus.INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER == videoStatus){
				onPlayerInitErrorReload();
            }

            if(BaseVideoPlayerFragment.PlayerStatus.IN_STRRAM_AD_ERROR == videoStatus){
            	// The error code is read from objects[0]; each listed code shows its message with
            	// the code put into the text, and every code is then tracked as "error" plus the
            	// code together with mStrVideoPath.
            	if(objects != null && objects.length > 0){
					String str = String.valueOf(objects[0]);
					if(str!=null){
						// Messages 1 to 3 come from TVBConfig in the current language, falling
						// back to the bundled string; code 10005 uses only the bundled string.
						if(str.equalsIgnoreCase("10002") || str.equalsIgnoreCase("100021")|| str.equalsIgnoreCase("100022")|| str.equalsIgnoreCase("100023")
								|| str.equalsIgnoreCase("100026")
								|| str.equalsIgnoreCase("10003")|| str.equalsIgnoreCase("100031")|| str.equalsIgnoreCase("100032")|| str.equalsIgnoreCase("100033")
								|| str.equalsIgnoreCase("100036")
								|| str.equalsIgnoreCase("10011")|| str.equalsIgnoreCase("10020")|| str.equalsIgnoreCase("10021")
								|| str.equalsIgnoreCase("10900"))Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_1", getString(R.string.TXT_MSG_VDO_ERROR_1)), String.valueOf(objects[0])) , null);
						if(str.equalsIgnoreCase("10004"))Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_2", getString(R.string.TXT_MSG_VDO_ERROR_2)), String.valueOf(objects[0])) , null);
						if(str.equalsIgnoreCase("10010"))Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_3", getString(R.string.TXT_MSG_VDO_ERROR_3)), String.valueOf(objects[0])), null);
						if(str.equalsIgnoreCase("10005"))Common.showMessageDialog(getActivity(), String.format(getString(R.string.TXT_MSG_VDO_ERROR_5), String.valueOf(objects[0])), null);

						TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error " + str, mStrVideoPath);
					}
            	}
            }

            else if(videoStatus == BaseVideoPlayerFragment.PlayerStatus.MAIN_VIDEO_ERROR){
            	// Same code-to-message mapping and tracking as the in-stream ad error branch
            	// above.
            	if(objects != null && objects.length > 0){
            		String str = String.valueOf(objects[0]);
            		if(str!=null){
            			if(str.equalsIgnoreCase("10002") || str.equalsIgnoreCase("100021")|| str.equalsIgnoreCase("100022")|| str.equalsIgnoreCase("100023")
								|| str.equalsIgnoreCase("100026")
								|| str.equalsIgnoreCase("10003")|| str.equalsIgnoreCase("100031")|| str.equalsIgnoreCase("100032")|| str.equalsIgnoreCase("100033")
								|| str.equalsIgnoreCase("100036")
								|| str.equalsIgnoreCase("10011")||str.equalsIgnoreCase("10020")|| str.equalsIgnoreCase("10021")
								|| str.equalsIgnoreCase("10900"))Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_1", getString(R.string.TXT_MSG_VDO_ERROR_1)), String.valueOf(objects[0])), null);
            			if(str.equalsIgnoreCase("10004"))Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_2", getString(R.string.TXT_MSG_VDO_ERROR_2)), String.valueOf(objects[0])), null);
            			if(str.equalsIgnoreCase("10010"))Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_3", getString(R.string.TXT_MSG_VDO_ERROR_3)), String.valueOf(objects[0])), null);
						if(str.equalsIgnoreCase("10005"))Common.showMessageDialog(getActivity(), String.format(getString(R.string.TXT_MSG_VDO_ERROR_5), String.valueOf(objects[0])), null);

            			TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error " + str, mStrVideoPath);
            		}
            	}
            }
            }catch(Exception e){

            }

        }

		@Override
		public void onTvbPlayerShareToSocialNetwork(Object...objects) {
			Log.e("", "TAG onTvbPlayerShareToSocialNetwork");
			onShare();
		}

        @Override
        public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction videoAction, Object... objects) {
            // Class.cast throws ClassCastException if the action is not a VideoPlayerAction.
            VideoPlayerAction videoPlayerAction = VideoPlayerAction.class.cast(videoAction);
            // Empty branches list actions that are deliberately ignored here.
            if(VideoPlayerAction.PLAY_BUTTON_CLICKED == videoPlayerAction || VideoPlayerAction.PAUSE_BUTTON_CLICKED == videoPlayerAction){}
            else if(VideoPlayerAction.FULL_SCREEN_BUTTON_CLICKED == videoPlayerAction){
            	onSwitchFullScreen();
            }
            else if(VideoPlayerAction.CLOSE_BUTTON_CLICKED == videoPlayerAction){
            	getActivity().finish();
            }
            else if(VideoPlayerAction.SETTING_BUTTON_CLICKED == videoPlayerAction
					|| VideoPlayerAction.SETTING_DONE_BUTTON_CLICKED == videoPlayerAction
					|| VideoPlayerAction.CHAPTER_MARK_BUTTON_CLICKED == videoPlayerAction
					|| VideoPlayerAction.CHAPTER_MARK_DONE_BUTTON_CLICKED == videoPlayerAction){
            	
            }
			else if(VideoPlayerAction.CHAPTER_MARK_ITEM_CLICKED == videoPlayerAction){
				TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "mark", "player", "");
			}
            else if(VideoPlayerAction.SHARE_BUTTON_CLICKED == videoPlayerAction){
            	// Goes through the listener's own share callback, which in turn calls onShare.
            	onTvbPlayerShareToSocialNetwork();
            }
            else if(VideoPlayerAction.NEXT_EPISODE_BUTTON_CLICKED == videoPlayerAction){
            	onNextEpisode();
            }
			else if(VideoPlayerAction.LEARN_MORE_BUTTON_CLICKED == videoPlayerAction
					|| VideoPlayerAction.SEEKBAR_MOVMENT_DETECTED == videoPlayerAction){}
  			else if(VideoPlayerAction.SEEKBAR_FORWARD_DETECTED == videoPlayerAction){
  			  trackPlayerStateChange(bundle, "seekforward");
  		  	}
  		    else if(VideoPlayerAction.SEEKBAR_BACKWARD_DETECTED == videoPlayerAction){
  		    	trackPlayerStateChange(bundle, "seekbackward");
  		  	}
  			else if(VideoPlayerAction.SEEKBAR_STAY_DETECTED == videoPlayerAction){}
  			else if(VideoPlayerAction.SCREEN_ROTATE_PORTRAIT_DETECTED == videoPlayerAction){}
  			else if(VideoPlayerAction.SCREEN_ROTATE_LANDSCAPE_DETECTED == videoPlayerAction){}
  			else if(VideoPlayerAction.SHOW_VIDEO_CHANNEL_SELECTION == videoPlayerAction){
  				showAudioChannel();
  			}
  			else if(VideoPlayerAction.SHOW_SUBTITLE_SELECTION == videoPlayerAction){
  				showSubtitle();
  			}
  			else if(VideoPlayerAction.SHOW_QUALITY_SELECTION == videoPlayerAction){
  				showQuality();
  			}else if(VideoPlayerAction.HEART_BEAT_KICK_OUT == videoPlayerAction){

  				// The dialog's Handler finishes the activity once the user confirms; the try
  				// ignores failures such as getActivity() returning null after the fragment is
  				// detached.
  				Common.showMessageDialog(getFragmentActivity(), TVBConfig.shareInstance()
						.getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Heart_Beat_Usage_Excess", getString(R.string.TXT_Player_HB_Kickout))
						, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						try{
							getActivity().finish();
						}catch(Exception e){}
					}
				});
  			}else if(VideoPlayerAction.HEART_BEAT_USAGE_EXCEED_LIMIT == videoPlayerAction){
				// Usage over the limit shows the same message as a kick-out and ends the same way.
				Common.showMessageDialog(getFragmentActivity(), TVBConfig.shareInstance()
						.getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Heart_Beat_Usage_Excess", getString(R.string.TXT_Player_HB_Kickout))
						, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								try{
									getActivity().finish();
								}catch(Exception e){}
							}
						});
			}
        }
        
    };
	
	/**
	 * Reports the new screen mode first, then resizes the views, which only happens when rootView
	 * exists.
	 */
	public void updatePlayerLayout(boolean isStretch){
		if(isStretch)
			TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "screen", "fullscn");
		else
			TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "screen", "normal");

		if(rootView != null ){
			View container = rootView.findViewById(R.id.layout_video_container);
			View layout_cover = rootView.findViewById(R.id.layout_cover );
			View layout_nontitled = rootView.findViewById(R.id.layout_nontitled);
			int i = 0;
			try{
				// 16:9 player height
				i = (int) (App.screenWidth() / 16f * 9);
				// A tablet in landscape scales the height by App.playerSizePerScreen.
				if(App.isTablet && !App.me.isPortrait()) i = (int) (App.screenWidth() / 16f * 9 * App.playerSizePerScreen);
				if(isStretch){
					if(layout_nontitled != null) layout_nontitled.getLayoutParams().height = App.screenHeight();
					// Stretched mode makes the container 44 dp taller than the screen, while the
					// non-titled layout only gets the screen height.
					container.getLayoutParams().height = App.screenHeight()+ App.dpToPx(44);
				}
				else{
					container.getLayoutParams().height = i;
					if(layout_cover != null) layout_cover.getLayoutParams().height = i;
					if(layout_nontitled != null) layout_nontitled.getLayoutParams().height = i;
				}
				
				container.invalidate();
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Only reports the click here; subclasses may add the actual sharing.
	 */
	public void onShare(){
		TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "share", "player", "");
	}
	
	/**
	 * Empty hook called on the next-episode button and on auto-advance at completion.
	 */
	public void onNextEpisode(){
	}
	
	public void onVideoEnd(){}
	
	public void onVideoStart(){}
	
	/**
	 * These three selection handlers only track the click.
	 */
	public void showSubtitle(){
		TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "subtitle", "player", "");
	}

	public void showQuality(){
		TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "quality", "player", "");
	}

	public void showAudioChannel(){
		TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "audio", "player", "");
	}
	
	/**
	 * Requires the host activity to be a TVBPlayerActivity, otherwise the casts throw; the flag is
	 * flipped first and the new value picks the layout.
	 */
	public void onSwitchFullScreen(){
		((TVBPlayerActivity) getActivity()).isImmersiveModeEnabled = !((TVBPlayerActivity) getActivity()).isImmersiveModeEnabled;
		if(((TVBPlayerActivity) getActivity()).isImmersiveModeEnabled){
			 ((TVBPlayerActivity) getFragmentActivity()).goFullScreen();
		}else{
			// Phones shrink back to portrait mode, tablets use shrink.
			if(!App.isTablet)
				((TVBPlayerActivity) getFragmentActivity()).shrinkToPotraitMode();
			else
				((TVBPlayerActivity) getFragmentActivity()).shrink();
		}
		TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "fullscn", "player", "");
	}
	
	/**
	 * Controls whether startTrackingHistory reports and reschedules itself.
	 */
	boolean isTrackingHistory = false;
	
	/**
	 * Requires playerFragment to be non-null while the flag is set; a position of 0 is never
	 * reported.
	 */
	public void startTrackingHistory(){
		if(isTrackingHistory){
			if(playerFragment.getPosition() != 0){
				onHistory(playerFragment.getPosition());
			}
			// Repeat every 5 minutes while tracking is on
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startTrackingHistory();
				}
			}, 300000);
		}
	}
	
	/**
	 * Empty hook that receives the playback position reported by startTrackingHistory.
	 */
	public void onHistory(long pos){}
	
	public void onShareSessionEnd(){
		 // Only a LanlaZa player is stopped when the share session ends. Other player types
		 // keep playing.
		 if(playerFragment!= null && getPlayer() instanceof LanlaZaPlayerFragment){
			 ((LanlaZaPlayerFragment)getPlayer() ).getPlayer().stop();
		} 
	}
	
	/**
	 * Empty hook used in place of play tracking when a preview plays after shareEnd was set.
	 */
	public void onShareForcePlay(){
		
	}
	
	public void onNetworkStatusChanged(){}
	
	/**
	 * Empty hook called when the player reports a root view null error during initialisation.
	 */
	public void onPlayerInitErrorReload(){}
	

	/**
	 * The first three callbacks ignore their input; only in-stream ad tracking is forwarded.
	 */
	BaseVideoPlayerFragment.TvbPlayerTrackingController tvbPlayerTrackingController = new BaseVideoPlayerFragment.TvbPlayerTrackingController() {
        @Override
        public void doTvbPlayerPageImpressionTracking(Object... objects) {

        }

        @Override
        public void doTvbPlayerClickEventTracking(Object... objects) {

        }

        @Override
        public void doTvbPlayerVideoTracking(Object... objects) {

        }
        
        @Override
        public void doTvbInStreamAdTracking(BaseVideoPlayerFragment.TrackingType videoTrackingType, Object... objects) {
        	if (!needTracking) return;
            // The request branch assumes me() is a ProgrammeDetailEpisodePlayerFragment and a
            // TVBFragment; a ClassCastException here is not caught.
            if (VideoPlayerTrackingType.IN_STREAM_ADS_DATA_REQUEST == videoTrackingType) {
            	Bundle ad = getAdBundle("video");
            	// The video type chooses the ad unit reported in the request.
            	String videtType = ((ProgrammeDetailEpisodePlayerFragment)me()).getVideoType();
            	 
            	 TrackingManager.startTrackAPI(App.me, "apiRequest", "adIMA", "instream", "adrule", ""
            	 		, ((TVBFragment) me()).getAdUnit(videtType), "480x320", ad_cust_params, "video", App.me.getMemberStr()
            	 		, AdRow.getAdBundleField(ad, "category"), AdRow.getAdBundleField(ad, "channel")
            	 		, AdRow.getAdBundleField(ad, "programme"), AdRow.getAdBundleField(ad, "episode")
            	 		, "1", AdId.CMS, ad_videoId ,"", "","","");
    	    } else if (VideoPlayerTrackingType.IN_STREAM_ADS_DATA_RESPONSE == videoTrackingType) {
    	    		if (objects != null){
    	    			try{
    	    			// Boolean.parseBoolean yields true only for "true" in any case, so any
    	    			// other value is reported as "fail".
    	    			boolean successFlag = Boolean.parseBoolean(String.valueOf(objects[0]));
    	    			String flag = successFlag ? "success" : "fail";

   	            	 	Bundle ad = getAdBundle("video");
		            	String videtType = ((ProgrammeDetailEpisodePlayerFragment)me()).getVideoType();
		            	 
		            	TrackingManager.startTrackAPI(App.me, "apiResponse", "adIMA", "instream", "adrule", ""
		            	 		, ((TVBFragment) me()).getAdUnit(videtType), "480x320", ad_cust_params, "video", App.me.getMemberStr()
		            	 		, AdRow.getAdBundleField(ad, "category"), AdRow.getAdBundleField(ad, "channel")
		            	 		, AdRow.getAdBundleField(ad, "programme"), AdRow.getAdBundleField(ad, "episode")
		            	 		, "1", AdId.CMS, ad_videoId , "", "","","",flag);
    	    			}catch(ClassCastException e){}
    	    			
	            	 }
    	    } else if (VideoPlayerTrackingType.IN_STREAM_ADS_EVENT_RESPONSE == videoTrackingType) {
    	    	// Expects five entries: a success flag, an integer at index 1 that is parsed but
    	    	// not used, the ad position, the pod indicator and the total duration.
    	    	if (objects != null){
	    	    	try {
	    	    		boolean successFlag = Boolean.parseBoolean(String.valueOf(objects[0]));
						// A non-numeric value here throws NumberFormatException, which is caught,
						// so the whole event is then left untracked.
						Integer.parseInt(String.valueOf(objects[1]));
						int adPosition = Integer.parseInt(String.valueOf(objects[2]));
						int podIndicator = Integer.parseInt(String.valueOf(objects[3]));
	    	    		double totalDuration = Double.parseDouble(String.valueOf(objects[4]));
	    	    		
	    	    		String flag = successFlag ? "success" : "fail";
	    	    		
	    	    		// Example: {true, 0, 2, 1, 30.0} reports "success", pod "1", position "2"
	    	    		// and duration "30.0".
	    	    		TrackingManager.startTrackAPI(App.me, "apiResponse", "adIMA", "instream", "ads", ""
	    	            	 		, flag, "1", podIndicator +"", adPosition +"", "", totalDuration+"");
	    	    		
	    				
	    	    	} catch (ClassCastException e) {
	    	    	} catch (NumberFormatException e) {}
    	    	}
    	    }
    	        
        }
    };
	
	/**
	 * Sent as the VOD id in every state report; set through setTrackingVideoID.
	 */
	public String trackingVideoID = "";
	/**
	 * Holds the last lifecycle state among start, play, pause, stop and finish; it is "" before
	 * the first report.
	 */
	public String previousActionStates = "";
	
	public void setTrackingVideoID(String videoId) {
		trackingVideoID = videoId;
	}
	
	/**
	 * Example: with the state at "", a "play" first sends "start" through the recursive call, then
	 * sends "play"; a repeated state is dropped, and after "finish" only "start" gets through.
	 */
	public void trackPlayerStateChange(Bundle bundle, String actionState) {
		// Tracking start/stop/play/finish/pause
		if (previousActionStates.equalsIgnoreCase(actionState) || (previousActionStates.equalsIgnoreCase("finish") && !actionState.equalsIgnoreCase("start")))
			return;
		
		if (actionState.equalsIgnoreCase("play") && (previousActionStates.equals("finish") || previousActionStates.equals("stop") || previousActionStates.equalsIgnoreCase(""))) {
			// Tracking start
			trackPlayerStateChange(bundle, "start");
		}
		
		// After "stop", only "start" passes, and a "play" is let through by its own "start" call,
		// which moves the state away from "stop" first.
		if ((previousActionStates.equalsIgnoreCase("start") && actionState.equalsIgnoreCase("start")) ||
			(previousActionStates.equalsIgnoreCase("stop") && !actionState.equalsIgnoreCase("start")) ||
			(previousActionStates.equalsIgnoreCase("play") && actionState.equalsIgnoreCase("start")))
			return;
		
		// Seek actions are sent but never stored, so they do not affect the filter.
		if (actionState.equalsIgnoreCase("play") || actionState.equalsIgnoreCase("finish") || actionState.equalsIgnoreCase("pause") || actionState.equalsIgnoreCase("stop") || actionState.equalsIgnoreCase("start"))
			previousActionStates = actionState;
		
		long position = 0;
		if(playerFragment != null) position = playerFragment.getPosition();
		
		// The state is updated before this check, so it moves on even when nothing is sent.
		if(bundle == null) return;
		if(!bundle.getBoolean("is_live", false)){
			TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "playback", actionState, trackingVideoID, "vod");
		}else{
			// Live reports use the current channel from App.me and are skipped when there is none.
			if(App.me.curChannel != null){
				TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "playback", actionState, App.me.curChannel.ad.channel, "live");
			}
		}	
	}
	
}
