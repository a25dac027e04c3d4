/*
 * Lists audio categories fetched page by page from a JSON endpoint, with a keyword search and name
 * autocompletion on top. onCreate builds both endpoint URLs from PopUpTask.Domain_Url and the two
 * paths returned by the native getDataAudio, then starts one AudioTask for the first page and one
 * AutoTextTask for the name list. AudioTask puts its rows into data in normal mode or into
 * searchData while searchFlag is 1. The scroll listener uses page, paging and loading to decide
 * when to fetch the next page. Search, Home and Back reset those fields before fetching again, and
 * a tapped row opens AudioCategory_Sel with that row's fields as extras.
 */
package com.ralredor.audiocategory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ralredor.helper.AutoCompleteAdapter;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.JsonClass;
import com.ralredor.helper_s3.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.LoadAdActivity;
import naat.sharif.rasool.audio.video.hamd.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioCategory extends Activity implements View.OnClickListener {

	ListView Audio_list;
	Button Audio_Search, Home_btn;
	/**
	 * onScroll writes both values and onScrollStateChanged compares them. lastItem is the number
	 * of rows down to the bottom visible one, and totalItems is the adapter's row count.
	 */
	int lastItem, totalItems;
	AudioCategory_Adpater adapter;
	Context mcontext;
	String url;
	String[] arr;
	AdView adView;
	AdmobAds ad;
	RelativeLayout Banner_Adview;
	SharedPreferences pref;
	Button btn_search;
	/**
	 * keyword holds the URL-encoded search text and is empty outside search. initial_url stays
	 * fixed as the listing base while url is rewritten for paging and search.
	 */
	String keyword = "", initial_url, Autotext_url;
	/**
	 * Rows of the full listing. Each map carries the strings id, name, image, detail and
	 * total_naat.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows of the current search, filled only while searchFlag is 1.
	 */
	ArrayList<HashMap<String, String>> searchData = new ArrayList<HashMap<String, String>>();
	/**
	 * The next page to request. It goes up by one after each successful response and is set back
	 * to 1 whenever the mode changes.
	 */
	int page = 1;
	/**
	 * 1 while search results are shown and 0 for the full listing. It chooses which list AudioTask
	 * fills and which list a tap reads from.
	 */
	int searchFlag = 0;
	/**
	 * Turned off when the server answers with a status other than true, which stops further loads
	 * from scrolling.
	 */
	boolean paging = true;
	// True while a page request is on its way, so a second scroll event does not ask for it again.
	boolean loading = false;
	/**
	 * Category names filled by AutoTextTask. They stay null until that task succeeds.
	 */
	String[] item;
	ArrayList<String> item2;
	AutoCompleteTextView Auto_textview;
	AutoCompleteAdapter AutoAdapter;
	CharSequence seq;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio);
		
		// The native method returns the paths appended to the shared domain: index 0 for the paged
		// listing and index 1 for the name list.
		arr = getDataAudio();
		startActivity(new Intent(AudioCategory.this, LoadAdActivity.class));
		
		url = PopUpTask.Domain_Url + arr[0];
		initial_url = PopUpTask.Domain_Url + arr[0];
		Autotext_url = PopUpTask.Domain_Url + arr[1];
		mcontext = this;
		pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		// The container is emptied before AdmobAds fills it. If the constructor throws, only a
		// toast is shown and ad stays null.
		Banner_Adview.removeAllViews();
		try{
			ad = new AdmobAds(this, Banner_Adview);
		}catch(Exception e){
			Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
		imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		Audio_list = (ListView) findViewById(R.id.audio_list);
		Audio_Search = (Button) findViewById(R.id.audio_search);
		Home_btn = (Button) findViewById(R.id.home_btn);
		Auto_textview = (AutoCompleteTextView) findViewById(R.id.auto_textview);
		Audio_Search.setOnClickListener(this);
		Home_btn.setOnClickListener(this);
		AudioTask Stask = new AudioTask();
		// This first request carries no page parameter and runs while page is 1, so its response
		// binds a new adapter.
		Stask.execute(initial_url);

		AutoTextTask Atask = new AutoTextTask();
		// Runs alongside the listing request. Suggestions stay empty until it fills item.
		Atask.execute(Autotext_url);

		Audio_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> hashmap;
				// The tapped position indexes whichever list the adapter was last built from,
				// chosen by searchFlag.
				if (searchFlag == 1) {
					hashmap = searchData.get(arg2);
				} else {
					hashmap = data.get(arg2);
				}
				Intent intent = new Intent(mcontext, AudioCategory_Sel.class);
				intent.putExtra("id", hashmap.get("id"));
				intent.putExtra("name", hashmap.get("name"));
				intent.putExtra("image", hashmap.get("image"));
				intent.putExtra("detail", hashmap.get("detail"));
				intent.putExtra("total_naat", hashmap.get("total_naat"));
				startActivity(intent);
			}
		});

		Audio_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when the last visible row is the last loaded row and paging
				// is still on. For example, first=12, visible=8 and total=20 give 20 == 20, which
				// fires a load, unless a request is still on its way.
				if (lastItem == totalItems && paging == true && !loading) {

					// Example: with page 3 the URL is initial_url + "page=3", and "&keyword=..."
					// is added while a keyword is set.
					url = initial_url + "page=" + page;
					if (keyword != "") {
						url = url + "&keyword=" + keyword;
					}
					AudioTask Stask = new AudioTask();
					Stask.execute(url);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the bottom visible row, so it equals totalItemCount once the last row
				// is on screen.
				lastItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}
		});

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
		Auto_textview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				seq = s;

				// Rebuilds the suggestions on every keystroke by case-insensitive prefix match.
				// For example, typing "ab" keeps "Abc" but drops "Cab".
				item2 = new ArrayList<String>();
				// While item is still null the loop throws, the exception is swallowed and item2
				// stays empty.
				try {
					for (int i = 0; i < item.length; i++) {

						if (item[i].toLowerCase().startsWith(
								seq.toString().toLowerCase()))// filter here
							item2.add(item[i]);
					}
				} catch (Exception e) {

				}
				AutoAdapter = new AutoCompleteAdapter(mcontext,
						item2, seq.toString());

				Auto_textview
						.setDropDownBackgroundResource(R.drawable.cat_bg);
				// A threshold of 1 lets the drop-down appear after a single typed character. A new
				// adapter carrying the typed text is set on every change.
				Auto_textview.setThreshold(1);
				Auto_textview.setAdapter(AutoAdapter);
				AutoAdapter.getFilter().filter(seq);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Non-blank text starts a search, encoded for the URL with spaces sent as '+'. Blank text
	 * resets to the full listing from page 1 with paging on.
	 */
	public void PerformSearch() {
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		if (Auto_textview.getText().toString().trim().length() > 0) {

			keyword = Auto_textview.getText().toString().trim();
			// Spaces are left unencoded by Uri.encode and then turned into '+'. For example, "a
			// b&c" becomes "a+b%26c".
			keyword = Uri.encode(keyword, " ").replace(" ", "+");
			// The first search page carries no page parameter. Later pages get page and keyword
			// from the scroll listener.
			url = initial_url + "&keyword=" + keyword;
			// searchData is emptied and page is set back to 1 before the request, so the response
			// binds a fresh adapter to the new results.
			searchData.clear();
			searchFlag = 1;
			page = 1;
			paging = true;
			AudioTask Stask = new AudioTask();
			Stask.execute(url);
		} else {
			// Blank input leaves search mode and reloads the full listing from its first page.
			searchFlag = 0;
			page = 1;
			paging = true;
			keyword = "";
			searchData.clear();
			Auto_textview.setText("");
			url = initial_url;
			AudioTask Stask = new AudioTask();
			Stask.execute(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_search:
			PerformSearch();
			break;
		// In search mode Home does the same reset as Back and returns to the listing. Otherwise it
		// closes the activity.
		case R.id.home_btn:
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
			if (searchFlag == 1) {
				searchFlag = 0;
				page = 1;
				paging = true;
				keyword = "";
				searchData.clear();
				Auto_textview.setText("");
				url = initial_url;
				AudioTask Stask = new AudioTask();
				Stask.execute(url);
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back in search mode returns to the full listing instead of leaving the screen.
		if (searchFlag == 1) {
			searchFlag = 0;
			page = 1;
			paging = true;
			keyword = "";
			searchData.clear();
			Auto_textview.setText("");
			url = initial_url;
			AudioTask Stask = new AudioTask();
			Stask.execute(url);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Fetches one page on a background thread and shows a blocking dialog meanwhile. onPostExecute
	 * runs on the UI thread and appends the rows to the list of the current mode.
	 */
	private class AudioTask extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Show the dialog box
			dialog = ProgressDialog.show(mcontext, "Please wait", "Loading...");
			loading = true;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// here we call API
			return new JsonClass().Getresponse2(params[0], AudioCategory.this, 10);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a response that fails to parse does not block later
			// scroll loads.
			loading = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			});

			if (result != null) {
				try {
					// The response is expected as {"result": {"status": "true", "data": [...]}}. A
					// missing key throws, the exception is dropped and the list stays as it was.
					JSONObject response = result.getJSONObject("result");
					if (response.getString("status").equals("true")) {
						// data is cleared on any first page, even a search's. searchData is
						// cleared by the callers instead.
						if (page == 1) data.clear();
						JSONArray array = response.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							HashMap<String, String> temp = new HashMap<String, String>();
							JSONObject json = array.getJSONObject(i);
							temp.put("id", json.getString("id"));
							temp.put("name", json.getString("name"));
							temp.put("image", json.getString("image"));
							temp.put("detail", json.getString("detail"));
							temp.put("total_naat", json.getString("total_naat"));
							if (searchFlag == 1) {
								searchData.add(temp);
							} else {
								data.add(temp);
							}
						}
						// Page 1 binds a new adapter to the list of the current mode. Later pages
						// either rebind to searchData in search mode or refresh the adapter over
						// the grown data list.
						if (page == 1) {
							adapter = new AudioCategory_Adpater(mcontext, searchFlag == 1 ? searchData : data);
							Audio_list.setAdapter(adapter);
						} else {
							if (searchFlag == 1) {

								adapter = new AudioCategory_Adpater(mcontext,
										searchData);
								Audio_list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
						// page advances only after a successful parse, so a failed page is asked
						// for again on the next scroll.
						page++;
					} else {
						Toast.makeText(mcontext, "No Audio Found...",
								Toast.LENGTH_SHORT).show();
						// Paging stays off until a search, Home or Back turns it on again.
						paging = false;
						// A first search page with no results replaces the previous list with an
						// empty one.
						if (searchFlag == 1 && page == 1) {
							searchData.clear();
							adapter = new AudioCategory_Adpater(mcontext,
									searchData);
							Audio_list.setAdapter(adapter);
						}
					}

				} catch (Exception e) {
				}
			} else {
				// A null result means JsonClass returned nothing. Paging stays on, so scrolling
				// retries.
				Toast.makeText(mcontext, "Network Problem...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the name list once for autocompletion. It expects {"result": [{"name": ...}, ...]}
	 * and fills item in that order.
	 */
	private class AutoTextTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new JsonClass().Getresponse(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					JSONArray array = result.getJSONArray("result");
					item = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						item[i] = json.getString("name");
					}
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public native String[] getDataAudio();

}
