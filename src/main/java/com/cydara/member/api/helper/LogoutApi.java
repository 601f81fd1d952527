/*
 * Builds a DELETE to session.php with no body, sending the token from setExtraInfo in the
 * Tvb-Membership-Token header. StatusResponseParser reads the reply. LoginApi POSTs to the same
 * path.
 */
package com.cydara.member.api.helper;

import android.text.TextUtils;

import com.cydara.android.api.ApiHelper;
import com.cydara.member.api.base.MembershipApiHelper;
import com.cydara.member.api.parser.StatusResponseParser;
import com.cydara.member.config.ServerConfig;

import java.util.HashMap;

import org.apache.http.HttpEntity;

public class LogoutApi extends MembershipApiHelper {

  public static final String TAG = LogoutApi.class.getSimpleName();
  private String token = null;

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
    return ServerConfig.SERVER_URL + "/session.php";
	}

	@Override
	protected ApiHelper.RequestMethod getRequestMethod() {
		return ApiHelper.RequestMethod.DELETE;
	}

	@Override
	protected ApiHelper.ResponseFormat getResponseFormat() {
		return ApiHelper.ResponseFormat.JSON;
	}
	
	@Override
	protected HashMap<String, String> getExtraHttpHeaders() {
    HashMap<String, String> headers = super.getExtraHttpHeaders();
    // Without a non-empty token no header is added, and the request carries only the base headers.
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
      // Reads the first element only; an empty array is caught and the old token stays.
      token = String.valueOf(objs[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
