/*
 * Shows the follow page at PopUpTask.tweet_url in a WebView, with a loader dialog from creation
 * until the first page finishes. Every navigation loads inside the WebView. The flag field tracks
 * a detour through the login page so that the next page after login sends the user back to the
 * follow URL. onDestroy dismisses the dialog and tears down the WebView.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralredor.helper_s3.PopUpTask;

public class TwitterFollow extends Activity {
    WebView web;
    String Url;
    SharedPreferences pref;
    /**
     * Set to true when the login page is requested, and cleared once the redirect back to the
     * follow URL has been made.
     */
    boolean flag = false;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_like);
        // The loader is created before loading begins, so dialog is non-null by the time
        // onPageFinished and onDestroy use it.
        Loader();


        try {
            pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);

            Url = PopUpTask.tweet_url;

        } catch (Exception e) {
            Toast.makeText(this, "Check your Internet Connection...", Toast.LENGTH_SHORT).show();
        }

        web = (WebView) findViewById(R.id.web_view);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setAppCacheEnabled(true);
        web.getSettings().setSaveFormData(true);
        web.setWebChromeClient(new WebChromeClient());
        web.loadUrl(Url);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // After the login page, the next Twitter page returns to the follow URL
                if (flag && url.startsWith("https://mobile.twitter.com/")) {
                    flag = false;
                    view.loadUrl(Url);
                } else if (url.startsWith("https://mobile.twitter.com/session/new?")) {
                    flag = true;
                    view.loadUrl(url);
                } else
                    view.loadUrl(url);
                return true;


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        dialog.dismiss();
        web.removeAllViews();
        web.destroy();
    }

    public void Close_web(View vw) {
        finish();
    }

    /**
     * Builds a titleless, transparent, non-cancelable dialog with an endlessly rotating image;
     * onPageFinished and onDestroy dismiss it.
     */
    public void Loader() {
        // custom dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loader);
        dialog.setCancelable(false);
        ImageView img = (ImageView) dialog.findViewById(R.id.loader);
        Animation StartAnim = AnimationUtils.loadAnimation(TwitterFollow.this,
                R.anim.clockwise_rotation);
        StartAnim.setRepeatCount(Animation.INFINITE);
        img.startAnimation(StartAnim);
        dialog.show();
    }
}
