/*
 * Holds an editable copy of a member's profile fields and tracks which interest options are
 * ticked. The constructor fills interestSelectedMap with every option from
 * MemberOption.INTERESTS_LIST set to false. It then marks as true the ids found in the
 * comma-separated interest string held by the TvbMemberInfo singleton, so that singleton should be
 * initialised first or nothing starts ticked. Callers toggle map values and then call
 * updateInterestStr to turn the selection back into interestStr. Both methods lock on the
 * instance.
 */
package com.cydara.member.singleton;

import android.text.TextUtils;

import com.cydara.member.constant.MemberOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class TempMemberInfo {

	public String nickname = null;
	public String email = null;
	public String emailStatus = null;
	public String mobile = null;
	public String mobileStatus = null;
	public String facebookAccount = null;
	public String surname = null;
	public String firstName = null;
	public String gender = null;
	public String brithday = null;
	public String country = null;
	public String education = null;
	public String occupation = null;
	public String income = null;
	/** comma separated ids of the selected interests */
	public String interestStr = null;
	/**
	 * Keys are option server ids in INTERESTS_LIST order, which the LinkedHashMap keeps, and
	 * values say whether each is selected.
	 */
	public LinkedHashMap<String, Boolean> interestSelectedMap = null;
	public boolean isSubscribe = false;
	public String fb_id = null;
	public String fb_name = null;
	public String fb_map_time = null;
	public String fb_last_login_date = null;

	public TempMemberInfo() {

		initInterestMapping();
	}

	/**
	 * Fills the interest map with all options, marking the ones already stored
	 * for the member as selected.
	 */
	private synchronized void initInterestMapping() {

		interestSelectedMap = new LinkedHashMap<String, Boolean>();

		for (MemberOption.Option option : MemberOption.INTERESTS_LIST) {
			interestSelectedMap.put(option.serverId, false);
		}

		String existInterestStr = TvbMemberInfo.getInstance().getInterest();

		if (!TextUtils.isEmpty(existInterestStr)) {
			for (String exsitInterestId : existInterestStr.split(",")) {
				// Stored ids that are not in INTERESTS_LIST are skipped here, so they drop out of
				// interestStr once updateInterestStr runs.
				if (interestSelectedMap.containsKey(exsitInterestId)) {
					interestSelectedMap.put(exsitInterestId, true);
				}
			}
		}
	}

	/**
	 * Rebuilds interestStr from the selected entries of the interest map.
	 */
	public synchronized void updateInterestStr() {

		if (interestSelectedMap != null) {

			StringBuffer newInterestStr = new StringBuffer();
			List<String> selectedInterestIdList = new ArrayList<String>();

			Set<String> interestIdSet = interestSelectedMap.keySet();

			for (String interestId : interestIdSet) {

				if (interestSelectedMap.get(interestId)) {

					selectedInterestIdList.add(interestId);
				}
			}

			Iterator<String> iterator = selectedInterestIdList.iterator();

			while (iterator.hasNext()) {

				String interestId = iterator.next();
				newInterestStr.append(interestId);
				// A comma is added only between ids: selected "a" and "c" give "a,c". No selection
				// gives "", while a null map gives null.
				if (iterator.hasNext()) {
					newInterestStr.append(",");
				}
			}

			interestStr = newInterestStr.toString();
		} else {
			interestStr = null;
		}
	}
}
