/*
 * Shows one interstitial ad, choosing the network from server-supplied weights, and finishes
 * itself once the ad is closed or none could be shown. The AdMob and Facebook loaders fall back to
 * each other on failure. The flags int_ad_cal and int_f_ad_cal decide when that chain stops. ad_in
 * is static, so successive launches rotate across three AdMob unit ids.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralredor.helper_s3.PopUpTask;
import com.ralredor.helper_s3.RandomCollection;

public class LoadAdActivity extends Activity {
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Survives across launches within the process: values 0, 1 and 2 select the first, second and
     * third comma-separated AdMob id in turn, then wrap back to 0.
     */
    public static int ad_in=0;
    public static com.facebook.ads.InterstitialAd interstitialAdF;
    /**
     * int_ad_cal is set when an AdMob ad loads or when either failure handler starts the other
     * network; int_f_ad_cal is set only when a Facebook ad loads.
     */
    boolean  int_ad_cal=false;
    boolean  int_f_ad_cal=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adlayout);
        RandomizeInterestitial();
    }
    private void loadAdmobint(){
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // A comma marks a list of ids, and the rotation reads indexes 0 to 2, so such a list needs
        // at least three entries.
        if (PopUpTask.Admob_interstitial.contains(",")) {

            String[] admob_ids = PopUpTask.Admob_interstitial.split(",");

            if (ad_in == 0) {
                ad_in = 1;
                mInterstitialAd.setAdUnitId(admob_ids[0]);
            } else if (ad_in == 1) {
                ad_in = 2;
                mInterstitialAd.setAdUnitId(admob_ids[1]);
            } else if (ad_in == 2) {
                ad_in = 0;
                mInterstitialAd.setAdUnitId(admob_ids[2]);
            }

        } else {

            mInterstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);
        }

        AdRequest adRequest=new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad shows as soon as it loads, and onAdClosed then finishes the screen.
                mInterstitialAd.show();
                int_ad_cal=true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // From an AdMob start: AdMob fails and Facebook is tried; if that also fails,
                // int_ad_cal is already true, so the screen finishes.
                if (!int_f_ad_cal){
                    loadFbInterstitialAds();
                    int_ad_cal=true;
                }else {
                    finish();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }
    private void loadFbInterstitialAds(){
        interstitialAdF = new InterstitialAd(this, PopUpTask.Facebook_intesterial);
        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // From a Facebook start: it fails with int_ad_cal false, so AdMob is tried. If
                // AdMob fails too, int_f_ad_cal is still false and Facebook is tried again, and
                // its second error finishes the screen.
                if (!int_ad_cal){
                    loadAdmobint();
                    int_ad_cal=true;
                }else {
                    finish();
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAdF.show();
                int_f_ad_cal=true;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdF.loadAd();
    }

    /**
     * Pairs the four Interestitial_Ratio entries with network labels in a fixed order, then takes
     * the next result from RandomCollection as the chosen network.
     */
    public void RandomizeInterestitial() {
        RandomCollection<String> weightedRandomInt = new RandomCollection<>();
        // ad stays empty when the ratio array is null or empty or a weight is not a number.
        String ad="";
        try {
            if (PopUpTask.Interestitial_Ratio!=null && PopUpTask.Interestitial_Ratio.length != 0) {
                weightedRandomInt.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]),"Admob");
                weightedRandomInt.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]),"Adcolony");
                weightedRandomInt.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]),"Facebook");
                weightedRandomInt.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]),"StartApp");
                ad = weightedRandomInt.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only the Admob and Facebook picks load an ad; an Adcolony, StartApp or empty pick starts
        // nothing.
        if (ad.equals("Admob")) {
            loadAdmobint();
        }
        else if (ad.equals("Facebook")) {
            loadFbInterstitialAds();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
