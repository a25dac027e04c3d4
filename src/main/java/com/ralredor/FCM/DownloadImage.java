/*
 * Downloads one image off the UI thread and decodes it to a Bitmap. The result is both returned
 * and stored in the shared UtilFunctions.videoimage field, and any error returns null and leaves
 * that field as it was.
 */
package com.ralredor.FCM;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

    public DownloadImage()
    {}

    Bitmap mIcon = null;

    protected void onPreExecute(){
        Log.i("Async-Example", "onPreExecute Called");

    }


    protected Bitmap doInBackground(String... urls) {

        // Only urls[0] is used; an empty or malformed string makes new URL throw, and the catch
        // turns that into a null result.
        try (InputStream in = new URL(urls[0]).openStream()) {
            mIcon = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        UtilFunctions.videoimage=mIcon;



        return mIcon;
    }

    protected void onPostExecute(Bitmap result) {

    }
}
