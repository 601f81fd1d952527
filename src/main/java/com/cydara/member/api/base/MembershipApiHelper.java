/*
 * Shared base for membership service calls: it holds endpoint paths and header names, and supplies
 * a client header from getExtraHttpHeaders. The header value is static, so one call to
 * setMembershipClientVersion sets it for every subclass and instance; until then it is null.
 */
package com.cydara.member.api.base;

import com.cydara.android.api.ApiHelper;

import java.util.HashMap;

public abstract class MembershipApiHelper extends ApiHelper {

	public static final String USER_PHP = "/user.php";
	public static final String SESSION_PHP = "/session.php";
	public static final String SMS_PHP = "/sms.php";
	public static final String SNS_PHP = "/sns.php";
	public static final String FORGET_PASSWORD_PHP = "/forget_password.php";

	public static final String HEADER_NAME_CLIENT = "Tvb-Membership-Client";
	public static final String HEADER_NAME_TOKEN = "Tvb-Membership-Token";
	
	public static String HEADER_VALUE_CLIENT = null;
	public static final String HEADER_VALUE_CLIENT_FORMAT = "mytv/android/%s";
	
	/**
	 * The version takes the place of %s; a null version yields the text "null", not a null value.
	 */
	public static void setMembershipClientVersion(String membershipVersion) {
		HEADER_VALUE_CLIENT = String.format(HEADER_VALUE_CLIENT_FORMAT, membershipVersion);
	}

	/** The value as text, or null when it is null, so that a missing field is not sent. */
	protected static String valueOrNull(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	@Override
	protected HashMap<String, String> getExtraHttpHeaders(){
		HashMap<String, String> t_headers = new HashMap<String, String>();

		// Put even while the value is still null, since HashMap allows null values.
		t_headers.put(HEADER_NAME_CLIENT, HEADER_VALUE_CLIENT);
		
		return t_headers;
	}
	
} //~ end of class
