/*
 * Maps a store-front string to one of three constants; null and any unrecognised value fall back
 * to MYTV_SUPER.
 */
package com.cydara.media.enums;

/**
 * The version of store front
 */
public enum StoreFront {
	MYTV_SUPER,
	MYTV4_0,
	GOTV;
	
	private static final String _SUPER = "mytv_super";
	private static final String _4_0 = "mytv4_0";
	private static final String _GOTV = "gotv";
	
	public static StoreFront getStoreFront(String value) {
		if (value ==  null)
			return MYTV_SUPER;
		
		if (_SUPER.equals(value)) {
			return MYTV_SUPER;
		} else if (_4_0.equals(value)) {
			return MYTV4_0;
		} else if (_GOTV.equals(value)) {
			return GOTV;
		}
		// Matching is exact and case-sensitive, so "GOTV" in capitals also lands here.
		return MYTV_SUPER;
	}
}
