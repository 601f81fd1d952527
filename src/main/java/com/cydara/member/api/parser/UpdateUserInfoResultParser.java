/*
 * Turns the reply of the profile update call into an UpdateUserInfoResult. The stream overload
 * reads the body into a string first, so both overloads hand identical JSON text to the result's
 * constructor, which does the actual parsing.
 */
package com.cydara.member.api.parser;

import com.cydara.android.api.parser.JsonParser;
import com.cydara.android.api.util.ApiUtil;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;

import java.io.InputStream;

public class UpdateUserInfoResultParser extends JsonParser {
	
	@Override
	protected Object parse(InputStream inputStream) throws Exception {
		String responseStrings = ApiUtil.convertInputStreamToString(inputStream);
		return new UpdateUserInfoResult(responseStrings);
	}
	
	@Override
	protected Object parse(String responseStrings) throws Exception {
		return new UpdateUserInfoResult(responseStrings);
	}
}
