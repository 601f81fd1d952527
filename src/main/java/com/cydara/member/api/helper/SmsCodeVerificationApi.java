/*
 * Sends an SMS verification code to the membership server with a PUT request and reads back a
 * status result. A caller first passes the area code, mobile phone and code through setExtraInfo.
 * The base helper then takes the URL, method, headers, form body and parser from the overrides
 * below. StatusResponseParser turns the JSON reply into a StatusResponse. Nothing is cached, since
 * the expiration time is zero.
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

/**
 * (REST API) Submit SMS Code 
 * - PUT http(s)://{server_host}}/sms.php
 * <br/>
 *
 *	Sends area_code, mobile_phone and sms_code as form parameters.
 *
 */
public class SmsCodeVerificationApi extends MembershipApiHelper {
	public static final String TAG = SmsCodeVerificationApi.class.getSimpleName();
	
	private String areaCode = null;
	private String mobilePhone = null;
	private String smsCode = null;
	
	@Override
	protected ApiHelper.ApiParser<?> getApiParser() {
		return new StatusResponseParser();
	}

	@Override
	protected String generateURL(Object... ids) {
		return getURLTemplate();
	}

	@Override
	protected String getURLTemplate() {
		return ServerConfig.SERVER_URL + "/sms.php";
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
		// The form-encoded content type with a UTF-8 charset matches the entity built in
		// getHttpEntity, so the server decodes the parameters with the same charset used to encode
		// them.
		map.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		return map;
	}
	
	@Override
	protected HttpEntity getHttpEntity() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		// A null or empty value is left out of the form instead of being sent blank, so the body
		// holds only the parameters that were set.
		if(!TextUtils.isEmpty(areaCode)){
			postParameters.add(new BasicNameValuePair("area_code", areaCode));
		}
		if(!TextUtils.isEmpty(mobilePhone)){
			postParameters.add(new BasicNameValuePair("mobile_phone", mobilePhone));
		}
		if(!TextUtils.isEmpty(smsCode)){
			postParameters.add(new BasicNameValuePair("sms_code", smsCode));
		}
		
		HttpEntity httpEntity = null;
		// The exception is swallowed, so if encoding fails the method returns null instead of
		// throwing.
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
	 * Expects at least three arguments, in the order area code, mobile phone, SMS code. A shorter
	 * array throws ArrayIndexOutOfBoundsException, which is not caught here. String.valueOf turns
	 * non-string values into text; for example, an Integer area code of 852 becomes "852".
	 */
	@Override
	public void setExtraInfo(Object... obj) {
		this.areaCode = String.valueOf( obj[0] );
		this.mobilePhone = String.valueOf( obj[1] );
		this.smsCode = String.valueOf( obj[2]);
	}
}
