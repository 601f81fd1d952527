/*
 * Builds a POST to forget_password.php on ServerConfig.SERVER_URL whose form body holds whichever
 * of email, area code, mobile phone and language are non-empty. setExtraInfo stores those four
 * values in fields that getHttpEntity reads later, so they must be set before the body is built,
 * and an instance keeps its last values between requests. StatusResponseParser reads the JSON
 * reply. ResetPasswordApi uses the same path with PUT, so the method tells the two requests apart.
 */
package com.cydara.member.api.helper;

import android.text.TextUtils;

import com.cydara.android.api.ApiHelper;
import com.cydara.member.api.base.MembershipApiHelper;
import com.cydara.member.api.parser.StatusResponseParser;
import com.cydara.member.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordApi extends MembershipApiHelper {

  public static final String TAG = ForgetPasswordApi.class.getSimpleName();
  private String email = null;
	private String areaCode = null;
	private String mobilePhone = null;
	private String language = null;

	@Override
	protected ApiHelper.ApiParser<?> getApiParser() {
		return new StatusResponseParser();
	}

	/**
	 * The params are ignored; the URL is always the fixed template with no query string.
	 */
	@Override
	protected String generateURL(Object... params) {
		return getURLTemplate();
	}
	
	@Override
	protected String getURLTemplate() {
    return ServerConfig.SERVER_URL + "/forget_password.php";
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
		if (!TextUtils.isEmpty(language)) {
			nameValuePairs.add(new BasicNameValuePair("language", language));
		}
		try {
			// No charset is passed, so the library default encodes the values; if construction
			// throws, entity stays null and null is returned.
			entity = new UrlEncodedFormEntity(nameValuePairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return entity;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

  @Override
  public void setExtraInfo(final Object... objs) {
    // Order is email, area code, mobile phone, language. A null element stays null and is not
    // sent. A short array fails partway,
    // keeping the fields set before the error.
    if (objs == null) return;
    try {
      email = valueOrNull(objs[0]);
      areaCode = valueOrNull(objs[1]);
      mobilePhone = valueOrNull(objs[2]);
      language = valueOrNull(objs[3]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
