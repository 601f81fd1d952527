/*
 * Holds fixed choice lists for member profile fields. Each entry pairs a server-side code with a
 * label string resource and its index in the list. The static block fills every list once through
 * addOption, which sets each position to the list size at the time of insertion. As a result,
 * position equals the index, and display order follows insertion order rather than code order.
 * getItemPosition and getItemValue search a list by code, and combineOptions joins chosen labels
 * into one string.
 */
package com.cydara.member.constant;

import android.content.Context;

import com.cydara.member.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MemberOption {
	
	/**
	 * Positions stay equal to indexes only while these lists grow solely through addOption, by
	 * appending at the end.
	 */
	public static final ArrayList<Option> GENDER_LIST = new ArrayList<Option>();
	public static final ArrayList<Option> INTERESTS_LIST = new ArrayList<Option>();
	public static final ArrayList<Option> MONTHLY_INCOME_LIST = new ArrayList<Option>();
	public static final ArrayList<Option> OCCUPATION_LIST = new ArrayList<Option>();
	public static final ArrayList<Option> EDUCATION_LIST = new ArrayList<Option>();
	public static final ArrayList<Option> COUNTRIES_LIST = new ArrayList<Option>();
	
	static {
		// Gender
		addOption(GENDER_LIST, "F", R.string.female);
		addOption(GENDER_LIST, "M", R.string.male);
		
		// Interests
		addOption(INTERESTS_LIST, "9", R.string.interests_9);
		// Interests are listed in display order, so code "9" is at position 0 and "1" is at
		// position 1. A position cannot be worked out from the code.
		addOption(INTERESTS_LIST, "1", R.string.interests_1);
		addOption(INTERESTS_LIST, "6", R.string.interests_6);
		addOption(INTERESTS_LIST, "8", R.string.interests_8);
		addOption(INTERESTS_LIST, "10", R.string.interests_10);
		addOption(INTERESTS_LIST, "2", R.string.interests_2);
		addOption(INTERESTS_LIST, "7", R.string.interests_7);
		addOption(INTERESTS_LIST, "3", R.string.interests_3);
		addOption(INTERESTS_LIST, "4", R.string.interests_4);
		addOption(INTERESTS_LIST, "5", R.string.interests_5);
		addOption(INTERESTS_LIST, "11", R.string.interests_11);
		addOption(INTERESTS_LIST, "12", R.string.interests_12);
		addOption(INTERESTS_LIST, "13", R.string.interests_13);
		
		// Monthly Income
		addOption(MONTHLY_INCOME_LIST, "1", R.string.income_1);
		addOption(MONTHLY_INCOME_LIST, "2", R.string.income_2);
		addOption(MONTHLY_INCOME_LIST, "3", R.string.income_3);
		addOption(MONTHLY_INCOME_LIST, "4", R.string.income_4);
		addOption(MONTHLY_INCOME_LIST, "5", R.string.income_5);
		addOption(MONTHLY_INCOME_LIST, "6", R.string.income_6);
		addOption(MONTHLY_INCOME_LIST, "7", R.string.income_7);
		
		// Occupation
		addOption(OCCUPATION_LIST, "1", R.string.occupation_1);
		addOption(OCCUPATION_LIST, "2", R.string.occupation_2);
		addOption(OCCUPATION_LIST, "3", R.string.occupation_3);
		addOption(OCCUPATION_LIST, "4", R.string.occupation_4);
		addOption(OCCUPATION_LIST, "5", R.string.occupation_5);
		addOption(OCCUPATION_LIST, "6", R.string.occupation_6);
		addOption(OCCUPATION_LIST, "7", R.string.occupation_7);
		addOption(OCCUPATION_LIST, "8", R.string.occupation_8);
		addOption(OCCUPATION_LIST, "9", R.string.occupation_9);
		addOption(OCCUPATION_LIST, "10", R.string.occupation_10);
		addOption(OCCUPATION_LIST, "11", R.string.occupation_11);
		addOption(OCCUPATION_LIST, "12", R.string.occupation_12);
		addOption(OCCUPATION_LIST, "13", R.string.occupation_13);
		addOption(OCCUPATION_LIST, "14", R.string.occupation_14);
		addOption(OCCUPATION_LIST, "15", R.string.occupation_15);
		addOption(OCCUPATION_LIST, "16", R.string.occupation_16);
		addOption(OCCUPATION_LIST, "17", R.string.occupation_17);
		addOption(OCCUPATION_LIST, "18", R.string.occupation_18);
		addOption(OCCUPATION_LIST, "19", R.string.occupation_19);
		addOption(OCCUPATION_LIST, "20", R.string.occupation_20);
		addOption(OCCUPATION_LIST, "21", R.string.occupation_21);
		addOption(OCCUPATION_LIST, "22", R.string.occupation_22);
		addOption(OCCUPATION_LIST, "23", R.string.occupation_23);
		// Code "99" comes after the 23 numbered occupations, so it gets position 23.
		addOption(OCCUPATION_LIST, "99", R.string.occupation_99);
		
		// Education
		addOption(EDUCATION_LIST, "1", R.string.education_1);
		addOption(EDUCATION_LIST, "2", R.string.education_2);
		addOption(EDUCATION_LIST, "3", R.string.education_3);
		addOption(EDUCATION_LIST, "4", R.string.education_4);
		
		// Countries
		addOption(COUNTRIES_LIST, "HK", R.string.country_hk);
		addOption(COUNTRIES_LIST, "CN", R.string.country_cn);
		addOption(COUNTRIES_LIST, "MO", R.string.country_mo);
		addOption(COUNTRIES_LIST, "TW", R.string.country_tw);
		addOption(COUNTRIES_LIST, "SG", R.string.country_sg);
		addOption(COUNTRIES_LIST, "MY", R.string.country_my);
		addOption(COUNTRIES_LIST, "PH", R.string.country_ph);
		addOption(COUNTRIES_LIST, "ID", R.string.country_id);
		addOption(COUNTRIES_LIST, "TH", R.string.country_th);
		addOption(COUNTRIES_LIST, "VN", R.string.country_vn);
		addOption(COUNTRIES_LIST, "AU", R.string.country_au);
		addOption(COUNTRIES_LIST, "JP", R.string.country_jp);
		addOption(COUNTRIES_LIST, "KR", R.string.country_kr);
		addOption(COUNTRIES_LIST, "US", R.string.country_us);
		addOption(COUNTRIES_LIST, "CA", R.string.country_ca);
		addOption(COUNTRIES_LIST, "GB", R.string.country_gb);
		addOption(COUNTRIES_LIST, "99", R.string.country_99);
	}
	
	/**
	 * A single choice: serverId is the code exchanged with the server, resourceId is the label
	 * resource, and position is the zero-based index in the list that holds it.
	 */
	public static class Option {
		public String serverId = null;
		public int resourceId = 0;
		public int position = 0;
		
		public Option(String serverId, int resourceId, int position) {
			this.serverId = serverId;
			this.resourceId = resourceId;
			this.position = position;
		}
	}
	
	/**
	 * Appends with position set to the current size, so the first option in each list gets 0, the
	 * next gets 1, and so on.
	 */
	private static void addOption(ArrayList<Option> list, String serverId, int resId) {
		list.add(new Option(serverId, resId, list.size()));
	}
	
	/**
	 * Linear search that returns the position of the first option whose serverId equals the code.
	 * It returns -1 when the list or the code is null or nothing matches; for example, "M" in
	 * GENDER_LIST gives 1.
	 */
	public synchronized static int getItemPosition(ArrayList<Option> array, String serverId) {
		if (array != null) {
			for (Option option : array) {
				if (option != null && serverId != null) {
					if (serverId.equals(option.serverId)) {
						return option.position;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Runs the same search as getItemPosition but returns the label resource id. Callers must
	 * check for -1 before passing the result to getString.
	 */
	public synchronized static int getItemValue(ArrayList<Option> array, String serverId) {
		if (array != null) {
			for (Option option : array) {
				if (option != null && serverId != null) {
					if (serverId.equals(option.serverId)) {
						return option.resourceId;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Looks up each resource id in order and joins the labels with ", ", so two ids labelled A and
	 * B give "A, B". A null list and an empty list both give an empty string.
	 */
	public static String combineOptions(Context context, ArrayList<Integer> options) {
		StringBuffer sb = null;
		if (options != null) {
		    sb = new StringBuffer();
			for (Iterator<Integer> iterator = options.iterator(); iterator.hasNext();) {
				// Every element must be non-null and a valid string resource id, because it is
				// unboxed and then passed to context.getString.
				int resId = iterator.next().intValue();
				String optionString = context.getString(resId);
				sb.append(optionString);
				// The separator is added only when another element follows, so the result has no
				// trailing comma.
				if (iterator.hasNext()) {
					sb.append(", ");
				}
				
            }
			return sb.toString();
		}
		return "";
	}

}
