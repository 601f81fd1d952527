/*
 * Integer key codes for remote-control playback keys.
 */
package com.cydara.media.player;

public class RemoteControlKey {

	public static final int PLAY = 0xb7;
	public static final int REAL_TIME = 0xb8;
	public static final int BACK_WARD = 0xb9;
	public static final int FOR_WARD  = 0xba;
	
}
