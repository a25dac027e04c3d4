package com.ralredor.helper_s3;

import android.app.Activity;
import android.os.AsyncTask;

import naat.sharif.rasool.audio.video.hamd.Splash;

import org.json.JSONObject;

/**
 * Looks up the country code once, stores it as "CountryCode" and then runs PopUpTask as Splash
 * does. A failed lookup stores nothing, so the next start asks again.
 */
public class GetCountryCode extends AsyncTask<Void, Void, JSONObject> {
    Activity activity;

    public GetCountryCode(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return new JsonClass().Getresponse("http://ip-api.com/json");
    }

    @Override
    protected void onPostExecute(JSONObject object) {
        if (object != null) {
            Splash.CountryCode = object.optString("countryCode");
            SharedPreference.SaveString("CountryCode", Splash.CountryCode, activity);
        }
        new PopUpTask(activity).execute();
    }
}
