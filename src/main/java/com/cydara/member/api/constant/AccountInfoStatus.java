/*
 * Integer codes for email and mobile verification status. The two groups share the values 0 to 5,
 * so a value means nothing without knowing which field it came from.
 */
package com.cydara.member.api.constant;

public class AccountInfoStatus {
	public final static int STATUS_EMAIL_NO_VERIFY = 0;
	public final static int STATUS_EMAIL_WAITING = 1;
	public final static int STATUS_EMAIL_VERIFIED = 2;
	public final static int STATUS_EMAIL_EXPIRED = 3;
	public final static int STATUS_EMAIL_CHANGED = 4;
	public final static int STATUS_EMAIL_BOUNCE_BACK = 5;
	
	public final static int STATUS_MOBILE_NO_VERIFY = 0;
	public final static int STATUS_MOBILE_WAITING = 1;
	public final static int STATUS_MOBILE_VERIFIED = 2;
	public final static int STATUS_MOBILE_EXPIRED = 3;
	public final static int STATUS_MOBILE_CHANGED = 4;
	public final static int STATUS_MOBILE_BOUNCE_BACK = 5;
}
