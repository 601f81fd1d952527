/*
 * Turns server error codes into localized message text. A static table, filled once when the class
 * loads, links each code string to an Android string resource. getErrorMessage looks a code up and
 * asks TVBConfig for the message in TvbMembershipAuthApi.currentLanguage. When the code has no
 * entry, it returns the raw code instead. The table is private and is only written in the static
 * block, so it does not change after loading.
 */
package com.cydara.member.constant;

import android.content.Context;

import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;

import java.util.HashMap;

public class ErrorMessage {
	
	/**
	 * Keys must match the error code string exactly as received, so a code with extra whitespace
	 * or a different format is not found.
	 */
	private static final HashMap<String, Integer> ERROR_MAPPING = new HashMap<String, Integer> ();
	
	static {
		// Each code maps to the string resource named after that same code, so adding a code takes
		// both a new resource and a put here.
		ERROR_MAPPING.put("1010101", R.string.err_msg_1010101);
		ERROR_MAPPING.put("1010201", R.string.err_msg_1010201);
		ERROR_MAPPING.put("1010301", R.string.err_msg_1010301);
		ERROR_MAPPING.put("1010401", R.string.err_msg_1010401);
		
		ERROR_MAPPING.put("1020101", R.string.err_msg_1020101);
		ERROR_MAPPING.put("1020201", R.string.err_msg_1020201);
		ERROR_MAPPING.put("1020301", R.string.err_msg_1020301);
		ERROR_MAPPING.put("1020401", R.string.err_msg_1020401);
		ERROR_MAPPING.put("1020402", R.string.err_msg_1020402);
		
		ERROR_MAPPING.put("1030101", R.string.err_msg_1030101);
		ERROR_MAPPING.put("1030201", R.string.err_msg_1030201);
		ERROR_MAPPING.put("1030301", R.string.err_msg_1030301);
		ERROR_MAPPING.put("1030302", R.string.err_msg_1030302);
		ERROR_MAPPING.put("1030303", R.string.err_msg_1030303);
		ERROR_MAPPING.put("1030304", R.string.err_msg_1030304);
		ERROR_MAPPING.put("1030401", R.string.err_msg_1030401);
		ERROR_MAPPING.put("1030402", R.string.err_msg_1030402);
		ERROR_MAPPING.put("1030501", R.string.err_msg_1030501);
		ERROR_MAPPING.put("1030502", R.string.err_msg_1030502);
		ERROR_MAPPING.put("1030601", R.string.err_msg_1030601);
		ERROR_MAPPING.put("1030701", R.string.err_msg_1030701);
		ERROR_MAPPING.put("1030702", R.string.err_msg_1030702);
		ERROR_MAPPING.put("1030703", R.string.err_msg_1030703);
		ERROR_MAPPING.put("1030704", R.string.err_msg_1030704);
		ERROR_MAPPING.put("1030705", R.string.err_msg_1030705);
		ERROR_MAPPING.put("1030801", R.string.err_msg_1030801);
		ERROR_MAPPING.put("1030802", R.string.err_msg_1030802);
		ERROR_MAPPING.put("1030803", R.string.err_msg_1030803);
		
		ERROR_MAPPING.put("2020101", R.string.err_msg_2020101);
		ERROR_MAPPING.put("2020201", R.string.err_msg_2020201);
		// Codes with the "_1" suffix are separate keys and are not derived from the base code, so
		// a caller must pass the suffixed string itself to get these messages.
		ERROR_MAPPING.put("2020101_1", R.string.err_msg_2020101_1);
		ERROR_MAPPING.put("2020201_1", R.string.err_msg_2020201_1);
		ERROR_MAPPING.put("2040101", R.string.err_msg_2040101);
		ERROR_MAPPING.put("2040201", R.string.err_msg_2040201);
		
		ERROR_MAPPING.put("3020101", R.string.err_msg_3020101);
		ERROR_MAPPING.put("3020201", R.string.err_msg_3020201);
		ERROR_MAPPING.put("3020301", R.string.err_msg_3020301);
		ERROR_MAPPING.put("3020302", R.string.err_msg_3020302);
		ERROR_MAPPING.put("3020401", R.string.err_msg_3020401);
		
		ERROR_MAPPING.put("4020101", R.string.err_msg_4020101);
		ERROR_MAPPING.put("4020201", R.string.err_msg_4020201);
		ERROR_MAPPING.put("4020202", R.string.err_msg_4020202);
		ERROR_MAPPING.put("4020203", R.string.err_msg_4020203);
		ERROR_MAPPING.put("4020301", R.string.err_msg_4020301);
		ERROR_MAPPING.put("4020302", R.string.err_msg_4020302);
		ERROR_MAPPING.put("4020401", R.string.err_msg_4020401);
		ERROR_MAPPING.put("4020501", R.string.err_msg_4020501);
		ERROR_MAPPING.put("4030101", R.string.err_msg_4030101);
		ERROR_MAPPING.put("4030201", R.string.err_msg_4030201);
		ERROR_MAPPING.put("4030202", R.string.err_msg_4030202);
		ERROR_MAPPING.put("4030301", R.string.err_msg_4030301);
		ERROR_MAPPING.put("4030401", R.string.err_msg_4030401);
		ERROR_MAPPING.put("4030402", R.string.err_msg_4030402);
		
		ERROR_MAPPING.put("5020101", R.string.err_msg_5020101);
		ERROR_MAPPING.put("5020201", R.string.err_msg_5020201);
		ERROR_MAPPING.put("5020301", R.string.err_msg_5020301);
		ERROR_MAPPING.put("5020302", R.string.err_msg_5020302);
		ERROR_MAPPING.put("5020401", R.string.err_msg_5020401);
		ERROR_MAPPING.put("5020402", R.string.err_msg_5020402);
		ERROR_MAPPING.put("5020403", R.string.err_msg_5020403);
		ERROR_MAPPING.put("5020404", R.string.err_msg_5020404);
		ERROR_MAPPING.put("5020405", R.string.err_msg_5020405);
	}
	
	/**
	 * Returns the localized text for a known code and the unchanged code otherwise, so a caller
	 * always gets something it can show. A null code has no entry in the map and comes back as
	 * null.
	 */
	public static String getErrorMessage(Context context, String errorCode) {
		// The context, the current language, the code and its resource id all go to
		// TVBConfig.getMessage, and that method decides how to combine them.
		return ERROR_MAPPING.containsKey(errorCode) ? TVBConfig.shareInstance().getMessage(context, TvbMembershipAuthApi.currentLanguage, errorCode, ERROR_MAPPING.get(errorCode))
													: errorCode;
	}
}
