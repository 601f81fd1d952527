/*
 * Builds a POST to session.php whose form body carries whichever of email, area code, mobile
 * phone, Facebook id, hmac and timestamp are non-empty. setExtraInfo fills these six fields and
 * getHttpEntity reads them, so they must be set before the body is built. UserInfoParser reads the
 * JSON reply. LogoutApi uses the same path with DELETE, so only the method separates the two
 * requests.
 */
package com.cydara.member.api.helper;

import android.text.TextUtils;

import com.cydara.android.api.ApiHelper;
import com.cydara.member.api.base.MembershipApiHelper;
import com.cydara.member.api.parser.UserInfoParser;
import com.cydara.member.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class LoginApi extends MembershipApiHelper {

	public static final String TAG = LoginApi.class.getSimpleName();
	private String email = null;
	private String areaCode = null;
	private String mobilePhone = null;
	private String facebookId = null;
	/**
	 * hmac and timestamp are passed through as given; nothing here computes or checks them.
	 */
	private String hmac = null;
	private String timestamp = null;

	@Override
	protected ApiHelper.ApiParser<?> getApiParser() {
		return new UserInfoParser();
	}

	@Override
	protected String generateURL(Object... params) {
		return getURLTemplate();
	}

	@Override
	protected String getURLTemplate() {
    return ServerConfig.SERVER_URL + "/session.php";
	}

	@Override
	protected ApiHelper.RequestMethod getRequestMethod() {
		return ApiHelper.RequestMethod.POST;
	}

	@Override
	protected ApiHelper.ResponseFormat getResponseFormat() {
		return ApiHelper.ResponseFormat.JSON;
	}
	
	@Override
	protected HashMap<String, String> getExtraHttpHeaders() {
		return super.getExtraHttpHeaders();
	}

	@Override
	protected HttpEntity getHttpEntity() {
		// No field is required, so any mix works: email with hmac and timestamp, facebook_id
		// alone, or nothing at all, which sends an empty body.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		UrlEncodedFormEntity entity = null;

		if (!TextUtils.isEmpty(email)) {
			nameValuePairs.add(new BasicNameValuePair("email", email));
		}
		if (!TextUtils.isEmpty(areaCode)) {
			nameValuePairs.add(new BasicNameValuePair("area_code", areaCode));
		}
		if (!TextUtils.isEmpty(mobilePhone)) {
			nameValuePairs.add(new BasicNameValuePair("mobile_phone", mobilePhone));
		}
		if (!TextUtils.isEmpty(facebookId)) {
			nameValuePairs.add(new BasicNameValuePair("facebook_id", facebookId));
		}
		if (!TextUtils.isEmpty(hmac)) {
			nameValuePairs.add(new BasicNameValuePair("hmac", hmac));
		}
		if (!TextUtils.isEmpty(timestamp)) {
			nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
		}

		try {
			// Values are encoded as UTF-8; if that charset were rejected, the catch leaves entity
			// null and null is returned.
			entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entity;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

	/**
	 * Order is email, area code, mobile phone, Facebook id, hmac, timestamp. Null elements leave
	 * the field null and unsent. An array shorter than six keeps the earlier fields and leaves the rest
	 * as before.
	 */
	@Override
	public void setExtraInfo(final Object... objs) {
    if (objs == null) return;
		try {
			email = valueOrNull(objs[0]);
			areaCode = valueOrNull(objs[1]);
			mobilePhone = valueOrNull(objs[2]);
			facebookId = valueOrNull(objs[3]);
			hmac = valueOrNull(objs[4]);
			timestamp = valueOrNull(objs[5]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
