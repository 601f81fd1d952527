/*
 * Updates a member's profile with a PUT to the user endpoint. The caller passes a membership token
 * and an UpdateRequestBundle through setExtraInfo. The token goes into a header. getHttpEntity
 * walks the bundle's public fields by reflection and sends each non-null one as a form parameter
 * named after its field. The JSON reply becomes an UpdateUserInfoResult, and nothing is cached.
 */
package com.cydara.member.api.helper;

import android.text.TextUtils;
import android.util.Log;

import com.cydara.android.api.ApiHelper;
import com.cydara.member.api.base.MembershipApiHelper;
import com.cydara.member.api.parser.UpdateUserInfoResultParser;
import com.cydara.member.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * (REST API) Update User Info API - PUT
 * http(s)://{server_host}}/user.php
 * 
 * Provide two parameters:
 * 1. Tvb-Membership-Token
 * 2. UpdateRequestBundle, whose non-null fields are sent as form parameters
 */
public class UpdateUserInfoApi extends MembershipApiHelper {
	public static final String TAG = UpdateUserInfoApi.class.getSimpleName();

	private String token = null;
	private UpdateRequestBundle updateBundle = null;

	@Override
	protected ApiHelper.ApiParser<?> getApiParser() {
		return new UpdateUserInfoResultParser();
	}

	@Override
	protected String generateURL(Object... ids) {
		return getURLTemplate();
	}

	@Override
	protected String getURLTemplate() {
		return ServerConfig.SERVER_URL + "/user.php";
	}

	@Override
	protected ApiHelper.RequestMethod getRequestMethod() {
		return ApiHelper.RequestMethod.PUT;
	}

	@Override
	protected ApiHelper.ResponseFormat getResponseFormat() {
		return ApiHelper.ResponseFormat.JSON;
	}

	@Override
	protected HashMap<String, String> getExtraHttpHeaders() {
		HashMap<String, String> map = super.getExtraHttpHeaders();
		map.put("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		// The membership token header is added only for a non-empty token, while the content type
		// is always set.
		if (!TextUtils.isEmpty(token))
			map.put("Tvb-Membership-Token", token);
		return map;
	}

	@Override
	protected HttpEntity getHttpEntity() {
		Log.e(TAG, "getHttpEntity()");
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// getFields returns public fields only, so every public field added to the bundle becomes
		// a form parameter. The Java field name is the parameter name sent, so renaming a field
		// changes the request. The returned array has no guaranteed order, so parameter order in
		// the body can vary.
		Field[] fields = UpdateRequestBundle.class.getFields();
		for (Field field : fields) {
			if (field == null) {
				continue;
			}

			try {
				field.setAccessible(true);
				String name = field.getName();
				// Only a null value is skipped. An empty string is still sent, as a parameter with
				// no value.
				Object value = field.get(updateBundle);
				if (value == null) {
					continue;
				}
				// A failure on one field is printed and the loop moves on, so the other fields are
				// still sent.
				Log.e(TAG, name + " is set");
				postParameters.add(new BasicNameValuePair(name, value
						.toString()));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		HttpEntity httpEntity = null;
		try {
			Log.e(TAG, "getHttpEntity(): Url Encoded From Entity");
			httpEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpEntity;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

	/**
	 * Arguments go in the order token, then bundle. If the second argument is not an
	 * UpdateRequestBundle, cast throws ClassCastException. It is caught and printed, and the token
	 * set just before keeps its new value while the old bundle stays in place.
	 */
	@Override
	public void setExtraInfo(Object... obj) {
		try {
			if (obj != null) {
				this.token = String.valueOf(obj[0]); // Tvb-Membership-Token
				this.updateBundle = UpdateRequestBundle.class.cast(obj[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * Every public field that is not null is added to the post parameters
	 * under its field name.
	 */
	public static class UpdateRequestBundle {
		/**
		 * Each field is sent under exactly this name, so its spelling must match the parameter the
		 * server expects.
		 */
		public String email = null;
		public String area_code = null;
		public String mobile_phone = null;
		public String sms_code = null;
		public String nickname = null;

		public String first_name = null;
		public String last_name = null;
		public String gender = null;
		/**
		 * The birth date is sent as three separate parameters for month, day and year.
		 */
		public String birth_m = null;
		public String birth_d = null;
		public String birth_y = null;

		/**
		 * All three password fields are independent strings sent as given. Nothing here checks
		 * that the new password and its repeat match.
		 */
		public String password_old = null;
		public String password_new = null;
		public String password_new_repeat = null;
		public String lang = null;
		public String country = null;

		public String education = null;
		public String income = null;
		public String interest = null;
		public String occupation = null;

		public String email_bakup = null;
		public String is_subscribe = null;
		public String language = null;
		
		public String member_id = null;
	}
}
