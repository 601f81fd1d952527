/*
 * Turns a JSON reply into an object with token and user_info fields: the base constructor and
 * parse see the text first, then the nested user_info object, when present, becomes a UserInfo.
 */
package com.cydara.member.api.dataobject;

import com.cydara.member.api.base.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoResult extends ErrorResponse {

    public String token = null;
    public UserInfo user_info = null;

    public UpdateUserInfoResult(String json) throws JSONException {
        super(json);
        JSONObject responseJsonObj = new JSONObject(json);
        parse(responseJsonObj);
        // optJSONObject gives null when the key is missing or is not an object, which leaves
        // user_info null.
        parseUserInfo(responseJsonObj.optJSONObject("user_info"));
    }

    private void parseUserInfo(JSONObject userInfoJsonObject) {
        if (userInfoJsonObject != null) {
            user_info = new UserInfo(userInfoJsonObject);
        }
    }
}
