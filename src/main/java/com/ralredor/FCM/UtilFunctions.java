/*
 * Holds one static Bitmap that DownloadImage writes and FCMCallbackService reads.
 */
package com.ralredor.FCM;

import android.graphics.Bitmap;

public class UtilFunctions {

    public static Bitmap videoimage;

}
