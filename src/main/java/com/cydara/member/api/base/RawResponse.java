/*
 * Keeps the unparsed reply text next to the Json data object it extends.
 */
package com.cydara.member.api.base;

import com.cydara.android.api.dataobject.Json;

public class RawResponse extends Json {
	
	public String rawData = null;
	
	public RawResponse(String rawData){
		this.rawData = rawData;
	}

}
