/*
 * Holds two sets of string constants: lowercase keys for outcomes and form checks, and the numeric
 * codes the membership endpoints return, grouped by endpoint and method. The numeric codes repeat
 * ErrorCode name for name and value for value, so a code taken from an error reply matches either
 * class. Changing a value in one class but not the other would make them disagree.
 */
package com.cydara.member.api.constant;

public class ConfigKey {

	public final static String NOTHING = "nothing";
	/* API Response Code */
	public final static String LOGIN_SUCCESS = "login_success";
	/**
	 * Keys are matched as exact, case-sensitive strings, so editing a value changes what any
	 * comparison against it accepts.
	 */
	public final static String LOGIN_FAIL = "login_fail";
	
	public final static String EMAIL_PASSWORD_INCORRECT = "email_password_incorrect";
	public final static String MOBILE_PASSWORD_INCORRECT = "mobile_password_incorrect";

	public final static String REGISTRATION_SUCCESSFUL = "registration_successful";
	public final static String REGISTRATION_FAIL = "registration_fail";
	
	public final static String EMAIL_RESET_MESSAGE ="email_reset_message";
	
	public final static String FACEBOOK_NAME_PASSWORD_INCORRECT = "facebook_name_password_incorrect";
	
	public final static String NICKNAME_SPECIAL_CHARACTERS="nickname_special_characters";
	public final static String NICKNAME_EXISTED="nickname_existed";
	
	public final static String PASSWORD_EMPTY="password_empty";
	
	/**
	 * Unlike its neighbours, this value is capitalized, and it must be matched as written.
	 */
	public final static String PASSWORD_MISMATCH="Password_Mismatch";
	
	public final static String NICKNAME_LENGTH="nickname_length";
	
	public final static String VERIFY_CODE_NULL = "verify_code_null";
	
	public final static String VERIFY_CODE_INCORRECT = "verify_code_incorrect";
	
	public final static String VERIFY_CODE_EXPIRED = "verify_code_expired";
	
	public final static String EMAIL_VERIFICATION_DONE = "email_verification_done";
	
	public final static String EMAIL_ALREADY_REGISTERED = "email_already_registered";
	
	public final static String PASSWORD_RESET_FAIL = "password_reset_fail";
	
	public final static String PASSWORD_RESET_SUCCESSFUL = "password_reset_successful";
	
	public final static String EMAIL_NOT_EXIST = "email_not_exist";
	
	public final static String MOBILE_NOT_EXIST = "mobile_not_exist";
	
	public final static String EDIT_PROFILE_SUCCESS = "edit_profile_success";
	
	public final static String EDIT_PROFILE_FAIL = "edit_profile_fail";
	
	public final static String FIRSTNAME_EMPTY = "firstname_empty";
	
	public final static String NICKNAME_EMPTY = "nickname_empty";
	
	public final static String MOBILE_ALREADY_REGISTERED = "mobile_already_registered";
	
	public final static String MOBILE_FORMAT_ERROR = "mobile_format_error";
	
	public final static String SURNAME_EMPTY = "surname_empty";
	
	public final static String MOBILE_PASSWORD_EMPTY = "mobile_password_empty";
	
	public final static String EMAIL_PASSWORD_EMPTY = "email_password_empty";
	
	public final static String NEW_PASSWORD_EMPTY = "new_password_empty";


	public final static String EMAIL_EMPTY = "email_empty";
	
	public final static String VERIFICATION_CODE_CONTENT = "verification_code_content";
	
	public final static String VERIFICATION_CODE_CONTENT_RESET = "verification_code_content_reset";
	
	public final static String EMAIL_FORMAT_ERROR = "email_format_error";
	
	public final static String MOBILE_EMPTY_AREA = "mobile_empty_area";
	
	public final static String MOBILE_EMPTY = "moblie_empty";
	
	public final static String CANNOT_RECEIVE_SMS = "cannot_receive_sms";
	
	public final static String CANNOT_RECEIVE_SMS_HOTLINE = "cannot_receive_sms_hotline";
	
	/**
	 * A negative code outside the seven-digit scheme of every server code below, so it equals none
	 * of them.
	 */
	public final static String CONNECTION_PROBLEM = "-1009";

	// user.php API (GET)
	public final static String USER_GET_ARGUMENTS_INVALID = "1010101";
	/**
	 * Server codes are read by position. In 1010201, the 1 is user.php, 01 is GET, 02 groups the
	 * token cases, and the last 01 picks one case. The names of every block follow this scheme.
	 */
	public final static String USER_GET_TOKEN_INVALID = "1010201";
	public final static String USER_GET_LOGIN_ID_NOT_EXIST = "1010301";
	public final static String USER_GET_STATUS_INVALID = "1010401";

	// user.php API (POST)
	public final static String USER_POST_ARGUMENTS_INVALID = "1020101";
	/**
	 * A taken email has different codes for POST (1020201) and PUT (1030303), so a check must use
	 * the constant for the method that was called.
	 */
	public final static String USER_POST_EMAIL_TAKEN = "1020201";
	public final static String USER_POST_MOBILE_TAKEN = "1020301";
	public final static String USER_POST_SMS_CODE_INVALID = "1020401";
	public final static String USER_POST_SMS_CODE_EXPIRED = "1020402";

