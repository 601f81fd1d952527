/*
 * Sends a POST to the social network endpoint with a provider name and that provider's access
 * token, and parses the reply into user info. setExtraInfo stores a membership token for the
 * header, plus the provider and access token for the form body. The base helper then reads the
 * URL, method, headers and entity from the overrides, and UserInfoParser builds a UserInfoResult
 * from the JSON reply. Responses are not cached.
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

/**
 * (REST API) Social Networking Service API - POST
 * http(s)://{server_host}}/sns.php
 */

public class SocialNetworkServiceApi extends MembershipApiHelper {
	
	private String token = null;
	private String provider = null;
	private String accessToken = null;
	
	@Override
	protected ApiHelper.ApiParser<?> getApiParser() {
		return new UserInfoParser();
	}

	@Override
	protected String generateURL(Object... ids) {
		return getURLTemplate();
	}

	@Override
	protected String getURLTemplate() {
		return ServerConfig.SERVER_URL + "/sns.php";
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
		HashMap<String, String> map = super.getExtraHttpHeaders();
		// The token header is added only when a non-empty token was given; otherwise the request
		// carries just the headers from the base helper.
		if(!TextUtils.isEmpty(token))
			map.put("Tvb-Membership-Token", token);
		return map;
	}
	
	@Override
	protected HttpEntity getHttpEntity() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		// Each value is sent only when non-empty, so a missing provider or access token is left
		// out of the form rather than sent blank.
		if(!TextUtils.isEmpty(provider)){
			postParameters.add(new BasicNameValuePair("provider", provider));
		}
		if(!TextUtils.isEmpty(accessToken)){
			postParameters.add(new BasicNameValuePair("access_token", accessToken));
		}
		
		HttpEntity httpEntity = null;
		try {
			httpEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		return httpEntity;
	}

	@Override
	protected long getCacheExpirationTime() {
		return 0;
	}

	/**
	 * Arguments go in the order token, provider, access token. A null array leaves all three
	 * fields unchanged. A short array throws inside the try, and the exception is printed. Fields
	 * assigned before the failure keep their new values and the rest keep their old ones. For
	 * example, two arguments update the token and provider but leave the earlier access token.
	 */
	@Override
	public void setExtraInfo(Object... obj) {
		try{
			if(obj != null){
				this.token = String.valueOf(obj[0]); //Tvb-Membership-Token
				this.provider = String.valueOf(obj[1]);
				this.accessToken = String.valueOf(obj[2]);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
