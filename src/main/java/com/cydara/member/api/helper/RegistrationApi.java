/*
 * Builds a POST to user.php whose form body comes from the nine values of setExtraInfo: email,
 * area code, mobile phone, SMS code, Facebook id, hmac, timestamp, language and a subscribe flag.
 * Text fields are sent only when non-empty, while subscribe goes into every body as 1 or 0. The
 * fields persist on the instance, so values from an earlier call remain for any index a later call
 * does not reach. UserInfoParser reads the reply, and GetUserInfoApi uses the same path with GET.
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

public class RegistrationApi extends MembershipApiHelper {

  public static final String TAG = RegistrationApi.class.getSimpleName();
  private String email = null;
	private String areaCode = null;
	private String mobilePhone = null;
	private String facebookId = null;
	private String hmac = null;
  private String timestamp = null;
  private String language = null;
  /**
   * Defaults to false, so unless a call has set it, the body carries subscribe=0.
   */
  private boolean subscribe = false;
  private String smsCode = null;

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
    return ServerConfig.SERVER_URL + "/user.php";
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
		if (!TextUtils.isEmpty(smsCode)) {
			nameValuePairs.add(new BasicNameValuePair("sms_code", smsCode));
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
		if (!TextUtils.isEmpty(language)) {
			nameValuePairs.add(new BasicNameValuePair("language", language));
		}
		nameValuePairs.add(new BasicNameValuePair("subscribe", subscribe ? "1" : "0"));
		try {
			// No charset is passed, so the library default is used; if construction throws, null
			// is returned.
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
    if (objs == null) return;
    // An array shorter than nine throws at the first missing index; the catch keeps the fields
    // already assigned and leaves the later ones, subscribe included, as they were.
    try {
      email = valueOrNull(objs[0]);
      areaCode = valueOrNull(objs[1]);
      mobilePhone = valueOrNull(objs[2]);
      smsCode = valueOrNull(objs[3]);
      facebookId = valueOrNull(objs[4]);
      hmac = valueOrNull(objs[5]);
      timestamp = valueOrNull(objs[6]);
      language = valueOrNull(objs[7]);
      // parseBoolean is true only for the text true in any letter case: Boolean.TRUE or "TRUE"
      // give true, while "1", "yes" or null give false.
      subscribe = Boolean.parseBoolean(String.valueOf(objs[8]));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
