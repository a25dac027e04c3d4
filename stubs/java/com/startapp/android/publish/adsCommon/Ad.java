// Stand-in for StartApp's Ad: the ad object handed to listeners.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
