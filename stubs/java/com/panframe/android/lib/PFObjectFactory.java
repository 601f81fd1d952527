package com.panframe.android.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the PanFrame SDK's factory of views and assets.
 */
public class PFObjectFactory {

    public static PFView view(Activity activity) {
        return new PFView(activity);
    }

    public static PFAsset assetFromUri(Context context, Uri uri, PFAssetObserver observer) {
        return new PFAsset(uri, observer);
    }
}
