/*
 * Fills a Bundle with player options: fixed common settings, then member token and id when a
 * member is logged in, and a DRM step that adds nothing. Each method writes into the given bundle
 * and returns it, so putDefaultBundle simply chains the three in order.
 */
package com.ixletor.tvbmytv.manager;

import android.os.Bundle;

import com.cydara.member.api.TvbMembershipAuthApi;

/**
 * Player option bundle manager
 */
public class PlayerBundleManager {

    public static Bundle putDefaultBundle(Bundle bundle) {
        bundle = putCommonBundle(bundle);
        bundle = putUserRelatedBundle(bundle);
        bundle = putVideoDRMBundle(bundle);
        return bundle;
    }

    public static Bundle putCommonBundle(Bundle bundle) {
        bundle.putBoolean("watermark_enable", true);
        bundle.putInt("hls_version", 2);
        bundle.putString("STORE_FONT", "gotv");
        return bundle;
    }

    public static Bundle putUserRelatedBundle(Bundle bundle) {
        if (TvbMembershipAuthApi.isLoggedIn()) {
            bundle.putString("member_token", TvbMembershipAuthApi.getToken());
            bundle.putString("member_id", TvbMembershipAuthApi.getMemberId());
        }
        return bundle;
    }

    public static Bundle putVideoDRMBundle(Bundle bundle) {
        return bundle;
    }
}
