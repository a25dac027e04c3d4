/*
 * Shows one category's items, fetched page by page. onCreate reads the id, name, image, detail and
 * total_naat extras sent by AudioCategory and fills the header. It then requests the first page at
 * PopUpTask.Domain_Url plus the native stringFromJNIAudio path plus the id. AudioCategory_SelTask
 * appends each page's rows to data. The scroll listener asks for the next page through the shared
 * page, paging and loading fields.
 */
package com.ralredor.audiocategory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.JsonClass;
import com.ralredor.helper_s3.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.LoadAdActivity;
import naat.sharif.rasool.audio.video.hamd.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the ralredor of one category in pages. Tapping a row opens AudioPlayer with the whole loaded
 * list and the tapped position.
 */
public class AudioCategory_Sel extends Activity implements View.OnClickListener {
	RelativeLayout Banner_Adview;
	SmartImageView AudioQari_img;
	TextView AudioQ_Name, AudioQariName_txt, AudioQariDetail_txt,
			AudioQariNaatCount_txt;
	ListView AudioQariNaat_list;
	/**
	 * onScroll writes both values. When they are equal, the last loaded row is visible.
	 */
	int lastItem, totalItems;
	Button Home_btn;
	AudioCategorySel_Adpater adapter;
	Context mcontext;
	/**
	 * id is the category id from the intent and is appended to every page URL. Qari_Name and
	 * Qari_img are passed on to AudioPlayer.
	 */
	String url = "", Qari_Name, Qari_img, id;
	String initial_url = "";
	AdView adView;
	private AdmobAds ad;
	SharedPreferences pref;
	/**
	 * Rows holding the strings id, name and naat_url. The list only grows, since this screen has
	 * no search or reset.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * The next page number. It goes up by one only after a successful response.
	 */
	int page = 1;
	boolean paging = true;
	// True while a page request is on its way, so a second scroll event does not ask for it again.
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_category);

		url = PopUpTask.Domain_Url + stringFromJNIAudio();
		// Kept apart from url, which is extended with the id, so paging can rebuild its URL from
		// the bare base.
		initial_url = PopUpTask.Domain_Url + stringFromJNIAudio();
		mcontext = this;
		startActivity(new Intent(AudioCategory_Sel.this, LoadAdActivity.class));
		
		pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		Banner_Adview.removeAllViews();
		
		try {
			ad = new AdmobAds(this, Banner_Adview);
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}
		
		AudioQariNaat_list = (ListView) findViewById(R.id.AudioQariNaat_list);
		AudioQ_Name = (TextView) findViewById(R.id.AudioQ_Name);
		AudioQariDetail_txt = (TextView) findViewById(R.id.AudioQariDetail_txt);
		AudioQariNaatCount_txt = (TextView) findViewById(R.id.AudioQariNaatCount_txt);
		AudioQari_img = (SmartImageView) findViewById(R.id.AudioQari_img);
		Home_btn = (Button) findViewById(R.id.home_btn);
		Home_btn.setOnClickListener(this);

		Intent intent = this.getIntent();
		// The header and the first load run if any one of the five extras is present. Otherwise
		// the list stays empty.
		if (intent.getStringExtra("id") != null
				|| intent.getStringExtra("name") != null
				|| intent.getStringExtra("image") != null
				|| intent.getStringExtra("detail") != null
				|| intent.getStringExtra("total_naat") != null) {
			id = intent.getStringExtra("id");
			Qari_img = intent.getStringExtra("image");
			Qari_Name = intent.getStringExtra("name");
			AudioQari_img.setImageUrl(Qari_img);
			AudioQ_Name.setText(Qari_Name);
			AudioQariDetail_txt.setText(intent.getStringExtra("detail"));
			AudioQariNaatCount_txt.setText(intent.getStringExtra("total_naat")
					+ "\tRalredor");
			// The first page URL is the base plus the id, with no page parameter. For example, id
			// 7 gives base + "7".
			url = url + id;
			AudioCategory_SelTask Stask = new AudioCategory_SelTask();
			Stask.execute(url);
		}

		AudioQariNaat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mcontext, AudioPlayer.class);
				// The whole loaded list travels as a Serializable extra, so it holds only the
				// pages fetched so far.
				intent.putExtra("arraylist", data);
				intent.putExtra("position", arg2);
				intent.putExtra("Q_img", Qari_img);
				intent.putExtra("Q_name", Qari_Name);
				startActivity(intent);
			}
		});

		AudioQariNaat_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the last loaded row is visible, the previous response did not end
				// paging and no request is still on its way.
				if (lastItem == totalItems && paging == true && !loading) {
					// Example: id 7 and page 2 give initial_url + "7&page=2".
					url = initial_url + id + "&page=" + page;
					AudioCategory_SelTask Stask = new AudioCategory_SelTask();
					Stask.execute(url);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn:
			finish();

			break;
		}
	}

	/**
	 * Fetches one page of the category and shows a blocking dialog until the response is handled
	 * on the UI thread.
	 */
	private class AudioCategory_SelTask extends
			AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mcontext, "Please wait", "Loading...");
			loading = true;

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// here we call API
			return new JsonClass().Getresponse(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a failed parse does not block later scroll loads.
			loading = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			});

			if (result != null) {
				try {
					JSONObject response = result.getJSONObject("result");
					if (response.getString("status").equals("true")) {
						JSONArray array = response.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> temp = new HashMap<String, String>();
							JSONObject json = array.getJSONObject(i);
							temp.put("id", json.getString("id"));
							temp.put("name", json.getString("name"));
							temp.put("naat_url", json.getString("naat_url"));
							// Rows are appended on every page, so the adapter's list and the list
							// sent to AudioPlayer stay the same object.
							data.add(temp);
						}

						// Page 1 binds the adapter to data. Later pages only notify it, because it
						// already holds the grown list.
						if (page == 1) {
							adapter = new AudioCategorySel_Adpater(mcontext,
									data);
							AudioQariNaat_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						page++;
					} else {
						Toast.makeText(mcontext, "No data found...",
								Toast.LENGTH_SHORT).show();
						// Once turned off, paging is never turned on again on this screen.
						paging = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null result leaves paging on, so the next scroll to the end retries the same
				// page.
				Toast.makeText(mcontext, "Network Problem...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public native String stringFromJNIAudio();

}
