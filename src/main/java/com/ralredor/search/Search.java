/*
 * Shows a searchable, paged list of audio or video items fetched as JSON from a server, and opens
 * a tapped item in a player or a web view. onCreate builds every base URL by joining
 * PopUpTask.Domain_Url to an entry of the native getDataSearch array. Tab clicks, the search
 * button, the keyboard search action and scrolling to the bottom each build a URL and start a
 * SearchTask, which appends its rows to searchData and shows them through Search_Adapter. Typing
 * starts an AutoTextTask that fills the suggestion drop-down. The static mode survives between
 * visits and picks the first tab, and the static flag tells the adapter whether to hide its
 * favourite button.
 */
package com.ralredor.search;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.helper.AutoCompleteAdapter;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.JsonClass;
import com.ralredor.helper_s3.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;
import naat.sharif.rasool.audio.video.hamd.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search extends Activity implements View.OnClickListener {

	/**
	 * Native method. onCreate reads indexes 0 to 3 of its result, so the array must hold at least
	 * four entries.
	 */
	public native String[] getDataSearch();

	String[] arr;
	ListView Search_list;
	Button Search_txt, Home_btn, Audio_tab, Video_tab, btn_search;
	/**
	 * Static, so the tab chosen here is still selected the next time this screen opens; the home
	 * button and the back key set it back to "audio".
	 */
	public static String mode = "audio";
	String url = "", html_url_audio = "", html_url_video = "";
	String initial_url = "";
	ArrayList<HashMap<String, String>> searchData = new ArrayList<HashMap<String, String>>();
	/**
	 * True in audio mode and false in video mode; Search_Adapter reads it to hide the favourite
	 * button.
	 */
	public static boolean flag;
	/**
	 * The scroll listener updates totalItems and lastItem to detect the bottom of the list. page
	 * is the next page to request and only advances after a successful load.
	 */
	int totalItems, page = 1, lastItem, searchFlag = 0;
	String keyword = "";
	/**
	 * paging turns off once the server answers with no data. loading stays true from the start of
	 * a scroll request until its SearchTask finishes, so the same page is not requested twice.
	 */
	boolean paging = true, loading;
	Search_Adapter adapter;
	Context mcontext;
	InputMethodManager imm;
	AdView adView;
	private AdmobAds ad;
	SharedPreferences pref;
	AutoCompleteTextView Auto_textview;
	AutoCompleteAdapter AutoAdapter;
	String Autotext_url;
	/**
	 * Latest text seen by the TextWatcher; the suggestion task and its adapter both read it.
	 */
	CharSequence seq;
	/**
	 * Holds only the newest suggestion task so it can be cancelled when the text changes again.
	 */
	private AutoTextTask mAsync;
	RelativeLayout Banner_Adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		arr = getDataSearch();
		// initial_url is the base that scrolling and PerformSearch add mode, page and keyword to;
		// url here is the first request made in audio mode.
		url = PopUpTask.Domain_Url + arr[0] + "&mode=" + mode;
		html_url_audio = PopUpTask.Domain_Url + arr[1];
		html_url_video = PopUpTask.Domain_Url + arr[2];
		initial_url = PopUpTask.Domain_Url + arr[0];
		Autotext_url = PopUpTask.Domain_Url + arr[3];
		mcontext = this;
		flag = true;
		pref = this.getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Search_list = (ListView) findViewById(R.id.search_list);
		Search_txt = (Button) findViewById(R.id.search_txt);
		Auto_textview = (AutoCompleteTextView) findViewById(R.id.auto_textview);
		Home_btn = (Button) findViewById(R.id.home_btn);
		Audio_tab = (Button) findViewById(R.id.audio_tab);
		Video_tab = (Button) findViewById(R.id.video_tab);

		Search_txt.setOnClickListener(this);

		Home_btn.setOnClickListener(this);

		// Opens on whichever tab mode still holds from a previous visit: audio loads url, and
		// video loads html_url_video.
		if (mode.equalsIgnoreCase("audio")) {
			// default mode audio
			page = 1;
			mode = "audio";
			Search.flag = true;
			Auto_textview.setText("");
			if (mAsync != null)
				mAsync.cancel(true);
			Video_tab.setBackgroundResource(R.drawable.tab_unselected);
			Video_tab.setTextColor(Color.parseColor("#864a24"));
			Audio_tab.setBackgroundResource(R.drawable.tab_selected);
			Audio_tab.setTextColor(Color.parseColor("#e8ce93"));
			searchData.clear();
			new SearchTask().execute(url);
		} else {
			// video mode
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
			page = 1;
			mode = "video";
			Search.flag = false;
			Auto_textview.setText("");
			if (mAsync != null)
				mAsync.cancel(true);
			Video_tab.setBackgroundResource(R.drawable.tab_selected);
			Video_tab.setTextColor(Color.parseColor("#e8ce93"));

			Audio_tab.setBackgroundResource(R.drawable.tab_unselected);
			Audio_tab.setTextColor(Color.parseColor("#864a24"));
			searchData.clear();
			new SearchTask().execute(html_url_video);
		}

		// Switching tabs resets page, paging and keyword so the list restarts from the unfiltered
		// first page; the video handler below does the same with html_url_video.
		Audio_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
				page = 1;
				paging = true;
				keyword = "";
				mode = "audio";
				Search.flag = true;
				url = html_url_audio + "&mode=" + mode;
				// Clearing the text fires afterTextChanged, which cancels any pending suggestion
				// task; because seq is then empty, no new task starts.
				Auto_textview.setText("");
				if (mAsync != null)
					mAsync.cancel(true);
				Video_tab.setBackgroundResource(R.drawable.tab_unselected);
				Video_tab.setTextColor(Color.parseColor("#864a24"));
				Audio_tab.setBackgroundResource(R.drawable.tab_selected);
				Audio_tab.setTextColor(Color.parseColor("#e8ce93"));
				// Cleared before the task starts so SearchTask's page-one branch builds a new
				// adapter over the new rows only.
				searchData.clear();
				new SearchTask().execute(url);
			}
		});
		Video_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
				page = 1;
				paging = true;
				keyword = "";
				mode = "video";
				Search.flag = false;
				Auto_textview.setText("");
				if (mAsync != null)
					mAsync.cancel(true);
				Video_tab.setBackgroundResource(R.drawable.tab_selected);
				Video_tab.setTextColor(Color.parseColor("#e8ce93"));
				Audio_tab.setBackgroundResource(R.drawable.tab_unselected);
				Audio_tab.setTextColor(Color.parseColor("#864a24"));
				searchData.clear();
				new SearchTask().execute(html_url_video);
			}
		});

		// Now on Click item of ListView

		Search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Row positions match searchData indexes because the adapter is built over this
				// same list.
				final HashMap<String, String> map = searchData.get(position);
				// When is_player is "1", is_mp4 picks the player. "1" plays the URL as mp4. "0"
				// plays it as YouTube if naat_url contains "youtube", and as Dailymotion
				// otherwise. Any other value opens AudioPlayer with the whole list. When is_player
				// is not "1", the URL opens in WebViewActivity and this screen finishes.
				if (PopUpTask.is_player.equals("1")) {
					if (map.get("is_mp4").equals("1")) {
						// its a video link here
						try {
							// Stops any playing audio and removes notification 1 before the video
							// starts; any failure here is ignored, so the video still opens.
							if (AudioPlayer.mp != null
									&& AudioPlayer.mp.isPlaying()) {
								AudioPlayer.mp.stop();
							}

							NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							mNotificationManager.cancel(1);
						} catch (Exception e) {

						}
						Intent vplay = new Intent(mcontext, S3VideoPlayer.class);
						vplay.putExtra("VideoURL", map.get("naat_url"));
						vplay.putExtra("VideoTitle", map.get("name"));
						vplay.putExtra("VideoSource", "mp4");
						startActivity(vplay);
					} else if (map.get("is_mp4").equals("0")) {
						try {
							if (AudioPlayer.mp != null
									&& AudioPlayer.mp.isPlaying()) {
								AudioPlayer.mp.stop();
							}

							NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							mNotificationManager.cancel(1);
						} catch (Exception e) {

						}
						String vidsource = "dailymotion";
						if (map.get("naat_url").contains("youtube")) {
							vidsource = "youtube";
						}

						Intent vplay = new Intent(mcontext, S3VideoPlayer.class);
						vplay.putExtra("VideoURL", map.get("naat_url"));
						vplay.putExtra("VideoSource", vidsource);
						vplay.putExtra("VideoTitle", map.get("name"));
						startActivity(vplay);
					} else {
						// otherwise open it in the audio player with the whole list

						Intent in = new Intent(mcontext, AudioPlayer.class);
						// Passes the whole result list and the tapped index so AudioPlayer can
						// move between items; ArrayList and HashMap are Serializable, which lets
						// them go into the Intent.
						in.putExtra("arraylist", searchData);
						in.putExtra("position", position);
						in.putExtra("Q_img", searchData.get(position).get(
								"image"));
						in.putExtra("Q_name", searchData.get(position).get(
								"name"));
						startActivity(in);
					}
				} else {

					Intent vplay = new Intent(Search.this, WebViewActivity.class);
					vplay.putExtra("URL", map.get("naat_url"));
					finish();
					startActivity(vplay);
				}

			}
		});

		// On Scrolling
		Search_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs only when the bottom is reached, paging is still on and no page is loading,
				// so further state changes do not ask for the same page again. paging turns off
				// once the server reports no data.
				if (lastItem == totalItems && paging && !loading) {
					loading = true;
					// Built from initial_url with the current mode and page, plus the keyword if a
					// search is active; for example, after page 1 has loaded page is 2, so the
					// request ends with "&mode=audio&page=2".
					url = initial_url + "&mode=" + mode + "&page=" + page;
					if (keyword != "") {
						url = url + "&keyword=" + keyword;
						searchFlag = 1;
					}
					new SearchTask().execute(url);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Count of rows up to the last visible one; with first 10 and 8 visible, lastItem
				// is 18, which equals totalItems when the list holds 18 rows, meaning the bottom
				// is shown.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;

			}
		});

		// On keyboard Search action
		Auto_textview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					PerformSearch();
					return true;
				}
				return false;
			}
		});

		// Auto Suggestion Search
		Auto_textview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Kept for afterTextChanged, which receives only the Editable.
				seq = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A cancelled AsyncTask does not run onPostExecute, so an older reply cannot
				// overwrite newer suggestions.
				if (mAsync != null)
					mAsync.cancel(true);

				// Empty text starts no request.
				if (!seq.toString().equals("")) {
					mAsync = (AutoTextTask) new AutoTextTask()
							.execute(seq.toString());

				}

			}
		});

	}

	/**
	 * Fetches name suggestions for the typed text in the current mode and installs them as the
	 * drop-down adapter.
	 */
	private class AutoTextTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// The text is encoded. For example, "ab cd" becomes "ab%20cd&mode=audio".
			String url = Autotext_url
					+ Uri.encode(params[0]) + "&mode=" + mode;

			return new JsonClass().Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject jObject) {

			super.onPostExecute(jObject);

			// A null response or any parsing error leaves the current suggestions unchanged.
			if (jObject != null) {
				try {

					JSONArray jsonarray = jObject.getJSONArray("result");
					ArrayList<String> searchnames = new ArrayList<String>();

					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jobj = jsonarray.getJSONObject(i);
						searchnames.add(jobj.getString("name"));

					}

					// The adapter is filtered with seq as it stands when the reply arrives, so the
					// drop-down appears without another keystroke; threshold 1 lets a single
					// character show it.
					AutoAdapter = new AutoCompleteAdapter(mcontext,
							searchnames, seq.toString());

					Auto_textview.setDropDownBackgroundResource(R.drawable.cat_bg);
					Auto_textview.setThreshold(1);
					Auto_textview.setAdapter(AutoAdapter);
					AutoAdapter.getFilter().filter(seq);

				} catch (Exception e) {

				}
			}

		}

	}

	// ////SEARCH WORKS
	public void PerformSearch() {
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		page = 1;
		paging = true;
		keyword = "";
		// Non-blank text becomes an encoded keyword filter, and blank text reloads the unfiltered
		// list for the current mode; either way the list restarts at page 1 with a new adapter.
		if (Auto_textview.getText().toString().trim().length() > 0) {
			keyword = Auto_textview.getText().toString().trim();
			// For example, "ab cd" becomes "ab%20cd".
			keyword = Uri.encode(keyword);
			// The keyword is stored encoded so the scroll listener can append it unchanged to
			// later page requests.
			url = initial_url + "&mode=" + mode + "&keyword=" + keyword;
			searchData.clear();
			searchFlag = 1;
			new SearchTask().execute(url);
		} else {
			searchData.clear();
			url = initial_url + "&mode=" + mode;
			new SearchTask().execute(url);
		}
	}

	@Override
	protected void onResume() {
		// Removes the previous banner so each resume shows one ad view; if creating AdmobAds
		// throws, a toast reports no connection.
		Banner_Adview.removeAllViews();
		try {
			ad = new AdmobAds(this, Banner_Adview);
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home_btn:
			// Set back so the next visit opens on the audio tab.
			mode = "audio";
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
			finish();
			break;
		case R.id.search_txt:
			PerformSearch();
			break;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Reset after leaving, as the home button does.
		mode = "audio";
	}

	/////////////////////////// INNER CLASS -> Async Task

	private class SearchTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, so each task has its own dialog.
		 */
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mcontext, "Please wait", "Loading...");

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			return new JsonClass().Getresponse2(params[0], Search.this, 10);
		}

		@Override
		protected void onPostExecute(JSONObject jObject) {
			super.onPostExecute(jObject);
			// Cleared first so the scroll listener can request again even if the response below
			// fails to parse.
			loading = false;
			Search.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					dialog.dismiss();
				}
			});
			// Expected shape: a "result" object with "status"; when status is "true", "data" holds
			// objects that each have id, name, naat_url, qari, image and is_mp4, all read as
			// strings.
			if (jObject != null) {
				try {
					JSONObject jobject = jObject.getJSONObject("result");
					String str = jobject.getString("status");

					if (str.equals("true")) {
						// A row missing any of these keys throws and ends the loop; rows added
						// before it stay in searchData, but the list is not refreshed because the
						// catch ignores the error.
						JSONArray jsonarray = jobject.getJSONArray("data");

						// Iterating and Adding Data into HashMap
						for (int i = 0; i < jsonarray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject ob = jsonarray.getJSONObject(i);
							map.put("id", ob.getString("id"));
							map.put("name", ob.getString("name"));
							map.put("naat_url", ob.getString("naat_url"));
							map.put("qari", ob.getString("qari"));
							map.put("image", ob.getString("image"));
							map.put("is_mp4", ob.getString("is_mp4"));

							searchData.add(map);

						}
						// If page is ONE then Call Adapter
						// else Notify just
						if (page == 1) {
							adapter = new Search_Adapter(mcontext, searchData);
							Search_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Advances only on success, so after a null response the same page is
						// requested on the next scroll.
						page++;

					} else {
						Toast.makeText(mcontext, "No data found...",
								Toast.LENGTH_SHORT).show();
						// Stops further scroll loading. A first page shows an empty list; past the
						// last page the rows already shown stay.
						paging = false;
						if (page == 1) {
							searchData.clear();
							adapter = new Search_Adapter(mcontext, searchData);
							Search_list.setAdapter(adapter);
						}
					}
				} catch (Exception e) {

				}
			} else
				Toast.makeText(mcontext, "Network Problem...",
						Toast.LENGTH_SHORT).show();

		}

	}

}
