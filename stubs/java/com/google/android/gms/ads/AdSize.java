// Stand-in for the AdMob SDK's AdSize: the banner size the app asks for.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}
