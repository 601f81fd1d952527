/*
 * Wraps a JSON error reply: the parent keeps the raw text, which is parsed once here, handed to
 * parse, and read for error_code.
 */
package com.cydara.member.api.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response holding an error returned by the member service.
 */
public class ErrorResponse extends RawResponse {

	public String error_message = null;			// ErrorMessage
	public String error_code = null;
	
	public ErrorResponse(String rawData) throws JSONException {
		super(rawData);	

		JSONObject o_json = new JSONObject(rawData);
			
		parse(o_json);
			
		// A numeric 1030702 and a quoted "1030702" both become the string "1030702"; without
		// error_code the trace is printed and the field stays null.
		try{
			error_code = o_json.get("error_code").toString();
		}catch(Exception e){
			e.printStackTrace();
		}

	}


}
