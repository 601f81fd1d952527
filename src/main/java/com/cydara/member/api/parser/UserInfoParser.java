/*
 * Builds a UserInfoResult from a JSON reply. The stream overload reads the body into a string with
 * ApiUtil, and both overloads leave the parsing to the result's constructor.
 */
package com.cydara.member.api.parser;

import com.cydara.android.api.parser.JsonParser;
import com.cydara.android.api.util.ApiUtil;
import com.cydara.member.api.dataobject.UserInfoResult;

import java.io.InputStream;

public class UserInfoParser extends JsonParser{
	
	@Override
	protected Object parse(InputStream inputStream) throws Exception {
		String responseStrings = ApiUtil.convertInputStreamToString(inputStream);
		return new UserInfoResult( responseStrings );
	}
	
	@Override
	protected Object parse(String responseStrings) throws Exception {
		return new UserInfoResult( responseStrings );
	}
}
