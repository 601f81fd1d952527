/*
 * Builds a PUT to forget_password.php whose form body holds whichever of area code, mobile phone,
 * SMS code and password are non-empty. setExtraInfo fills those four fields in that order, and
 * getHttpEntity reads them later. It adds an explicit form Content-Type naming UTF-8 and encodes
 * the body as UTF-8. StatusResponseParser reads the reply; ForgetPasswordApi POSTs to the same
 * path.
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

public class ResetPasswordApi extends MembershipApiHelper {

  public static final String TAG = ResetPasswordApi.class.getSimpleName();
  private String areaCode = null;
  private String mobilePhone = null;
  private String smsCode = null;
  private String password = null;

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
    return ServerConfig.SERVER_URL + "/forget_password.php";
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
    HashMap<String, String> headers = super.getExtraHttpHeaders();
    // The entry is put into the map returned by the base class; any entry it already held under
    // this key is replaced.
    headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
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
		if (!TextUtils.isEmpty(smsCode)) {
			nameValuePairs.add(new BasicNameValuePair("sms_code", smsCode));
		}
		if (!TextUtils.isEmpty(password)) {
			nameValuePairs.add(new BasicNameValuePair("password", password));
		}
		
		try {
			// If the UTF-8 charset were rejected, the catch leaves entity null and null is
			// returned.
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

  @Override
  public void setExtraInfo(final Object... objs) {
    if (objs == null) return;
    try {
      // These four use String.valueOf rather than valueOrNull; a short array throws at the first
      // missing index after the earlier fields are set, and the rest keep their old values.
      areaCode = String.valueOf(objs[0]);
      mobilePhone = String.valueOf(objs[1]);
      smsCode = String.valueOf(objs[2]);
      password = String.valueOf(objs[3]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
