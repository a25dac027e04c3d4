/*
 * Shows a server-driven popup from the JSON in the "Json" extra, in one of two modes chosen by its
 * "is_web" field. When is_web is "true", the web_url page is shown in a WebView; exact matches of
 * that URL stay inside, and any other link opens in an external app. In every other case it shows
 * a native card with a header, body text, an optional image and a button that opens btn_url
 * externally. The close button can be hidden in either mode. When Data.act exists, the activity
 * stores itself there, and popupFlag tracks whether it is open.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.ralredor.helper_s3.Data;

import org.json.JSONObject;

public class PopupActivity extends Activity {
    TextView Detail_txt, Headlines_txt;
    Button close_btn, browse_btn;
    /**
     * close_button, is_web and image_url start as "" so the equals checks below have a value to
     * compare even when their keys are missing; the other strings start as null.
     */
    String status_end, close_button = "", is_web = "", web_url, header, body_text, target_url, btn_text, image_url = "";
    int popupFlag = 0;
    SmartImageView image;
    WebView popup_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_news);
        popupFlag = 1;
        if (Data.act != null)
            Data.act.popActivity = this;


        // A missing "Json" string finishes the activity at once, before any view is set up.
        String Json = getIntent().getExtras().getString("Json");
        if (Json != null) {

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(Json);

                // Keys are read in this order, and the first missing key throws. That key and all
                // later fields keep their defaults because the exception is swallowed: "" for
                // close_btn, is_web and img_url, null for the others.
                status_end = jsonObj.getJSONObject("result").getString(
                        "status_end");
                close_button = jsonObj.getJSONObject("result").getString(
                        "close_btn");
                is_web = jsonObj.getJSONObject("result").getString(
                        "is_web");
                web_url = jsonObj.getJSONObject("result").getString(
                        "web_url");
                header = jsonObj.getJSONObject("result").getString(
                        "header");
                body_text = jsonObj.getJSONObject("result").getString(
                        "body");
                target_url = jsonObj.getJSONObject("result").getString(
                        "btn_url");
                btn_text = jsonObj.getJSONObject("result").getString(
                        "btn_text");
                image_url = jsonObj.getJSONObject("result").getString(
                        "img_url");
            } catch (Exception e) {

            }
        } else {
            finish();
            return;
        }
        Headlines_txt = (TextView) findViewById(R.id.headlines_popup);
        Detail_txt = (TextView) findViewById(R.id.details_popup);
        close_btn = (Button) findViewById(R.id.close_popup);
        browse_btn = (Button) findViewById(R.id.browse_btn);
        browse_btn.setText(btn_text);
        image = (SmartImageView) findViewById(R.id.image);
        popup_web = (WebView) findViewById(R.id.popup_web);
        // Only the exact string "true" selects web mode; any other value, including a missing key,
        // shows the native card.
        if (is_web.equals("true")) {
            if (close_button.equals("false")) {
                close_btn.setVisibility(View.GONE);
            }
            Headlines_txt.setVisibility(View.GONE);
            Detail_txt.setVisibility(View.GONE);
            browse_btn.setVisibility(View.GONE);
            popup_web.setVisibility(View.VISIBLE);
            popup_web.getSettings().setJavaScriptEnabled(true);
            popup_web.getSettings().setAppCacheEnabled(true);
            popup_web.getSettings().setPluginState(WebSettings.PluginState.ON);
            popup_web.getSettings().setSaveFormData(true);
            popup_web.setWebViewClient(new WebViewClient());
            popup_web.setWebChromeClient(new WebChromeClient());
            popup_web.loadUrl(web_url);
            popup_web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only an exact match of web_url stays in the WebView, and returning true
                    // keeps the WebView from following any other link on its own.
                    if (url != null && url.equals(web_url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(PopupActivity.this, "No application can handle this request."
                                    + " Please install a webbrowser", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
            });
        } else {
            // The close button is hidden only for the exact string "false", which leaves Back as
            // the way out.
            if (close_button.equals("false")) {
                close_btn.setVisibility(View.GONE);
            }
            Headlines_txt.setVisibility(View.VISIBLE);
            Detail_txt.setVisibility(View.VISIBLE);
            browse_btn.setVisibility(View.VISIBLE);
            popup_web.setVisibility(View.GONE);
            browse_btn.setText(btn_text);

            if (!image_url.equals("")) {
                image.setVisibility(View.VISIBLE);
                // SmartImageView fetches the image from the URL and is given the launcher icon as
                // its fallback resource.
                image.setImageUrl(image_url, R.drawable.ic_launcher);
            } else
                image.setVisibility(View.VISIBLE);
            browse_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Any failure here shows the toast, including a null target_url, which
                        // makes Uri.parse throw, and a URI that no installed app can open.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(target_url));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(PopupActivity.this,
                                "No application can handle this request."
                                        + " Please install a webbrowser", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            Headlines_txt.setText(header);
            Detail_txt.setText(body_text);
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
        // popupFlag is reset on both exit paths, the close button and Back.
        popupFlag = 0;
        finish();
        super.onBackPressed();
    }

}