	// user.php API (PUT)
	public final static String USER_PUT_ARGUMENTS_INVALID = "1030101";
	/**
	 * PUT codes are grouped by field in the fourth and fifth digits: 01 arguments, 02 token, 03
	 * email, 04 mobile, 05 SMS code, 06 birthday, 07 nickname, 08 password.
	 */
	public final static String USER_PUT_SMS_CODE_INVALID = "1030501";
	public final static String USER_PUT_SMS_CODE_EXPIRED = "1030502";
	public final static String USER_PUT_MOBILE_TAKEN = "1030401";
	public final static String USER_PUT_TOKEN_INVALID = "1030201";
	public final static String USER_PUT_EMAIL_SEND_FAILED = "1030301";
	public final static String USER_PUT_EMAIL_INVALID = "1030302";
	public final static String USER_PUT_EMAIL_STATUS_INVALID = "1030304";
	public final static String USER_PUT_MOBILE_INVALID = "1030402";
	public final static String USER_PUT_NICKNAME_NOT_EXPIRE = "1030701";
	public final static String USER_PUT_NICKNAME_TOO_LONG = "1030702";
	public final static String USER_PUT_NICKNAME_INVALID = "1030703";
	public final static String USER_PUT_NICKNAME_TAKEN = "1030705";

	public final static String USER_PUT_PASSWORD_OLD_NOT_MATCH = "1030801";
	public final static String USER_PUT_PASSWORD_NEW_NOT_MATCH = "1030802";
	/**
	 * Sits among the password codes here, but its value, 1030704, makes it the fourth code of the
	 * 07 nickname group.
	 */
	public final static String USER_PUT_NICKNAME_BLOCKED = "1030704";
	public final static String USER_PUT_PASSWORD_NEW_INVALID = "1030803";
	public final static String USER_PUT_EMAIL_TAKEN = "1030303";
	public final static String USER_PUT_BIRTHDAY_INVALID = "1030601";

	// session.php API
	public final static String SESSION_POST_ARGUMENTS_INVALID = "2020101";
	/**
	 * Mobile variants reuse the base code with a "_1" suffix, so as strings they never equal
	 * 2020101 or 2020201 and need their own checks.
	 */
	public final static String SESSION_POST_MOBILE_ARGUMENTS_INVALID = "2020101_1";
	public final static String SESSION_POST_LOGIN_FAILED = "2020201";
	public final static String SESSION_POST_MOBILE_LOGIN_FAILED = "2020201_1";
	/**
	 * DELETE codes use 04 in the method place.
	 */
	public final static String SESSION_DELETE_ARGUMENTS_INVALID = "2040101";
	public final static String SESSION_DELETE_TOKEN_INVALID = "2040201";

	// sms.php API
	public final static String SMS_POST_ARGUMENTS_INVALID = "3020101";
	/**
	 * Only POST codes exist for sms.php, and each starts with 302.
	 */
	public final static String SMS_POST_LIMIT_EXCEEDED = "3020201";
	public final static String SMS_POST_MOBILE_INVALID = "3020301";
	public final static String SMS_POST_MOBILE_TAKEN = "3020302";
	public final static String SMS_POST_TOKEN_INVALID = "3020401";

	// sns.php API
	public final static String SNS_POST_ARGUMENTS_INVALID = "5020101";
	/**
	 * All sns.php codes start with 502; the 04 group, 5020401 to 5020405, covers the member side
	 * of binding and login.
	 */
	public final static String SNS_POST_PROVIDER_NOT_ALLOWED = "5020201";
	public final static String SNS_POST_ACCESS_TOKEN_MISSING = "5020301";
	public final static String SNS_POST_ACCESS_TOKEN_INVALID = "5020302";
	public final static String SNS_POST_MEMBER_TOKEN_INVALID = "5020401";
	public final static String SNS_POST_MEMBER_BINDED = "5020402";
	public final static String SNS_POST_MEMBER_INVALID = "5020403";
	public final static String SNS_POST_MEMBER_LOGIN_FAILED = "5020404";
	public final static String SNS_POST_MEMBER_BINDING_FAILED = "5020405";

	// forget password API
	public final static String FORGET_PASSWORD_POST_ARGUMENTS_INVALID = "4020101";
	/**
	 * POST codes here start with 402 and PUT codes with 403, so the 02 email group and 03 mobile
	 * group below belong to POST.
	 */
	public final static String FORGET_PASSWORD_POST_EMAIL_INVALID = "4020201";
	public final static String FORGET_PASSWORD_POST_EMAIL_NOT_EXIST = "4020202";
	public final static String FORGET_PASSWORD_POST_EMAIL_SENT_TODAY = "4020203";
	public final static String FORGET_PASSWORD_POST_MOBILE_INVALID = "4020301";
	public final static String FORGET_PASSWORD_POST_MOBILE_NOT_EXIST = "4020302";
	public final static String FORGET_PASSWORD_POST_PASSWORD_RESET_TODAY = "4020401";
	public final static String FORGET_PASSWORD_POST_STATUS_INVALID = "4020501";
	public final static String FORGET_PASSWORD_PUT_PASSWORD_INVALID = "4030201";
	public final static String FORGET_PASSWORD_PUT_PASSWORD_UPDATE_FAILED = "4030202";
	public final static String FORGET_PASSWORD_PUT_ARGUMENTS_INVALID = "4030101";
	/**
	 * Carries no method in its name, but its 403 prefix places it with the PUT codes, as do the
	 * two SMS code constants after it.
	 */
	public final static String FORGET_PASSWORD_MOBILE_NOT_EXIST = "4030301";
	public final static String FORGET_PASSWORD_SMS_CODE_INVALID = "4030401";
	public final static String FORGET_PASSWORD_SMS_CODE_EXPIRED = "4030402";
}
