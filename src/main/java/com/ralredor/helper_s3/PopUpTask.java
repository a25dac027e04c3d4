/*
 * Fetches a JSON configuration in the background from the address returned by the native
 * stringFromJNI2, copies fields of its "result" object into public static fields, then starts
 * MainActivity and finishes the launching Activity. The constructor sets url, doInBackground
 * passes it with the context to JsonClass.Getresponse2, and onPostExecute does the parsing on the
 * main thread. The domain and agent strings go through Helping2.convert and are also saved with
 * SharedPreference.SaveString. When a start or end status is "true", the listed packages are
 * checked with appInstalledOrNot, and that check decides the Flag extra sent to MainActivity.
 */
package com.ralredor.helper_s3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import naat.sharif.rasool.audio.video.hamd.MainActivity;

import org.json.JSONObject;

public class PopUpTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * Static, like the other config fields here, so the latest parsed values are shared across the
     * process, and a failed or skipped parse leaves earlier values in place.
     */
    public static String url = "" ;
    public static String Domain_Url = "";
    public static String Notification_Url="";
    public static String Agent = "";
    public static String inpage_ad="0";
    public static String Admob_banner;
    public static String Admob_native;
    public static String Admob_interstitial;
    public static String Adcolony_Appid;
    public static String Adcolony_Zoneid;
    public static String Dev_id;
    public static String App_id;
    public static String Facebook_banner;
    public static String Facebook_intesterial;
    public static String banner_url = "";
    public static String Rate_url;
    public static String fb_url;
    public static String tweet_url;
    public static String otherapps_url;
    public static String[] Banner_Ratio;
    public static String[] Interestitial_Ratio;
    public static String Email_id;
    public static String status_start;
    public static String status_end;
    public static String appodeal="";
    ProgressDialog pd;
    public static String is_download="1";
    public static String is_player="1";
    /**
     * Set per task and false by default; it becomes true only when the start status is "true" and
     * some listed package is missing, and it is then sent as the Flag extra.
     */
    boolean flag = false;
    public static String not_installed_packs= " ";
    /**
     * Each task keeps its own. It must be an Activity, because onPostExecute casts it to Activity
     * to finish it.
     */
    Context mcontxt;
    public static String btn_text;
    public  static final String PREF_NAME = "Admob_ids";
    // 0 - for private mode
    public static int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Each construction overwrites the static url with the native result, so the most recently
     * built task decides the address.
     */
    public PopUpTask(Context context)
    {
        mcontxt = context;
        url = stringFromJNI2();

    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Runs off the main thread; the execute arguments in params are ignored and the static url
        // is used instead.
        return new JsonClass().Getresponse2(url,mcontxt, 0);
    }
    public native String stringFromJNI2();

    @Override
    protected void onPostExecute(JSONObject object) {
        super.onPostExecute(object);

        // A null response skips parsing and shows a toast, but MainActivity is still started
        // below.
        if (object != null) {
            try {
                JSONObject jsonObj_result = object.getJSONObject("result");

             inpage_ad = jsonObj_result.getString("inpage_ad");
             // optString gives an empty string when "player" is absent, but each getString here
             // throws JSONException on a missing key; that exception reaches the empty catch and
             // leaves every later field unchanged.
             is_player =  jsonObj_result.optString("player");
             Notification_Url = jsonObj_result.getString("notification_url");
             appodeal = jsonObj_result.getString("appodeal");
             status_start = jsonObj_result.getString("status_start");
             fb_url = jsonObj_result.getString("facbook");
             tweet_url = jsonObj_result.getString("twitter");
             otherapps_url = jsonObj_result.getString("products");
             status_end = jsonObj_result.getString("status_end");

             Admob_banner = jsonObj_result.getString("admob_banner");
             Admob_native = jsonObj_result.getString("admob_native");
             Admob_interstitial = jsonObj_result.getString("admob_intesterial");
             Adcolony_Appid = jsonObj_result.getString("adcolony_appid");
             Adcolony_Zoneid = jsonObj_result.getString("adcolony_zoneid");
             Facebook_banner = jsonObj_result.getString("facebook_banner");
             Facebook_intesterial = jsonObj_result.getString("facebook_intesterial");
            Dev_id= jsonObj_result.getString("startapp_developer");
            App_id= jsonObj_result.getString("startapp_appid");

             String domain = jsonObj_result.getString("domain");
                // The converted value is kept both in the static field and in default shared
                // preferences under "domain_url", where SharedPreference.getValue can read it
                // later.
                Domain_Url = Helping2.convert(domain);
                SharedPreference.SaveString("domain_url", Domain_Url, mcontxt);

                String agent = jsonObj_result.getString("agent");
                Agent = Helping2.convert(agent);
                SharedPreference.SaveString("agent", Agent, mcontxt);

                String banner_ratio = jsonObj_result.getString("banner_ratio");
                // Splitting "a,b" gives ["a","b"]; an empty string gives a one-element array
                // holding "", not an empty array.
                Banner_Ratio = banner_ratio.split(",");

                String intesterial_ratio = jsonObj_result.getString("intesterial_ratio");
                Interestitial_Ratio = intesterial_ratio.split(",");

                Rate_url = jsonObj_result.getString("rate_url");
                Email_id = jsonObj_result.getString("email");
                is_download = jsonObj_result.getString("download");
                banner_url = jsonObj_result.getString("banner_url");

                String Packages = jsonObj_result.getString("packages");


                // Package checks run only when at least one status is "true"; otherwise
                // not_installed_packs keeps its earlier value and flag stays false.
                if (status_start.equals("true") ||  status_end.equals("true")) {

                    if (!Packages.equals(""))
                    {
                        // Reset to empty so that the first missing package is written without a
                        // leading comma.
                        not_installed_packs= "";
                        String[] pkc = Packages.split(",");
                        for (int i=0;i<pkc.length;i++)
                        {

                            // Builds a comma-separated list of missing packages; for "a,b,c" with
                            // only a installed, the result is "b,c".
                            if(!appInstalledOrNot(pkc[i]))
                            {
                                if(not_installed_packs.equals(""))
                                {
                                    not_installed_packs = pkc[i];
                                }
                                else
                                {
                                    not_installed_packs = not_installed_packs+","+pkc[i];
                                }
                            }
                        }
                    }

                    // Only the start status can raise the flag; an end status of "true" on its own
                    // fills not_installed_packs but does not set the flag.
                    if (status_start.equals("true") && !not_installed_packs.equals(""))
                    {
                        flag= true;

                    }
                }

            } catch (Exception e) {

            }
        }
        else {
            Toast.makeText(mcontxt,"Couldn't connect to server...",Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(mcontxt, MainActivity.class);
        if (object != null)
            intent.putExtra("Result",object.toString());
        else
        intent.putExtra("Result","");
        intent.putExtra("Flag",flag);

        // MainActivity is started before finish; the cast throws ClassCastException if the task
        // was built with a Context that is not an Activity.
        mcontxt.startActivity(intent);
        ((Activity) mcontxt).finish();

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, so
     * reaching the next line means the package is installed.
     */
    public boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mcontxt.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

}
