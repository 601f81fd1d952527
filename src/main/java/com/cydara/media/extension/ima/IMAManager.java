/*
 * Bridges the IMA SDK and the app's ad playback. Its VideoAdPlayer forwards IMA's load, play,
 * pause and stop requests to an AdPlayerControl on the UI thread. Its ContentProgressProvider
 * reports content progress, and the mIsAdDisplayed flag decides which of the two progress sources
 * reports real times. initAdAgent builds an agent with the player and language, then requests ads,
 * and the agent's listener callbacks are relayed to AdPlayerControl. Set the language and ad site
 * before initAdAgent, because they are read when the agent is built.
 */
package com.cydara.media.extension.ima;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.cydara.media.extension.ima.agent.TVBMytvMobileVideoAdAgent;
import com.cydara.media.extension.ima.listener.AdPlayerControl;
import com.cydara.media.extension.ima.listener.TVBMobileVideoAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *	处理IMA的类
 */
public class IMAManager implements TVBMobileVideoAdListener {

	private ViewGroup mAdUiContainer;
	
	private VideoAdPlayer mVideoAdPlayer;
	private ContentProgressProvider mContentProgressProvider;

	/**
	 * Only read when initAdAgent builds an agent. Changing it later does not affect an existing
	 * agent.
	 */
	private String language = "zh-TW";
	/**
	 * Set true by loadAd and playAd, and false on finish or fetch failure. It gates both progress
	 * reports and the callback relay.
	 */
	private boolean mIsAdDisplayed;
	
	private AdPlayerControl adPlayerControl;
	
	private Context mContext;
	
	private TVBMytvMobileVideoAdAgent tvbMobileVideoAdAgent;
	
	private String adsite;
	
    /**
     * Holds callbacks registered through addCallback. The relay below iterates over them on the UI
     * thread.
     */
    private final List<VideoAdPlayerCallback> mAdCallbacks = new ArrayList<VideoAdPlayerCallback>(1);
	
	/**
	 * init runs here, so the player and progress provider exist before any initAdAgent call. The
	 * context is later cast to Activity for runOnUiThread.
	 */
	public IMAManager(Context context){
		mContext = context;
		
		init();
	}
	
	public void setAdUiContainer(ViewGroup adUiContainer){
		mAdUiContainer = adUiContainer;
	}
	
	public void setAdPlayerControl(AdPlayerControl adPlayerControl){
		this.adPlayerControl = adPlayerControl;
	}
	
	public void setLanguage(String language){
		this.language = language;
	}
	
	public void setAdSite(String adsite){
		this.adsite = adsite;
	}
	
	public String getAdSite(){
		return this.adsite;
	}
	
