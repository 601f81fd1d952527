/*
 * Holds one member's profile as public String fields, all null until the constructor hands a
 * JSONObject to the inherited parse; UserInfoResult and UpdateUserInfoResult build it from the
 * user_info object of a reply.
 */
package com.cydara.member.api.dataobject;

import com.cydara.android.api.dataobject.Json;

import org.json.JSONObject;

public class UserInfo extends Json {

    /**
     * Every field, including dates, flags such as is_subscribe and status values, is typed String,
     * so callers compare text rather than numbers or booleans and must allow for null on any field
     * the JSON lacked.
     */
    public String member_id = null;
    public String login_id = null;
    public String occupation = null;
    public String mobile_phone = null;
    public String region = null;
    public String passport = null;
    public String passport_from = null;
    public String passport_hash = null;
    public String hkid_hash = null;
    public String email_bakup = null;
    public String resend_active_date = null;
    public String last_login_date = null;
    public String last_login_ip = null;
    public String fb_id = null;
    public String fb_name = null;
    public String fb_map_time = null;
    public String fb_last_login_date = null;

    public String lang = null;
    public String id = null;
    public String password = null;
    public String nickname = null;
    public String email = null;
    public String gender = null;
    public String birthday = null;
    public String country = null;
    public String is_subscribe = null;
    public String status = null;
    public String email_status = null;
    public String mobile_status = null;
    public String last_update_date = null;
    public String join_date = null;
    public String confirm_date = null;
    public String deactivation_date = null;
    public String activation_date = null;
    public String first_name = null;
    public String last_name = null;
    public String phone = null;
    public String address = null;
    public String education = null;
    public String income = null;
    public String interest = null;
    public String hkid = null;
    public String is_pearl_ealert_subscribe = null;
    public String last_nickname_update_date = null;
    public String is_email_bounce_back = null;
    public String last_email_update_date = null;
    public String email_confirm_date = null;
    public String temp_suspend_date = null;
    public String reactivation_date = null;
    public String system_update_date = null;
    /**
     * The result classes UserInfoResult and UpdateUserInfoResult also carry a token field of their
     * own, separate from this one.
     */
    public String token = null;


    /**
     * The argument is used without a null check; both result classes shown call this constructor
     * only after checking that user_info is non-null.
     */
    public UserInfo(JSONObject json) {
        parse(json);
    }

}
