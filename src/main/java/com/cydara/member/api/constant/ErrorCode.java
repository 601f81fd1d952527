/*
 * Error codes returned by the membership endpoints, kept as strings and grouped by endpoint and
 * HTTP method. Each number gives the endpoint, method, field group and case by position. Apart
 * from UNKNOWN_ERROR, every constant has a twin with the same name and value in ConfigKey, so the
 * two classes must change together.
 */
package com.cydara.member.api.constant;

public class ErrorCode {

	//common
	public final static String UNKNOWN_ERROR = "-1";
	
	//GET 	/user.php 
	
	public final static String USER_GET_ARGUMENTS_INVALID = "1010101";
	/**
	 * In 1010201, the 1 is user.php, 01 is GET, 02 is the token group, and the final 01 is the
	 * case within it.
	 */
	public final static String USER_GET_TOKEN_INVALID = "1010201";
	public final static String USER_GET_LOGIN_ID_NOT_EXIST = "1010301";
	public final static String USER_GET_STATUS_INVALID = "1010401";
	
	//POST /user.php;
	
	public final static String USER_POST_ARGUMENTS_INVALID = "1020101";
	/**
	 * The codes for a taken email and a taken mobile differ between POST (1020201, 1020301) and
	 * PUT (1030303, 1030401), so a caller checks the constant for the method it used.
	 */
	public final static String USER_POST_EMAIL_TAKEN = "1020201";
	public final static String USER_POST_MOBILE_TAKEN = "1020301";
	public final static String USER_POST_SMS_CODE_INVALID = "1020401";
	public final static String USER_POST_SMS_CODE_EXPIRED = "1020402";
	
	//PUT /user.php;
	public final static String USER_PUT_ARGUMENTS_INVALID = "1030101";
	/**
	 * Listed here in value order. The fourth and fifth digits group the codes by field, from 01
	 * arguments up to 08 password, with the 06 of BIRTHDAY_INVALID declared last.
	 */
	public final static String USER_PUT_TOKEN_INVALID = "1030201";
	public final static String USER_PUT_EMAIL_SEND_FAILED = "1030301";
	public final static String USER_PUT_EMAIL_INVALID = "1030302";
	public final static String USER_PUT_EMAIL_TAKEN = "1030303";
	public final static String USER_PUT_EMAIL_STATUS_INVALID = "1030304";
	public final static String USER_PUT_MOBILE_TAKEN = "1030401";
	public final static String USER_PUT_MOBILE_INVALID = "1030402";
	public final static String USER_PUT_SMS_CODE_INVALID = "1030501";
	public final static String USER_PUT_SMS_CODE_EXPIRED = "1030502";
	public final static String USER_PUT_NICKNAME_NOT_EXPIRE = "1030701";
	public final static String USER_PUT_NICKNAME_TOO_LONG = "1030702";
	public final static String USER_PUT_NICKNAME_INVALID = "1030703";
	public final static String USER_PUT_NICKNAME_BLOCKED = "1030704";
	public final static String USER_PUT_NICKNAME_TAKEN = "1030705";
	public final static String USER_PUT_PASSWORD_OLD_NOT_MATCH = "1030801";
	public final static String USER_PUT_PASSWORD_NEW_NOT_MATCH = "1030802";
	public final static String USER_PUT_PASSWORD_NEW_INVALID = "1030803";
	public final static String USER_PUT_BIRTHDAY_INVALID = "1030601";
	
	
	//session.php
	public final static String SESSION_POST_ARGUMENTS_INVALID = "2020101";
	
	/**
	 * The "_1" suffix marks a mobile variant of 2020101; as a string it never equals the plain
	 * code, so each needs its own check.
	 */
	public final static String SESSION_POST_MOBILE_ARGUMENTS_INVALID = "2020101_1";
	
	public final static String SESSION_POST_LOGIN_FAILED = "2020201";
	
	public static final String SESSION_POST_MOBILE_LOGIN_FAILED = "2020201_1";
	
	/**
	 * DELETE codes carry 04 in the method place, against 02 for POST.
	 */
	public final static String SESSION_DELETE_ARGUMENTS_INVALID = "2040101";
	
	public final static String SESSION_DELETE_TOKEN_INVALID = "2040201";
	
	
	
	//sms.php
	
	public final static String SMS_POST_ARGUMENTS_INVALID = "3020101";
	
	/**
	 * Every sms.php code is a POST code starting with 302.
	 */
	public final static String SMS_POST_LIMIT_EXCEEDED = "3020201";
	
	public final static String SMS_POST_MOBILE_INVALID = "3020301";
	
	public final static String SMS_POST_MOBILE_TAKEN = "3020302";
	
	public final static String SMS_POST_TOKEN_INVALID = "3020401";
	
	
	//sns.php
	
	public final static String SNS_POST_ARGUMENTS_INVALID ="5020101";
	
	public final static String SNS_POST_PROVIDER_NOT_ALLOWED = "5020201";
	
	public final static String SNS_POST_ACCESS_TOKEN_MISSING = "5020301";
	
	public final static String SNS_POST_ACCESS_TOKEN_INVALID = "5020302";
	
	/**
	 * The 04 group, 5020401 to 5020405, holds the member-side token, binding and login failures;
	 * every sns.php code starts with 502.
	 */
	public final static String SNS_POST_MEMBER_TOKEN_INVALID = "5020401";
	
	public final static String SNS_POST_MEMBER_BINDED = "5020402";
	
	public final static String SNS_POST_MEMBER_INVALID = "5020403";
	
	public final static String SNS_POST_MEMBER_LOGIN_FAILED = "5020404";
	
	public final static String SNS_POST_MEMBER_BINDING_FAILED ="5020405";
	
	
	// forget_password.php
	public final static String FORGET_PASSWORD_POST_ARGUMENTS_INVALID = "4020101";
	
	/**
	 * Forget-password POST codes start with 402 and PUT codes with 403. The 04 group means a
	 * same-day reset under POST but an SMS code under PUT.
	 */
	public final static String FORGET_PASSWORD_POST_EMAIL_INVALID = "4020201";
	
	public final static String FORGET_PASSWORD_POST_EMAIL_NOT_EXIST = "4020202";
	
	public final static String FORGET_PASSWORD_POST_EMAIL_SENT_TODAY = "4020203";
	
	public final static String FORGET_PASSWORD_POST_MOBILE_INVALID = "4020301";
	
	public final static String FORGET_PASSWORD_POST_MOBILE_NOT_EXIST = "4020302";
	
	public final static String FORGET_PASSWORD_POST_PASSWORD_RESET_TODAY = "4020401";
	
	public final static String FORGET_PASSWORD_POST_STATUS_INVALID = "4020501";
	
	public final static String FORGET_PASSWORD_PUT_ARGUMENTS_INVALID = "4030101";
	
	public final static String FORGET_PASSWORD_PUT_PASSWORD_INVALID = "4030201";
	
	public final static String FORGET_PASSWORD_PUT_PASSWORD_UPDATE_FAILED = "4030202";
	
	/**
	 * Has no method in its name, yet its 403 prefix puts it with the PUT codes, like the two SMS
	 * code constants after it.
	 */
	public final static String FORGET_PASSWORD_MOBILE_NOT_EXIST  = "4030301";
	
	public final static String FORGET_PASSWORD_SMS_CODE_INVALID = "4030401";
	
	public final static String FORGET_PASSWORD_SMS_CODE_EXPIRED = "4030402";

}
