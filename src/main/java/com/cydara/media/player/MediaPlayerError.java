/*
 * Holds the player's numeric error codes and turns a native (what, extra) error pair into one of
 * them. The codes are not unique: 10010, 10011 and 10003 each appear under more than one name, so
 * a code alone cannot be mapped back to a single name.
 */
package com.cydara.media.player;

public class MediaPlayerError {
	public static final int DRM_ERROR_BASE = -2000;
	public static final int MEDIA_ERROR_BASE = -1000;
	public static final int HEARTBEAT_ERROR_BASE = -3000;
 

	public static final int INITIALIZATION_ERROR_PRIRONO = 10002;
	public static final int INITIALIZATION_ERROR_NATIVE = 10003;
	public static final int CODEC_NOT_SUPPORT = 10004;
	public static final int AUDIOFOCUS_REQUEST_FAILED = 10005;
	public static final int EXTERNAL_SCREEN_NOT_SUPPORT = 10006;
	public static final int TIME_SHIFT_FAILED = 10007;
	public static final int PANFRAME_ERROR = 10010;
	public static final int STREAMING_ERROR_DOWNLOAD_FAILED = 10011;
	public static final int ERROR_PRIRONO_TIMEOUT = 10010;
	public static final int ERROR_OPEN_SRC_FAIL = 10011;

	public static final int STREAMING_ERROR_MPS_ERROR = 10022;
	public static final int CONNECT_TIME_OUT = -1012;
	public static final int STREAMING_ERROR_DRM_ERROR = 10021;
	public static final int DRM_VIDEO_DECODE_TIME_OUT = -2021;
	public static final int STREAMING_ERROR_NATIVE_DRM_ERROR = 10023;
	public static final int UNKNOWN_PLAYER_ERROR = 10900;
	
	public static final int RECEIVED_DOWNLOAD_FAILED_EVENT = 10011;
	
	public static final int NEXSTREAM_ERROR_GENERAL = 10010;
	public static final int NEXSTREAM_ERROR_API = 10003;
	
	public static final int NEXSTREAM_ERROR_CONTENT = 100011;
	public static final int NEXSTREAM_ERROR_INTERNAL = 100012;
	public static final int NEXSTREAM_ERROR_AUTH = 100013;
	public static final int NEXSTREAM_ERROR_NETWORK = 100014;
	public static final int NEXSTREAM_ERROR_SYSTEM = 100015;

	/**
	 * The ranges are checked in order. what 100 with extra 0 gives 10011. An extra in (-2000,
	 * -1000] gives 10010 with the offset appended: -1005 gives offset 5 and so 100105, while -1000
	 * gives offset 0 and stays 10010. An extra in (-3000, -2000] works the same way on 10023, so
	 * -2021 gives 1002321. Exactly -3000 gives 100011, and anything else gives 10900.
	 */
	public static int getNativeErrorCode(int what, int extra) {
		
		int nativeErrorCode = UNKNOWN_PLAYER_ERROR;
		if(what == 100 && extra == 0){		
			nativeErrorCode = STREAMING_ERROR_DOWNLOAD_FAILED;
			
		}else if(extra <= MEDIA_ERROR_BASE && extra > DRM_ERROR_BASE){
			
			// Append the offset from the base to the error code's digits
			int errorOffset = MEDIA_ERROR_BASE - extra;
			String modifier = "";
			// The offset is at most 999 in both ranges, so the appended number always fits in an
			// int.
			if(errorOffset > 0)
				modifier = "" + errorOffset;
			nativeErrorCode = Integer.parseInt(PANFRAME_ERROR + modifier);
			
		}else if(extra <= DRM_ERROR_BASE && extra > HEARTBEAT_ERROR_BASE){
			
			int errorOffset = DRM_ERROR_BASE - extra;
			String modifier = "";
			if(errorOffset > 0)
				modifier = "" + errorOffset;
			nativeErrorCode = Integer.parseInt(STREAMING_ERROR_NATIVE_DRM_ERROR + modifier);
			
		}else if(extra == HEARTBEAT_ERROR_BASE){
			nativeErrorCode = NEXSTREAM_ERROR_CONTENT;
			
		}
		
		return nativeErrorCode;
	}
}