	private void init(){
		
		mIsAdDisplayed = false;
		
		/**
		 * 创建VideoAdPlayer
		 */
		mVideoAdPlayer = new VideoAdPlayer() {
			
			@Override
			public VideoProgressUpdate getAdProgress() {
				// Reports NOT_READY unless an ad is showing, a control is set and the ad duration
				// is positive. For example, a duration of 0 gives NOT_READY.
				if (!mIsAdDisplayed || adPlayerControl == null || adPlayerControl.getAdDuration() <= 0) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
				return new VideoProgressUpdate(adPlayerControl.getAdCurrentPosition(),
						adPlayerControl.getAdDuration());
			}
			
			@Override
			public void stopAd() {
				System.err.println("stopAd");
				// The flag is left unchanged here. Only finish or failure clear it.
				if (mContext != null) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(adPlayerControl != null){
								adPlayerControl.stopAd();
							}
						}
					});
				}
			}
			
			@Override
			public void resumeAd() {
				System.err.println("resumeAd");
				// Reuses playAd, so resuming also sets the display flag.
				playAd();
			}
			
			@Override
			public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
				System.err.println("removeCallback");
				mAdCallbacks.remove(videoAdPlayerCallback);	
			}
			
			@Override
			public void playAd() {
				System.err.println("playAd");
				if (mContext != null) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The flag is set on the UI thread just before the control starts
							// playback.
							mIsAdDisplayed = true;
							if(adPlayerControl != null){
								adPlayerControl.playAd();
							}
						}
					});
				}
			}
			
			@Override
			public void pauseAd() {
				System.err.println("pauseAd");
				if (mContext != null) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(adPlayerControl != null){
								adPlayerControl.pauseAd();
							}
						}
					});
				}
			}
			
			@Override
			public void loadAd(final String url) {
				if (mContext != null) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The flag is set at load time, so ad progress can be reported as soon
							// as the control knows a duration.
							mIsAdDisplayed = true;
							if(adPlayerControl != null){
								adPlayerControl.loadAd(url);
							}
						}
					});
				}
			}
			
			@Override
			public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
				System.err.println("addCallback");
				mAdCallbacks.add(videoAdPlayerCallback);
			}
		};
		
		/**
		 * 创建ContentProgressProvider
		 */
		mContentProgressProvider = new ContentProgressProvider() {
			
			@Override
			public VideoProgressUpdate getContentProgress() {
				// The inverse of getAdProgress: content time is NOT_READY while an ad is
				// displayed.
				if (mIsAdDisplayed || adPlayerControl == null || adPlayerControl.getPlayerDuration() <= 0) {
					return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
				}
				return new VideoProgressUpdate(adPlayerControl.getPlayerCurrentPosition(), adPlayerControl.getPlayerDuration());
			}
		};	
	}
	
	public void initAdAgent(String category, String programme, String episode, int pmad, int adRollNumber, String adType,
			String channel, String deviceType, String user){
		
		// Each call builds a fresh agent from the current language and ad site.
		tvbMobileVideoAdAgent = new TVBMytvMobileVideoAdAgent(mContext, mVideoAdPlayer, language);
		
		tvbMobileVideoAdAgent.setAdSite(getAdSite());
		// The listener is registered before the request, so responses reach this object.
		tvbMobileVideoAdAgent.setVideoAdListener(this);
		tvbMobileVideoAdAgent.requestVideoAd(category, programme, episode, pmad, adRollNumber, adType, channel, deviceType, user);
	}
	
	public void initAdAgent(String adTag){
		
		tvbMobileVideoAdAgent = new TVBMytvMobileVideoAdAgent(mContext, mVideoAdPlayer, language);
		
		tvbMobileVideoAdAgent.setAdSite(getAdSite());
		tvbMobileVideoAdAgent.setVideoAdListener(this);
		// Uses a complete ad tag instead of the individual targeting fields.
		tvbMobileVideoAdAgent.requestVideoAd(adTag);
		
	}
	
	
	@Override
	public void onFinishedVideoAd() {
		if (mContext != null) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The flag is cleared before the control is told, so the progress and relay
					// gates switch back to content first.
					mIsAdDisplayed = false;
					if(adPlayerControl != null){
						adPlayerControl.onFinishedVideoAd();
					}
				}
			});
		}
	}

	@Override
	public void onVideoAdFetchSuccess() {
		if (mContext != null) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Leaves the flag untouched. It is set only once IMA calls loadAd or playAd.
					if(adPlayerControl != null){
						adPlayerControl.onVideoAdFetchSuccess();
					}
				}
			});
		}
	}

	@Override
	public void onVideoAdFetchFailure() {
		if (mContext != null) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Cleared so content progress resumes being reported after a failed fetch.
					mIsAdDisplayed = false;
					if(adPlayerControl != null){
						adPlayerControl.onVideoAdFetchFailure();
					}
				}
			});
		}
	}

	@Override
	public ViewGroup getAdUiContainer() {
		return mAdUiContainer;
	}
	
	/**
	 * Hands out the relay callback, whose events reach mAdCallbacks only while an ad is displayed.
	 */
	public VideoAdPlayerCallback getAdPlayerCallback(){
		return videoAdPlayerCallback;
	}

	@Override
	public ContentProgressProvider getContentProgressProvider() {
		return mContentProgressProvider;
	}
	
	public void destory(){
		if (tvbMobileVideoAdAgent != null) {
			tvbMobileVideoAdAgent.destory();
			// Nulled after destruction, so repeated calls do nothing.
			tvbMobileVideoAdAgent = null;
		}
	}
	
	/**
	 * IMA的VideoAdPlayerCallback回调
	 */
	VideoAdPlayerCallback videoAdPlayerCallback = new VideoAdPlayerCallback() {
		
		// Volume changes are not relayed to the registered callbacks.
		@Override
		public void onVolumeChanged(int percentage) {

		}
		
		@Override
		public void onResume() {
			System.err.println("videoAdPlayerCallback onResume");
			if (mContext != null) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Events arriving when no ad is displayed are dropped.
						if (mIsAdDisplayed) {
							for (VideoAdPlayerCallback callback : mAdCallbacks) {
								callback.onResume();
							}
						}
					}
				});
			}
		}
		
		@Override
		public void onPlay() {
			System.err.println("videoAdPlayerCallback onPlay");
			if (mContext != null) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mIsAdDisplayed) {
							for (VideoAdPlayerCallback callback : mAdCallbacks) {
								callback.onPlay();
							}
						}
					}
				});
			}
		}
		
		@Override
		public void onPause() {
			if (mContext != null) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mIsAdDisplayed) {
							for (VideoAdPlayerCallback callback : mAdCallbacks) {
								callback.onPause();
							}
						}
					}
				});
			}
		}
		
		@Override
		public void onError() {
			System.err.println("videoAdPlayerCallback onError");
			if (mContext != null) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mIsAdDisplayed) {
							for (VideoAdPlayerCallback callback : mAdCallbacks) {
								callback.onError();
							}
						}
					}
				});
			}
		}
		
		@Override
		public void onEnded() {
			System.err.println("videoAdPlayerCallback onEnded");
			if (mContext != null) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mIsAdDisplayed) {
							for (VideoAdPlayerCallback callback : mAdCallbacks) {
								callback.onEnded();
							}
						}
					}
				});
			}
		}
	};

	@Override
	public void onVideoAdsDataSendingRequest() {
		// Unlike the fetch callbacks, this is relayed on the caller's thread without
		// runOnUiThread.
		if(adPlayerControl != null){
			adPlayerControl.onVideoAdsDataSendingRequest();
		}
	}

	@Override
	public void onVideoAdsDataResponese(boolean isSuccess) {
		// Passed straight through on the caller's thread.
		if(adPlayerControl != null){
			adPlayerControl.onVideoAdsDataResponese(isSuccess);
		}
	}

	@Override
	public void onVideoAdsEventResponse(boolean isSuccess, int totalAds,
			int adPosition, int podIndex, double maxDuration) {
		if(adPlayerControl != null){
			// All ad pod details are passed through unchanged on the caller's thread.
			adPlayerControl.onVideoAdsEventResponse(isSuccess, totalAds, adPosition, podIndex, maxDuration);
		}
	}

}
