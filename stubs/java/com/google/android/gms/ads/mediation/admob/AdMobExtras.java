package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads' AdMob extras: the targeting values sent with a request. No
 * request is sent, so nothing reads them.
 */
public class AdMobExtras {

    public AdMobExtras(Bundle extras) {
    }
}
