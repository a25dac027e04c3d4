/*
 * Runs the home screen. It reads a JSON result string and a popup flag from the launching intent,
 * loads a banner ad, and wires a sliding drawer and navigation buttons that open the audio, video,
 * download, favourites and search screens or share the app. A bell image turns notifications on
 * and off. That choice is stored under "alarm" in SharedPreference, sent to the server by
 * setNotification, and mirrored by Firebase topic subscriptions. The back key either closes or
 * reopens the popup or asks whether to exit. Result, packagename and versionCode are public
 * static, so they can be read outside this activity once onCreate has run.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralredor.audiocategory.AudioCategory;
import com.ralredor.downloads.Download_List_Activity;
import com.ralredor.favourites.Favourites;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.Data;
import com.ralredor.helper_s3.PopUpTask;
import com.ralredor.helper_s3.SharedPreference;
import com.ralredor.helper_s3.ShowDialog;
import com.ralredor.search.Search;
import com.ralredor.videocategory.VideoCategory;

import java.io.File;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	ImageView Rateus_img;
	/**
	 * JSON text taken from the "Result" extra. It is passed to Popup as "Json", and onBackPressed
	 * parses it for result.status_end.
	 */
	public static String Result;
	Toast toast;
	public static String packagename;
	Button Favourites_btn, Download_btn, Search_btn;
	ImageView Share_img;
	Context mcontext;
	SharedPreferences pref;
	AdmobAds ad;
	Button Audio_btn, Video_btn;
	AdView adView;
	public Popup Popup;
	RelativeLayout Banner_Adview;
	boolean check_Xmemory;
	Button slide_btn;
	/**
	 * Set true once onBackPressed has reopened the popup, so the status_end branch for a held
	 * Popup does not open it again. Each drawer action that starts another screen sets it back to
	 * false.
	 */
	public PopupActivity popActivity = null;
	SlidingDrawer slidingDrawer;
	public static int versionCode = 0;
	private Boolean status = false;
	private SharedPreference sharedPreferences;
	/**
	 * Push token, reused from the "device_id" preference when one is stored; otherwise
	 * setNotification fetches and saves a new one.
	 */
	private String fcmToken = "";
	/**
	 * Last "alarm" value read by the bell click: "0" means off and "1" means on.
	 */
	private String alarmonoff = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Rateus_img = (ImageView) findViewById(R.id.rateus_img);

		sharedPreferences = new SharedPreference();
		// When the stored value is "1", the bell is shown as on. When nothing is stored yet and a
		// notification URL is configured, on becomes the default and "1" is saved. Any other
		// value, such as "0", keeps the layout's default bell image.
		if (SharedPreference.getValue("alarm", this).equalsIgnoreCase("1")) {
			Rateus_img
					.setBackgroundResource(R.drawable.bell_normal_selected);
		} else if (SharedPreference.getValue("alarm", this).equalsIgnoreCase("") && !(PopUpTask.Notification_Url.equals(""))) {
			SharedPreference.SaveString("alarm", "1", this);
			Rateus_img
					.setBackgroundResource(R.drawable.bell_normal_selected);
		}

		mcontext = MainActivity.this;
		pref = getSharedPreferences("Admob_ids",
				PopUpTask.PRIVATE_MODE);

		// The launching intent must carry extras; with no extras, getExtras() returns null and
		// this line throws.
		Result = getIntent().getExtras().getString("Result");
		packagename = getApplication().getPackageName();

		// Only fills the static versionCode; the return value is not needed here.
		getVersionCode();

		// loading banner ad
		try {
			Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
			Banner_Adview.removeAllViews();
			ad = new AdmobAds(MainActivity.this, Banner_Adview);
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT)
					.show();
		}

		slidingDrawer = (SlidingDrawer) findViewById(R.id.main_slider);
		// Raises the drawer above its sibling views so its content overlays the buttons when it
		// opens.
		slidingDrawer.bringToFront();

		slide_btn = (Button) findViewById(R.id.handle);
		// The handle image follows the drawer state: the close icon while it is open, the open
		// icon once it is closed again.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				slide_btn
						.setBackgroundResource(R.drawable.dropdown_close);
			}
		});
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						slide_btn
								.setBackgroundResource(R.drawable.dropdown_open);
					}
				});
		Audio_btn = (Button) findViewById(R.id.audio_btn);
		Video_btn = (Button) findViewById(R.id.video_btn);

		Favourites_btn = (Button) findViewById(R.id.favourites_btn);
		Download_btn = (Button) findViewById(R.id.download_btn);
		Search_btn = (Button) findViewById(R.id.search_btn);
		Share_img = (ImageView) findViewById(R.id.share_img);
		// A download flag of "0" hides the download button; a view that is GONE also takes no
		// clicks.
		if (PopUpTask.is_download.equalsIgnoreCase("0")) {
			Download_btn.setVisibility(View.GONE);

		}

		Audio_btn.setOnClickListener(this);
		Video_btn.setOnClickListener(this);
		Favourites_btn.setOnClickListener(this);
		Download_btn.setOnClickListener(this);
		Search_btn.setOnClickListener(this);
		Share_img.setOnClickListener(this);
		Rateus_img.setOnClickListener(this);

		// With Flag true, the popup opens at once with the same Result JSON. Data.act is set to
		// this activity before the start.
		if (getIntent().getExtras().getBoolean("Flag") == true) {
			Intent intent = new Intent(mcontext, Popup.class);
			intent.putExtra("Json", Result);
			Data.act = MainActivity.this;
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {

		// Each navigation case starts its screen, then sets its own button to the selected
		// drawable and the other five to unselected, so exactly one of the six is highlighted. The
		// bell is not part of this group.
		switch (v.getId()) {
		case R.id.audio_btn:
			Intent audio = new Intent(mcontext, AudioCategory.class);
			startActivity(audio);
			Share_img.setBackgroundResource(R.drawable.icon_share_unselected);
			Audio_btn.setBackgroundResource(R.drawable.audio_selected);
			Video_btn.setBackgroundResource(R.drawable.video_unselected);
			Favourites_btn.setBackgroundResource(R.drawable.favourites_unselected);
			Download_btn.setBackgroundResource(R.drawable.download_unselected);
			Search_btn.setBackgroundResource(R.drawable.search_unselected);
			break;

		case R.id.video_btn:
			Intent video = new Intent(mcontext, VideoCategory.class);
			startActivity(video);
			Share_img.setBackgroundResource(R.drawable.icon_share_unselected);
			Audio_btn.setBackgroundResource(R.drawable.audio_unselected);
			Video_btn.setBackgroundResource(R.drawable.video_selected);
			Favourites_btn.setBackgroundResource(R.drawable.favourites_unselected);
			Download_btn.setBackgroundResource(R.drawable.download_unselected);
			Search_btn.setBackgroundResource(R.drawable.search_unselected);
			break;

		case R.id.download_btn:
			Intent down = new Intent(mcontext, Download_List_Activity.class);
			startActivity(down);
			Share_img.setBackgroundResource(R.drawable.icon_share_unselected);
			Audio_btn.setBackgroundResource(R.drawable.audio_unselected);
			Video_btn.setBackgroundResource(R.drawable.video_unselected);
			Favourites_btn.setBackgroundResource(R.drawable.favourites_unselected);
			Download_btn.setBackgroundResource(R.drawable.download_selected);
			Search_btn.setBackgroundResource(R.drawable.search_unselected);
			break;

		case R.id.favourites_btn:
			Intent mark = new Intent(mcontext, Favourites.class);
			startActivity(mark);
			Share_img.setBackgroundResource(R.drawable.icon_share_unselected);
			Audio_btn.setBackgroundResource(R.drawable.audio_unselected);
			Video_btn.setBackgroundResource(R.drawable.video_unselected);
			Favourites_btn.setBackgroundResource(R.drawable.favourites_selected);
			Download_btn.setBackgroundResource(R.drawable.download_unselected);
			Search_btn.setBackgroundResource(R.drawable.search_unselected);
			break;

		case R.id.search_btn:
			Intent search = new Intent(mcontext, Search.class);
			startActivity(search);
			Share_img.setBackgroundResource(R.drawable.icon_share_unselected);
			Audio_btn.setBackgroundResource(R.drawable.audio_unselected);
			Video_btn.setBackgroundResource(R.drawable.video_unselected);
			Favourites_btn.setBackgroundResource(R.drawable.favourites_unselected);
			Download_btn.setBackgroundResource(R.drawable.download_unselected);
			Search_btn.setBackgroundResource(R.drawable.search_selected);
			break;

		case R.id.share_img:

			// The share text ends with this app's package id, so the link points at its store
			// listing.
			String data = "I want to share this awesome app Naat(Audio Video) with you. \nPlease visit to Install this app:\nhttps://play.google.com/store/apps/details?id="
					+ this.getPackageName();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					"Naat(Audio Video) (Open it in Google Play Store to Download the Application)");
			intent.putExtra(Intent.EXTRA_TEXT, data);
			startActivity(Intent.createChooser(intent, "Share via"));
			Share_img.setBackgroundResource(R.drawable.icon_share_selected);
			Audio_btn.setBackgroundResource(R.drawable.audio_unselected);
			Video_btn.setBackgroundResource(R.drawable.video_unselected);
			Favourites_btn.setBackgroundResource(R.drawable.favourites_unselected);
			Download_btn.setBackgroundResource(R.drawable.download_unselected);
			Search_btn.setBackgroundResource(R.drawable.search_unselected);
			break;

		// The bell image toggles notifications. Only a stored "0" turns them on; any other value,
		// including "1" or an empty string, turns them off. Example: stored "" leads to
		// setNotification(0), "0" is saved and the plain bell is shown.
		case R.id.rateus_img:
			alarmonoff = SharedPreference.getValue("alarm",
					this);
			if (alarmonoff.equals("0")) {
				setNotification(1);
				SharedPreference.SaveString("alarm", "1", this);
				Toast.makeText(this, "Notification On", Toast.LENGTH_LONG).show();
				Rateus_img
						.setBackgroundResource(R.drawable.bell_normal_selected);

			} else {
				setNotification(0);
				SharedPreference.SaveString("alarm", "0", this);
				Toast.makeText(this, "Notification OFF", Toast.LENGTH_LONG).show();
				Rateus_img.setBackgroundResource(R.drawable.bell_normal);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (Popup != null) {
			// A popupFlag of 1 means the popup is open. If its close_button is "false", back is
			// refused and a toast names the button the user must press.
			if (Popup.popupFlag == 1) {
				if (Popup.close_button.equals("false")) {
					Toast.makeText(this,
							"Please click on \"" + PopUpTask.btn_text
									+ "\" Button", Toast.LENGTH_SHORT).show();

				} else {
					if (Popup != null) {
						Popup.popupFlag = 0;
						Popup.finish();
					}
				}

			} else {
				try {
					// When status_end is "true" and the popup has not been reopened yet, it is
					// started again and status is set. Any exception in this branch finishes the
					// activity.
					if (Popup.status_end.equals("true") && status != true) {
						Intent intent = new Intent(mcontext, Popup.class);
						intent.putExtra("Json", Result);
						Data.act = MainActivity.this;
						startActivity(intent);
						status = true;
					} else {
						// Errors from closing the popup are ignored here, so the exit prompt still
						// appears.
						try {
							Popup.popupFlag = 0;
							Popup.finish();
						} catch (Exception e) {
						}
						new ShowDialog(MainActivity.this).showAlert(mcontext,
								"Are you sure you want to exit?");
					}
				} catch (Exception e) {
					finish();
				}
			}
		} else {
			try {
				// With no Popup held, the decision comes from Result. If result.status_end is
				// "true" and the not-installed package list is non-empty, the popup is shown;
				// otherwise the exit prompt is shown. If parsing fails or a key is missing, the
				// activity finishes without asking.
				JSONObject json = new JSONObject(Result);
				final JSONObject UserObj = json.getJSONObject("result");
				if (UserObj.getString("status_end").equals("true")
						&& !PopUpTask.not_installed_packs.equals("")) {
					Intent intent = new Intent(mcontext, Popup.class);
					intent.putExtra("Json", Result);
					Data.act = MainActivity.this;
					startActivity(intent);
					status = true;
				} else {
					new ShowDialog(MainActivity.this).showAlert(mcontext,
							"Are you sure you want to exit?");
				}
			} catch (Exception e) {
				finish();
			}
		}
	}

	/**
	 * Builds a title-less confirm dialog. Yes cancels notification id 1, the same id onDestroy
	 * cancels, and ends the process. No only dismisses the dialog, and Rate opens the store page.
	 */
	public void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialoug);
		Button Yes = (Button) dialog.findViewById(R.id.Yes);
		Button No = (Button) dialog.findViewById(R.id.No);
		Button Rate = (Button) dialog.findViewById(R.id.Rate);
		Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationmanager.cancel(1);
				System.exit(0);
				finish();
			}
		});
		No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no installed app handles the market: URI, startActivity throws. The catch
				// shows a toast instead of crashing.
				try {
					String storeUrl = "market://details?id=" + getPackageName();
					Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(storeUrl));
					startActivity(storeIntent);
				} catch (Exception e) {
					Toast.makeText(mcontext, "No Internet Connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Stores the installed version code in the static versionCode. If the lookup fails, it keeps its
	 * earlier value, 0 on first use.
	 */
	public int getVersionCode() {

		try {

			// Only the version code is needed, so the flags passed are 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

		} catch (Exception e) {

		}
		return versionCode;

	}

	/**
	 * Creates AudioRalredor under the external storage root. The result of mkdirs is ignored.
	 */
	private void createMainDirectory() {

		File filesDir = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/AudioRalredor/");
		try {
			if (!filesDir.exists()) {
				filesDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for MEDIA_MOUNTED. A read-only mount reports a different state and gives
	 * false.
	 */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public void Facebooklike(View v) {
		// Clearing status lets a later back press reopen the popup from the status_end branch.
		status = false;
		Intent nxt = new Intent(mcontext, FacebookLike.class);
		startActivity(nxt);
	}

	public void Twitterfollow(View v) {
		status = false;
		Intent nxt = new Intent(mcontext, TwitterFollow.class);
		startActivity(nxt);
	}

	/**
	 * Opens the store page the same way as the Rate button in showExitDialog, with the same toast
	 * on failure.
	 */
	public void Rateus(View v) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + getPackageName())));
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void Feedback(View v) {
		status = false;
		Intent nxt = new Intent(mcontext, Feedback.class);
		startActivity(nxt);
	}

	public void OtherApps(View v) {
		status = false;
		Intent nxt = new Intent(mcontext, Products.class);
		startActivity(nxt);
	}

	public void Exit(View v) {
		System.exit(0);
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes notification id 1 when this activity is destroyed.
		NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.cancel(1);
	}

	/**
	 * A status of 1 turns notifications on and 0 turns them off. The server is told first, and
	 * topic subscriptions change only if it answers.
	 */
	public void setNotification(final int status) {
		fcmToken = SharedPreference.getValue("device_id",
				this);
		if (!fcmToken.equals("")) {

		} else if (fcmToken.equals("")) {
			fcmToken = FirebaseInstanceId.getInstance().getToken();
			SharedPreference.SaveString("device_id", fcmToken,
					this.getApplicationContext());
		}
		final RequestQueue queue = Volley.newRequestQueue(this);
		String notification_url = PopUpTask.Notification_Url;
		// The query is appended straight to Notification_Url, for example
		// "token=abc&status=1&c=PK&v=12&t=naat". That URL must already end where the query starts.
		String query = "token="
				+ fcmToken + "&"
				+ "status=" + status + "&c="
				+ Splash.CountryCode + "&v=" + Splash.versionCode + "&" + "t="
				+ "naat";

		String url = notification_url + query;

		// A POST with all parameters in the URL and no body. Topics change only on a successful
		// response; errors are ignored. Turning on joins "naat" and "naat_all", and turning off
		// leaves both. The queue serves this one request and then stops.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					if (status == 1) {
						FirebaseMessaging.getInstance().subscribeToTopic("naat");
						FirebaseMessaging.getInstance().subscribeToTopic("naat_all");
					} else {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("naat");
						FirebaseMessaging.getInstance().unsubscribeFromTopic("naat_all");
					}
				} catch (Exception e) {
				}
				queue.stop();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				queue.stop();
			}
		}) {
		};
		// Each attempt waits 5000 ms before timing out, then Volley's default retry count and
		// backoff multiplier apply.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(stringRequest);
	}

}
