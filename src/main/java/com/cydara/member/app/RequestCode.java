/*
 * Each constant has its own value, so a returning result can be matched to the screen that was
 * started.
 */
package com.cydara.member.app;

public class RequestCode {
	/** Request codes used with onActivityResult. */
	public static final int LOGIN = 0x2711;
	public static final int REGISTRATION = 0x4E21;
	public static final int EDIT_PROFILE = 0x7531;
	public static final int VERIFY_EMAIL = 0x9C41;
}
