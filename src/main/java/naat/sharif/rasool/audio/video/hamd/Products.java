/*
 * Shows the page at PopUpTask.otherapps_url in a WebView with JavaScript turned on. The flag field
 * lets the first link navigation load inside the view and sends every later one to an external
 * app, with a toast when no app can handle it. Close_web finishes the activity, and onDestroy
 * tears down the WebView.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

public class Products extends Activity {
    WebView web;
    String Url;
    SharedPreferences pref;
    /**
     * Stays false until the first navigation the client handles; it is never reset while the
     * activity lives.
     */
    boolean flag = false;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_like);


        try {
            pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);

            Url = PopUpTask.otherapps_url;

        } catch (Exception e) {
            // If reading PopUpTask fails, Url stays null and the toast is the only sign of it.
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
                // The first navigation stays in the WebView, later ones open externally
                if (url != null && !flag) {
                    flag = true;
                    view.loadUrl(url);
                } else if (flag) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(Products.this, "No application can handle this request."
                                + " Please install a webbrowser", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true means the WebView never follows a link on its own; every branch
                // above decides what happens.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's children are removed before destroy() releases it, and this runs after
        // super.onDestroy().
        web.removeAllViews();
        web.destroy();
    }

    public void Close_web(View vw) {
        finish();
    }

    public void Loader() {
        // custom dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loader);
        dialog.setCancelable(false);
        ImageView img = (ImageView) dialog.findViewById(R.id.loader);
        Animation StartAnim = AnimationUtils.loadAnimation(Products.this,
                R.anim.clockwise_rotation);
        StartAnim.setRepeatCount(Animation.INFINITE);
        img.startAnimation(StartAnim);
        dialog.show();
    }
}
