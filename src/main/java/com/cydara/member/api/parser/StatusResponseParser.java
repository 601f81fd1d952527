/*
 * Parses the reply of a status-only call into a StatusResponse. The stream overload first reads
 * the whole body into a string with ApiUtil, so both overloads pass the same JSON text to the
 * constructor.
 */
package com.cydara.member.api.parser;

import com.cydara.android.api.parser.JsonParser;
import com.cydara.android.api.util.ApiUtil;
import com.cydara.member.api.dataobject.StatusResponse;

import java.io.InputStream;

public class StatusResponseParser extends JsonParser {
	
	@Override
	protected Object parse(InputStream inputStream) throws Exception {
		String responseStrings = ApiUtil.convertInputStreamToString(inputStream);
		return new StatusResponse( responseStrings );
	}
	
	@Override
	protected Object parse(String result) throws Exception {
		return new StatusResponse(result);
	}
	
}
