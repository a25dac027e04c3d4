/*
 * Shows a server-driven popup built from the JSON string in the "Json" extra. It reads a "result"
 * object for an end status, a close-button switch and a page URL. When a URL is present, the page
 * loads in a WebView, and a spinning loader dialog stays up until a page finishes. Only navigation
 * to that exact URL stays inside the WebView; every other link is handed to an external app. When
 * Data.act exists, the activity stores itself there, and popupFlag is 1 while it is open and 0
 * once it is closed.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.ralredor.helper_s3.Data;

import org.json.JSONObject;

public class Popup extends Activity {
    ImageView close_btn;
    int popupFlag = 0;
    String web_url = "", status_end, close_button;
    WebView popup_web;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        popupFlag = 1;
        if (Data.act != null)
            Data.act.Popup = this;


        // A missing "Json" string finishes the activity at once, before any view is looked up.
        String Json = getIntent().getExtras().getString("Json");
        if (Json != null) {

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(Json);

                // Any JSON error is swallowed. Fields not yet read keep their earlier values,
                // which are null on a fresh create, and "" for web_url.
                status_end = jsonObj.getJSONObject("result").getString("status_end");
                close_button = jsonObj.getJSONObject("result").getString("close_btn");
                web_url = jsonObj.getJSONObject("result").getString("web_url");
            } catch (Exception e) {

            }
        } else {
            finish();
            return;
        }
        close_btn = (ImageView) findViewById(R.id.close_popup);
        popup_web = (WebView) findViewById(R.id.popup_web);

        // With an empty or missing web_url the WebView stays hidden and only the close control is
        // wired. A close_btn of "false" hides that control, leaving Back as the only way out.
        if (!web_url.equals("")) {
            // close_btn is read before web_url, so a non-empty web_url means close_button was also
            // set and has a value to compare here.
            if (close_button.equals("false")) {
                close_btn.setVisibility(View.GONE);
            }
            popup_web.setVisibility(View.VISIBLE);
            popup_web.getSettings().setJavaScriptEnabled(true);
            popup_web.getSettings().setAppCacheEnabled(true);
            popup_web.getSettings().setPluginState(WebSettings.PluginState.ON);
            popup_web.getSettings().setSaveFormData(true);
            popup_web.setWebViewClient(new WebViewClient());
            popup_web.setWebChromeClient(new WebChromeClient());
            popup_web.loadUrl(web_url);
            // This client replaces the plain one set above, so it is the one that handles
            // navigation and load callbacks from here on.
            popup_web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only an exact match stays in the WebView; for example, web_url with an added
                    // query string opens in an external app instead.
                    if (url != null && url.equals(web_url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(Popup.this, "No application can handle this request."
                                    + " Please install a webbrowser", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning true marks every navigation as handled here, so the WebView never
                    // follows a link by itself.
                    return true;
                }

                // This runs once per resource, and the null check creates the loader only once;
                // dialog is never reset to null afterwards, so later resources do not reopen it.
                public void onLoadResource(WebView view, String url) {
                    if (dialog == null)
                        Loader();
                }

                public void onPageFinished(WebView view, String url) {
                    try {
                        // If a page finishes before any resource created the dialog, dialog is
                        // null here and the catch absorbs the exception.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupFlag = 0;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        popupFlag = 0;
        finish();
        super.onBackPressed();
    }

    /**
     * Builds a titleless, transparent, non-cancelable dialog with an endlessly rotating image;
     * only onPageFinished dismisses it.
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
        Animation StartAnim = AnimationUtils.loadAnimation(Popup.this,
                R.anim.clockwise_rotation);
        StartAnim.setRepeatCount(Animation.INFINITE);
        img.startAnimation(StartAnim);
        dialog.show();
    }

}
