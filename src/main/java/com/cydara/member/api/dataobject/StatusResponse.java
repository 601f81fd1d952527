/*
 * Builds a reply object from JSON text by giving the raw text to the base constructor, then
 * parsing it again into a JSONObject for parse; malformed text throws JSONException.
 */
package com.cydara.member.api.dataobject;

import com.cydara.member.api.base.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse extends ErrorResponse {

    public String result = null;

    public StatusResponse(String json) throws JSONException {
        super(json);
        JSONObject responseJsonObj = new JSONObject(json);
        parse(responseJsonObj);
    }
}
