/*
 * Shows the page at PopUpTask.fb_url in a WebView, with a spinning loader dialog over it until a
 * page finishes loading. Loader runs first, so the dialog is up while the WebView is configured.
 * The custom WebViewClient dismisses the dialog in onPageFinished and keeps link navigation inside
 * the same WebView. Close_web takes a View so it can act as a click handler that ends the screen.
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

public class FacebookLike extends Activity
{
   WebView web;
    String Url;
    Dialog dialog;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_like);
        Loader();
        try {
            pref=getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);
            // A failure reading these only shows a toast, and WebView setup continues either way.
            Url= PopUpTask.fb_url;
        }catch (Exception e){
            Toast.makeText(FacebookLike.this, "Check your Internet Connection...", Toast.LENGTH_SHORT).show();
        }


        web=(WebView)findViewById(R.id.web_view);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setAppCacheEnabled(true);
        web.getSettings().setSaveFormData(true);

        // This client is replaced a few lines below before onCreate returns, so page callbacks
        // from loadUrl reach the second client.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient());
        web.loadUrl(Url);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished fires for every page, including links followed later, so the
                // check skips a dialog that is already gone.
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog is created by Loader at the start of onCreate, so it is set by the time the
        // screen is destroyed.
        dialog.dismiss();
        web.removeAllViews();
        web.destroy();
    }

    public void Close_web(View v){
        finish();
    }
    /**
     * Builds an untitled, non-cancelable dialog on a transparent background, holding an image spun
     * endlessly by clockwise_rotation; only onPageFinished or onDestroy dismiss it.
     */
    public void Loader(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.loader);
        dialog.setCancelable(false);
        ImageView custom_loader=(ImageView)dialog.findViewById(R.id.loader);
        Animation rotation = AnimationUtils.loadAnimation(FacebookLike.this, R.anim.clockwise_rotation);
        rotation.setRepeatCount(Animation.INFINITE);
        custom_loader.startAnimation(rotation);
        dialog.show();

    }
}
