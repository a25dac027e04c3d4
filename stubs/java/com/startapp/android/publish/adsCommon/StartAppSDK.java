// Stand-in for StartApp's StartAppSDK: nothing to initialise, as no ads are served.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String devId, String appId, boolean returnAds) {
    }
}
