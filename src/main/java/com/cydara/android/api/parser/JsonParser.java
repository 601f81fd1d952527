/*
 * Base for JSON response parsers. The public parse(Object) entry point routes a stream or a string
 * to the matching abstract overload that a subclass supplies, and any other input type fails with
 * an exception. Subclasses can use the static helpers. Their stream versions read the whole stream
 * into a string through ApiUtil and then delegate to the string versions, so JSONObject and
 * JSONArray are always built from text.
 */
package com.cydara.android.api.parser;

import com.cydara.android.api.ApiHelper;
import com.cydara.android.api.util.ApiUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser implements ApiHelper.ApiParser<Object> {
    
    public static final String TAG = JsonParser.class.getSimpleName();

    protected abstract Object parse(InputStream input) throws Exception;
    protected abstract Object parse(String input) throws Exception;
    
    @Override
    public Object parse(Object input) throws Exception {
        // String.valueOf on a String returns that same text. A null input matches neither check
        // and reaches the exception.
        if (input instanceof InputStream) {
            return parse(InputStream.class.cast(input));
        } else if (input instanceof String) {
            return parse(String.valueOf(input));
        } else {
            throw new Exception(JsonParser.class.getSimpleName() + " input data type not support!");
        }
    }
    
    protected static JSONObject getJSONObject(InputStream jsonInput) throws NullPointerException, UnsupportedEncodingException, JSONException, IOException, Exception {
        return getJSONObject(ApiUtil.convertInputStreamToString(jsonInput));
    }
    
    protected static JSONObject getJSONObject(String jsonString) throws NullPointerException, JSONException, Exception {
        return new JSONObject(jsonString);
    }

    protected static JSONArray getJSONArray(InputStream jsonInput) throws NullPointerException, UnsupportedEncodingException, JSONException, IOException, Exception {
        return getJSONArray(ApiUtil.convertInputStreamToString(jsonInput));
    }
    
    protected static JSONArray getJSONArray(String jsonString) throws NullPointerException, JSONException, Exception {
        return new JSONArray(jsonString);
    }
    
}
