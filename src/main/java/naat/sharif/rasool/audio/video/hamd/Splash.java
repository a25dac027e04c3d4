/*
 * Launch screen that loads the native library, records the package name and version code in static
 * fields, and starts one background task. When the stored "CountryCode" value is empty it runs
 * GetCountryCode; otherwise it runs PopUpTask. The public static fields are written here so other
 * classes can read them.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.os.Bundle;

import com.ralredor.helper_s3.AdMob;
import com.ralredor.helper_s3.GetCountryCode;
import com.ralredor.helper_s3.PopUpTask;
import com.ralredor.helper_s3.SharedPreference;

public class Splash extends Activity {
    static {
        // The static block loads the library once, when the class is first initialized, which is
        // before onCreate runs.
        System.loadLibrary("native-lib");
    }

    public static String imei_no = "";
    public static int versionCode = 0;
    public static String CountryCode = "";
    public static String package_name;

    AdMob ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash);
        ad = new AdMob();
        package_name = getApplicationContext().getPackageName();
        // This stores the version code in the static versionCode, which stays 0 if the package
        // lookup fails.
        getVersionCode();

        SharedPreference sh = new SharedPreference();

        CountryCode = sh.getValue("CountryCode", this);

        // Exactly one of the two tasks is started on each launch, depending only on the stored
        // value.
        if (CountryCode.equals("")) {
            GetCountryCode code = new GetCountryCode(this);
            code.execute();
        } else {
            PopUpTask pTsk = new PopUpTask(this);
            pTsk.execute();
        }
    }


    /**
     * Any lookup failure is swallowed, and the current static value is returned: 0 if it was never
     * set.
     */
    public int getVersionCode() {
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }
}
