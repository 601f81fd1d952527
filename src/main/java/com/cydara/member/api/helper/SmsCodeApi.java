/*
 * Builds a POST to sms.php whose form body holds whichever of area code, mobile phone, member id
 * and language are non-empty. A token can also be given, and it goes into the Tvb-Membership-Token
 * header rather than the body. setExtraInfo takes five values with the token last, and the fields
 * persist between requests. StatusResponseParser reads the reply.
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

public class SmsCodeApi extends MembershipApiHelper {

  public static final String TAG = SmsCodeApi.class.getSimpleName();
  private String token = null;
  private String areaCode = null;
  private String mobilePhone = null;
  private String memberId = null;
  private String language = null;

	@Override
	protected ApiHelper.ApiParser<?> getApiParser() {
		return new StatusResponseParser();
	}

	@Override
	protected String generateURL(Object... params) {
		return getURLTemplate();
	}

	@Override
	protected String getURLTemplate() {
    return ServerConfig.SERVER_URL + "/sms.php";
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
    HashMap<String, String> headers = super.getExtraHttpHeaders();
    // The form Content-Type is always set on the base map, and the token header is added only when
    // non-empty, so a request without a token still goes out.
    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    if (!TextUtils.isEmpty(token)) {
      headers.put("Tvb-Membership-Token", token);
    }
    return headers;
	}
  
	@Override
	protected HttpEntity getHttpEntity() {
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		UrlEncodedFormEntity entity = null;

		if (!TextUtils.isEmpty(areaCode)) {
			nameValuePairs.add(new BasicNameValuePair("area_code", areaCode));
		}
		if (!TextUtils.isEmpty(mobilePhone)) {
			nameValuePairs.add(new BasicNameValuePair("mobile_phone", mobilePhone));
		}
		if (!TextUtils.isEmpty(memberId)) {
			nameValuePairs.add(new BasicNameValuePair("member_id", memberId));
		}
		if (!TextUtils.isEmpty(language)) {
			nameValuePairs.add(new BasicNameValuePair("language", language));
		}

		try {
			// If construction throws, entity stays null and null is returned.
			entity = new UrlEncodedFormEntity(nameValuePairs);
		} catch (UnsupportedEncodingException e) {
		} 

		return entity;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

	@Override
  public void setExtraInfo(final Object... objs) {
    if (objs == null) return;
    try {
      // Area code and mobile phone use String.valueOf while the other three use valueOrNull; with
      // an array of four, index 4 throws after language is set, so token keeps its previous value.
      areaCode = String.valueOf(objs[0]);
      mobilePhone = String.valueOf(objs[1]);
      memberId = valueOrNull(objs[2]);
      language = valueOrNull(objs[3]);
      token = valueOrNull(objs[4]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
