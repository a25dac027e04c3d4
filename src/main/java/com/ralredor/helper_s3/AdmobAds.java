/*
 * Picks an ad network by a weighted draw from the ratio arrays in PopUpTask, then loads a banner
 * or an interstitial from it, moving down a fallback chain when a load fails. Banners go from
 * AdMob to Facebook to StartApp. Interstitials go from AdMob to Facebook to StartApp and back to
 * AdMob. A loaded interstitial records its network in the static Intadd, which Show reads to
 * display the matching ad before it draws again. Static counters rotate AdMob unit IDs across all
 * instances.
 */
package com.ralredor.helper_s3;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdmobAds {

    /**
     * Rotation index 0..2 for the interstitial unit ID, shared by all instances because it is
     * static. ad_n does the same for banners.
     */
    public static int ad_in = 0;
    public static int ad_n = 0;
    public static InterstitialAd interstitialAd;
    public static com.facebook.ads.InterstitialAd interstitialAdF;
    public static StartAppAd startAppAd;
    /**
     * Names the network whose interstitial last loaded ("admob", "facebook" or "startAppAd");
     * empty means nothing is ready. Nothing in this class sets it back to empty.
     */
    public static String Intadd = "";
    boolean flag = false;

    String mUrl;

    Context mcontext;
    RelativeLayout mBannerView;
    Activity act;
    AdView adView;
    private com.facebook.ads.AdView adViewF;


    /**
     * Interstitial mode draws a network and starts loading at once, so Show has something to
     * display after a load callback fires.
     */
    public AdmobAds(Activity context) {
        mcontext = context;
        act = context;
        flag = true;
        RandomizeInterestitial();
    }


    /**
     * Banner mode; every banner path adds views to bannerView, so it must be non-null.
     */
    public AdmobAds(Activity context, RelativeLayout bannerView) {
        mcontext = context;
        act = context;
        mBannerView = bannerView;
        RandomizeBanner();
    }

    /**
     * When Admob_banner holds commas, the first three IDs are used in turn through ad_n, so
     * successive calls give IDs 1, 2, 3, 1 and so on. Fewer than three comma-separated parts
     * throws ArrayIndexOutOfBoundsException out of this method.
     */
    private void ShowBanner(AdSize size) {


        adView = new AdView(mcontext);
        adView.setAdSize(size);

        String[] ids;
        if (PopUpTask.Admob_banner.contains(",")) {
            ids = PopUpTask.Admob_banner.split(",");
            String Id1 = ids[0];
            String Id2 = ids[1];
            String Id3 = ids[2];

            if (ad_n == 0) {
                ad_n = 1;
                adView.setAdUnitId(Id1);
            } else if (ad_n == 1) {
                ad_n = 2;
                adView.setAdUnitId(Id2);

            } else if (ad_n == 2) {
                ad_n = 0;
                adView.setAdUnitId(Id3);
            }
        } else {
            adView.setAdUnitId(PopUpTask.Admob_banner);

        }


        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdListener adlistener = new AdListener() {
            @Override
            public void onAdLoaded() {
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The Facebook banner is added to the same container, next to the failed AdMob
                // view.
                ShowFacebookAds();
                super.onAdFailedToLoad(i);
            }
        };


        adView.setAdListener(adlistener);
        // Clears earlier banners so only this AdView sits in the container.
        mBannerView.removeAllViews();
        mBannerView.addView(adView);


    }


    private void ShowFacebookAds() {
        // Fixed 50dp-high Facebook banner. An error hands off to StartApp, the last network in the
        // banner chain.
        adViewF = new com.facebook.ads.AdView(mcontext, PopUpTask.Facebook_banner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        mBannerView.addView(adViewF);
        adViewF.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ShowStartAppAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
                adViewF.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        adViewF.loadAd();
    }

    private void ShowStartAppAds() {
        try {
            // Initialises StartApp with the IDs in PopUpTask. If that throws, it retries with the
            // literal strings below. Both paths turn off the splash and automatic interstitials.
            StartAppSDK.init(act, PopUpTask.Dev_id, PopUpTask.App_id, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        } catch (Exception e) {
            StartAppSDK.init(act, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }

        Banner startAppBanner = new Banner(mcontext);

        mBannerView.setVisibility(View.VISIBLE);
        // Switches to wrap_content so the StartApp banner sets its own height. getLayoutParams
        // must already be non-null here.
        mBannerView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mBannerView.setGravity(Gravity.CENTER);
        mBannerView.addView(startAppBanner);

    }

    /**
     * Uses the same three-ID rotation as ShowBanner, but with ad_in, and replaces the static
     * interstitialAd each time.
     */
    public void AdmobAdsInterstitialAd() {
        interstitialAd = new InterstitialAd(mcontext);

        String[] ids;
        if (PopUpTask.Admob_interstitial.contains(",")) {
            ids = PopUpTask.Admob_interstitial.split(",");
            String Id1 = ids[0];
            String Id2 = ids[1];
            String Id3 = ids[2];

            if (ad_in == 0) {
                ad_in = 1;
                interstitialAd.setAdUnitId(Id1);
            } else if (ad_in == 1) {
                ad_in = 2;
                interstitialAd.setAdUnitId(Id2);

            } else if (ad_in == 2) {
                ad_in = 0;
                interstitialAd.setAdUnitId(Id3);
            }
        } else {
            interstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);

        }


        AdRequest request = new AdRequest.Builder().addTestDevice("").build();
        interstitialAd.loadAd(request);

        interstitialAd.setAdListener(new AdListener() {
                                         @Override
                                         public void onAdLoaded() {
                                             // Records "admob" only when the SDK reports the ad as
                                             // loaded.
                                             if (interstitialAd.isLoaded()) {
                                                 Intadd = "admob";
                                             }
                                         }

                                         @Override
                                         public void onAdFailedToLoad(int errorCode) {
                                             // Failure moves down the chain to a Facebook
                                             // interstitial.
                                             loadFbInterstitialAds();
                                         }


                                         @Override
                                         public void onAdClosed() {
                                             super.onAdClosed();
                                         }
                                     }

        );

    }


    private void loadFbInterstitialAds() {

        // Replaces the static interstitialAdF. An error moves on to StartApp, and success marks
        // "facebook" as ready.
        interstitialAdF = new com.facebook.ads.InterstitialAd(mcontext, PopUpTask.Facebook_intesterial);
        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadStartAppInterstitialAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Intadd = "facebook";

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
     * A StartApp failure calls AdmobAdsInterstitialAd, which closes the chain into a loop. If
     * every network keeps failing, the chain keeps repeating with no limit here, and ad_in
     * advances each round.
     */
    private void loadStartAppInterstitialAds() {
        try {
            StartAppSDK.init(act, PopUpTask.Dev_id, PopUpTask.App_id, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        } catch (Exception e) {
            StartAppSDK.init(act, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }

        startAppAd = new StartAppAd(mcontext);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Intadd = "startAppAd";
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                AdmobAdsInterstitialAd();
            }
        });


    }


    /**
     * Does nothing while Intadd is empty, which also means no new load starts. Otherwise it shows
     * the ad object that Intadd names, provided that object exists, and swallows any
     * NullPointerException.
     */
    public void Show() {
        if (!Intadd.equalsIgnoreCase("")) {

            try {
                if (Intadd.equalsIgnoreCase("admob") && interstitialAd != null) {
                    interstitialAd.show();
                } else if (Intadd.equalsIgnoreCase("facebook") && interstitialAdF != null) {
                    interstitialAdF.show();
                }
                else if (Intadd.equalsIgnoreCase("startAppAd") && startAppAd != null) {
                    startAppAd.showAd();
                }
                // Runs even when no branch matched, so every non-empty call starts a fresh draw
                // and load.
                RandomizeInterestitial();

            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Uses Banner_Ratio entries 0, 2 and 3 as weights. For example, 50, 0, 30, 20 weights AdMob
     * 50, Facebook 30 and StartApp 20. The array needs at least four entries. A non-numeric entry
     * is caught, network stays empty, and no banner loads.
     */
    public void RandomizeBanner() {


        RandomCollection<String> myRandomAds = new RandomCollection<>();
        String network = "";
        try {
            if (PopUpTask.Banner_Ratio != null && PopUpTask.Banner_Ratio.length != 0) {

                myRandomAds.add(Integer.parseInt(PopUpTask.Banner_Ratio[0]), "Admob");
                myRandomAds.add(Integer.parseInt(PopUpTask.Banner_Ratio[2]), "Facebook");

                myRandomAds.add(Integer.parseInt(PopUpTask.Banner_Ratio[3]), "StartApp");

                network = myRandomAds.next();

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // An empty network, caused by null or empty ratios or a bad number, loads nothing.
        if (network.equals("Admob")) {
            ShowBanner(AdSize.SMART_BANNER);
        } else if (network.equals("Facebook")) {
            ShowFacebookAds();
        } else if (network.equals("StartApp")) {
            ShowStartAppAds();
        }
    }

    /**
     * Uses Interestitial_Ratio entries 0 to 3. Only NullPointerException is caught here, so a
     * non-numeric entry throws NumberFormatException out to the constructor or to Show.
     */
    public void RandomizeInterestitial() {


        RandomCollection<String> myRandomAds = new RandomCollection<>();
        String network = "";
        try {
            if (PopUpTask.Interestitial_Ratio != null && PopUpTask.Interestitial_Ratio.length != 0) {

                myRandomAds.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]), "Admob");

                myRandomAds.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]), "Adcolony");

                myRandomAds.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]), "Facebook");

                myRandomAds.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]), "StartApp");

                network = myRandomAds.next();


            }
        } catch (NullPointerException e) {

        }
        if (network.equals("Admob")) {
            AdmobAdsInterstitialAd();
        } else if (network.equals("Facebook")) {
            loadFbInterstitialAds();
        } else if (network.equals("StartApp")) {
            loadStartAppInterstitialAds();
        }
    }


}
