/*
 * Builds a GET to user.php that has no body and sends the token from setExtraInfo in the
 * Tvb-Membership-Token header. UserInfoParser reads the JSON reply. RegistrationApi POSTs to the
 * same path.
 */
package com.cydara.member.api.helper;

import android.text.TextUtils;

import com.cydara.android.api.ApiHelper;
import com.cydara.member.api.base.MembershipApiHelper;
import com.cydara.member.api.parser.UserInfoParser;
import com.cydara.member.config.ServerConfig;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class GetUserInfoApi extends MembershipApiHelper {

  public static final String TAG = GetUserInfoApi.class.getSimpleName();
  private String token = null;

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
		return ApiHelper.RequestMethod.GET;
	}

	@Override
	protected ApiHelper.ResponseFormat getResponseFormat() {
		return ApiHelper.ResponseFormat.JSON;
	}
	
	@Override
	protected HashMap<String, String> getExtraHttpHeaders() {
    HashMap<String, String> headers = super.getExtraHttpHeaders();
    // An unset or empty token adds no header, so the request goes out with only the base headers.
    if (!TextUtils.isEmpty(token)) {
      headers.put("Tvb-Membership-Token", token);
    }
    return headers;
	}

	@Override
	protected HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

  @Override
  public void setExtraInfo(final Object... objs) {
    if (objs == null) return;
    try {
      // Only the first element is read; an empty array throws, the catch prints it, and token
      // keeps its previous value.
      token = String.valueOf(objs[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
