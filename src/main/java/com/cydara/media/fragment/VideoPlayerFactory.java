/*
 * Chooses the concrete player fragment from the device type set by init, the live flag, the DRM
 * scheme, the quality and the live ad insertion flag. getPlayerInstance keeps the settings of its
 * last call in static fields. It builds a new fragment only when those settings change, and
 * otherwise passes new arguments to the existing one. It also provides device and unique IDs, each
 * unique ID read once per device family and cached, and maps DRM types to lowercase strings.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.os.Bundle;

import com.cydara.drm.mps.MpsContext;
import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.player.lanlaza.NSPlayer;

public class VideoPlayerFactory {

	public enum DeviceType {
		MOBILE,
		TABLET,
		STB
	}
	
	public enum DrmType {
		VMX,
		MPS,
		PLAIN
	};
	
	public enum QualityType {
		QUALITY_1080P,
		QUALITY_4K,
		QUALITY_VR
	}
	
	/**
	 * Shared static state: the device type comes from init, the next four fields hold the settings
	 * of the last getPlayerInstance call, and the two IDs cache getUniqueID results for non-STB
	 * and STB devices.
	 */
	private static DeviceType mDeviceType = null;
	private static boolean mIsLive = false;
	private static DrmType mDrmType = null;
	private static QualityType mQualityType = null;
	private static boolean mIsLiveAdInsertion = false;
	private static String ns_uniqueID = null;
	private static String nu_uniqueID = null;
	
	/**
	 * init has to run first: with a null device type createPlayerInstance returns null, and
	 * getPlayerInstance then calls setArguments on that result.
	 */
	static public void init(DeviceType type){
		mDeviceType = type;
	}
	
	/**
	 * A new fragment is built when none is passed or when live, DRM, quality type or live ad insertion differ from
	 * the previous call; otherwise the existing one is reused and updateVideo receives the new
	 * arguments.
	 */
	static public synchronized BaseVideoPlayerFragment getPlayerInstance(BaseVideoPlayerFragment baseVideoPlayer, boolean isLive, DrmType drmType, QualityType qualityType, boolean isLiveAdInsertion, Bundle arguments, BaseVideoPlayerFragment.Listener ... listeners) {
		// The device type and the fragment's own class are not compared, so any non-null fragment
		// is reused when these four settings match the previous call.
		if (baseVideoPlayer == null || mIsLive != isLive || mDrmType != drmType || mQualityType != qualityType || mIsLiveAdInsertion != isLiveAdInsertion) {
			baseVideoPlayer = createPlayerInstance(mDeviceType, isLive, drmType, qualityType, isLiveAdInsertion, listeners);
			baseVideoPlayer.setArguments(arguments);
		} else {
			baseVideoPlayer.updateVideo(arguments);
		}
		// Recorded on both paths so that the next call compares against this one; before any call
		// the defaults are false and null.
		mIsLive = isLive;
		mDrmType = drmType;
		mQualityType = qualityType;
		mIsLiveAdInsertion = isLiveAdInsertion;
		
		return baseVideoPlayer;
	}
	
	/**
	 * Listeners are sorted by type, not position: the first life-cycle listener and the first
	 * tracking controller found are kept. Because of the else-if, an object that implements both
	 * interfaces fills only the life-cycle slot.
	 */
	static private BaseVideoPlayerFragment createPlayerInstance(DeviceType type, boolean isLive, DrmType drmType, QualityType qualityType, boolean isLiveAdInsertion, BaseVideoPlayerFragment.Listener ... listeners) {
        BaseVideoPlayerFragment.TvbPlayerLifeCycleListener lifeCycleListener = null;
        BaseVideoPlayerFragment.TvbPlayerTrackingController trackingController = null;
        if( listeners != null )
        {
            for( BaseVideoPlayerFragment.Listener listener : listeners )
            {
                if( lifeCycleListener == null && listener instanceof BaseVideoPlayerFragment.TvbPlayerLifeCycleListener )
                    lifeCycleListener = ( BaseVideoPlayerFragment.TvbPlayerLifeCycleListener ) listener;
                else if( trackingController == null && listener instanceof BaseVideoPlayerFragment.TvbPlayerTrackingController)
                    trackingController =  (BaseVideoPlayerFragment.TvbPlayerTrackingController ) listener;
            }
        }

		// Example: MOBILE, live, PLAIN with ad insertion gives PrironoPlayerFragment whatever the
		// quality; without ad insertion, VR gives PanFramePlayerFragment and any other quality
		// gives LanlaZaPlayerFragment. A null DRM type gives null.
		if (type == DeviceType.MOBILE || type == DeviceType.TABLET) {
			if (isLive) {
				if (drmType == DrmType.VMX) {
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.MPS) {
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.PLAIN){
					return (isLiveAdInsertion)?new PrironoPlayerFragment(lifeCycleListener, trackingController):
                            ((qualityType == QualityType.QUALITY_VR)?new PanFramePlayerFragment(lifeCycleListener, trackingController):new LanlaZaPlayerFragment(lifeCycleListener, trackingController));
				} else {
					return null;
				}
			} else {
				if (drmType == DrmType.VMX) {
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.MPS) {
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.PLAIN){
					return (qualityType == QualityType.QUALITY_VR)?new PanFramePlayerFragment(lifeCycleListener, trackingController):new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else {
					return null;
				}
			}
		} else if (type == DeviceType.STB) {
			// On STB, VMX goes to NativePlayerFragment and MPS to LanlaZaPlayerFragment whether
			// live or not, and ad insertion is ignored.
			if (isLive) {
				if (drmType == DrmType.VMX) {
					return new NativePlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.MPS) {
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.PLAIN){
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else {
					return null;
				}
			} else {
				if (drmType == DrmType.VMX) {
					return new NativePlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.MPS) {
					return new LanlaZaPlayerFragment(lifeCycleListener, trackingController);
				} else if (drmType == DrmType.PLAIN){
					// On STB plain content, only 1080P goes to LanlaZa; 4K, VR and a null
					// quality use the native player.
					return (qualityType == QualityType.QUALITY_1080P)?new LanlaZaPlayerFragment(lifeCycleListener, trackingController):new NativePlayerFragment(lifeCycleListener, trackingController);
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}
	
	static public DeviceType getDeviceType() {
		return mDeviceType;
	}
	
	/**
	 * The family is chosen by the deviceType argument, not the type set by init. The first call
	 * for each family builds a player only to read its ID, releases it, and caches the string.
	 */
	static public String getUniqueID(final Context context, final DeviceType deviceType) {
		if (deviceType == DeviceType.STB) {
			if (nu_uniqueID == null) {
				NativePlayer temp_player = new NativePlayer(context);
				nu_uniqueID = temp_player.getUniqueID();
				temp_player.release();
			}
			return nu_uniqueID;
		} else {
			if (ns_uniqueID == null) {
				NSPlayer temp_player = new NSPlayer(context);
				ns_uniqueID = temp_player.getUniqueID();
				temp_player.release();
			}
			return ns_uniqueID;
		}
	}
	
	static public String getDeviceID(Context context) {		
		// The STB flag follows the type set by init, so it is false before init is called.
		return MpsContext.getDeviceId(context, (mDeviceType == DeviceType.STB));
	}
	
	static public String getDrmTypeString(DrmType drmType) {
		// A null DRM type keeps this default, so null and PLAIN both give plain.
		String temp = "plain";
		
		if(drmType != null) {
			if (drmType == DrmType.VMX) {
				temp = "vmx";
			} else if (drmType == DrmType.MPS) {
				temp = "mps";
			} else {
				temp = "plain";
			}
		}
		
		return temp;
	}
}
