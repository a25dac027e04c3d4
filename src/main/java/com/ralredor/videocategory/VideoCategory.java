/*
 * Shows a paged list of video categories fetched as JSON, with a search box whose suggestions come
 * from a second JSON list. onCreate builds both request URLs from the native path pair, starts one
 * VideoTask for the first page and one AutoTextTask for the suggestion names, then wires the list,
 * scroll, editor and text listeners. Browsing and searching share page, paging, url and keyword,
 * and searchFlag decides whether loaded rows go into data or searchData and which of the two a
 * tapped row is read from. PerformSearch, the home button and the back key reset these fields
 * before reloading from page 1.
 */
package com.ralredor.videocategory;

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

import naat.sharif.rasool.audio.video.hamd.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCategory extends Activity implements View.OnClickListener {
	/**
	 * Holds the activity itself; the tasks and listeners use it as the Context for dialogs,
	 * toasts, adapters and intents.
	 */
	Context mcontext;
	// Returns the category list path [0] and the autocomplete path [1].
	public native String[] getDataVideo();
	ListView Video_list;
	/**
	 * Browse rows; each map holds the keys id, name, image and total_naat parsed in VideoTask.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Search rows with the same keys, filled only while searchFlag is 1.
	 */
	ArrayList<HashMap<String, String>> searchData = new ArrayList<HashMap<String, String>>();
	VideoCategory_Adapter adapter;
	/**
	 * onScroll keeps lastItem and totalItems current, page is the next page number to request, and
	 * searchFlag is 1 in search mode and 0 while browsing.
	 */
	int lastItem,totalItems,page,searchFlag;
	String url, initial_url,keyword;
	/**
	 * Stays false while a page request is pending or after the server reported no data, which
	 * keeps the scroll listener from sending another request.
	 */
	boolean paging;
	Button Video_Search, Home_btn,btn_search;
	AutoCompleteTextView Auto_textview;
	CharSequence seq;
	ArrayList<String> item2;
	/**
	 * Suggestion names from AutoTextTask; this stays null until that task has parsed its response.
	 */
	String[] item;
	AutoCompleteAdapter AutoAdapter;
	String Autotext_url;
	 String arr[];

	InputMethodManager imm;
	SharedPreferences pref;
	AdmobAds ad;
	  AdView adView;
	  RelativeLayout Banner_Adview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);

		page = 1;
		paging = true;
		
		// Both URLs are built once here: initial_url keeps the base so paging and search can
		// rebuild url from it.
		arr=getDataVideo();
		url = PopUpTask.Domain_Url + arr[0];
		initial_url = PopUpTask.Domain_Url + arr[0];
		Autotext_url = PopUpTask.Domain_Url + arr[1];
		keyword = "";
		searchFlag = 0;
		mcontext = this;
		pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);
		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Video_list = (ListView) findViewById(R.id.video_list);
		Video_Search = (Button) findViewById(R.id.video_search);
		Auto_textview = (AutoCompleteTextView) findViewById(R.id.auto_textview);
		Home_btn = (Button) findViewById(R.id.home_btn);
		Video_Search.setOnClickListener(this);
		Home_btn.setOnClickListener(this);

		// The two requests are independent; the dropdown can only offer names after AutoTextTask
		// has filled item.
		new VideoTask().execute(url);
		new AutoTextTask().execute(Autotext_url);

		Video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				HashMap<String, String> map;
				// pos indexes whichever adapter is on screen, so searchFlag selects the same list
				// that adapter was built over.
				if(searchFlag == 1){
				  map = searchData.get(pos);
				}else{
				  map = data.get(pos);
				}
				// The selected category's fields travel as string extras to VideoCategory_Sel.
				Intent intent = new Intent(mcontext, VideoCategory_Sel.class);
				intent.putExtra("id", map.get("id"));
				intent.putExtra("name", map.get("name"));
				intent.putExtra("image", map.get("image"));
				intent.putExtra("total_naat", map.get("total_naat"));
				startActivity(intent);
			}
		});

		Video_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Load the next page once the end of the list is reached
				if (lastItem == totalItems) {
					if (paging) {

						// page holds the next page to fetch and is incremented only after a
						// successful load. After the first load page is 2, so reaching the end
						// requests "page=2". paging stays off until that load returns, so the
						// several scroll states of one fling request the page once.
						url = initial_url + "page=" + page;
						if (keyword != "")
							url += "&keyword=" + keyword;
						paging = false;
						new VideoTask().execute(url);

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItem is one past the last visible row, so with 5 rows visible from row 15 of
				// 20 it is 20, equal to totalItems, and the end is reached.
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
				item2 = new ArrayList<String>();
				try {
					// Matching is a case-insensitive prefix test, so "ha" keeps "Hamd" but not
					// "Shah"; while item is still null the loop throws, the empty catch swallows
					// it and item2 stays empty.
					for (int i = 0; i < item.length; i++) {
						if (item[i].toLowerCase().startsWith(
								seq.toString().toLowerCase())) {
							item2.add(item[i]);
						}
					}
				} catch (Exception e) {
				}
				// A fresh adapter is built on every keystroke from the filtered names and the
				// typed text.
				AutoAdapter = new AutoCompleteAdapter(mcontext, item2,
						seq.toString());
				Auto_textview
						.setDropDownBackgroundResource(R.drawable.cat_bg);
				// A threshold of 1 lets the dropdown open from the first typed character.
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
	 * Non-blank text switches to search mode, and blank text resets to the browse list from page
	 * 1. The text is encoded for the query string and spaces become "+", so "new naat" is sent as
	 * "new+naat" and "a&b" as "a%26b".
	 */
	public void PerformSearch(){
		imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		  if(Auto_textview.getText().toString().trim().length()>0){
		   keyword = Auto_textview.getText().toString().trim();
		   keyword = Uri.encode(keyword, " ").replace(" ", "+");
		   url = initial_url + "&keyword="+keyword;
		   // Earlier results are cleared so the first search page replaces them.
		   searchData.clear();
		   searchFlag=1;
		   page = 1;
		   paging = true;
		   // Search requests carry no page number, so this fetches the first page of results.
		   new VideoTask().execute(url);
		  }
		  else{
		     // Blank text leaves search mode the same way the home button does.
		     searchFlag = 0;
		     page =1;
		     paging = true;
		  keyword = "";
		  searchData.clear();
		  Auto_textview.setText("");
		  url = initial_url;
		  
		  new VideoTask().execute(url);
		  }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn:
			imm.hideSoftInputFromWindow(Auto_textview.getWindowToken(), 0);
		// In search mode home returns to the browse list; otherwise it closes the activity.
		if (searchFlag == 1) {
			searchFlag = 0;
			page = 1;
			paging = true;
			keyword = "";
			searchData.clear();
			Auto_textview.setText("");
			url = initial_url;
			new VideoTask().execute(url);
		} else {
			finish();
		}

		break;
	
	case R.id.video_search:
		PerformSearch();
		break;

		}

	}

	@Override
	public void onBackPressed() {
		// Back behaves like home: it leaves search mode first and closes the activity only from
		// the browse list.
		if (searchFlag == 1) {

			searchFlag = 0;
			page = 1;
			paging = true;
			keyword = "";
			searchData.clear();
			Auto_textview.setText("");
			url = initial_url;
			new VideoTask().execute(url);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onResume() {
		// Existing banner views are removed before a new AdmobAds is created for the container.
		Banner_Adview.removeAllViews();

		try {
			ad = new AdmobAds(this, Banner_Adview);
		} catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	private class VideoTask extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before the request and dismissed when the
			// result arrives.
			dialog = ProgressDialog.show(mcontext, "Please wait", "Loading...");
		}

		@Override
		protected JSONObject doInBackground(String... urls) {
			return new JsonClass().Getresponse2(urls[0], VideoCategory.this, 10);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, so this runnable runs at once.
			runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			});
			// Paging is re-enabled before parsing, so after a network or parse failure the next
			// end-of-list scroll retries the same page.
			paging = true;

			if (result != null) {
				try {
					// Expected shape is an object "result" holding a string "status" and, when it
					// is "true", an array "data".
					JSONObject json = result.getJSONObject("result");
					String status = json.getString("status");

					if (status.equals("true")) {
						JSONArray ja = json.getJSONArray("data");
						// A reload from the first page replaces the earlier list
						if (searchFlag != 1 && page == 1)
							data.clear();
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();

							JSONObject jo = ja.getJSONObject(i);
							map.put("id", jo.getString("id"));
							map.put("name", jo.getString("name"));
							map.put("image", jo.getString("image"));
							map.put("total_naat", jo.getString("total_naat"));

							if (searchFlag == 1) {
								searchData.add(map);
							} else {
								data.add(map);
							}

						}
						// The first browse page and every search page get a new adapter; later
						// browse pages only notify the adapter already holding data.
						if (page == 1 && searchFlag != 1) {
							adapter = new VideoCategory_Adapter(mcontext, data);
							Video_list.setAdapter(adapter);
						}

						else {
							if (searchFlag == 1) {
								adapter = new VideoCategory_Adapter(mcontext,
										searchData);
								Video_list.setAdapter(adapter);
							} else
								adapter.notifyDataSetChanged();
						}

						// page advances only after a successful load, so the next scroll asks for
						// the following page.
						page++;
					} else {
						Toast.makeText(mcontext, "No Videos Found...",
								Toast.LENGTH_SHORT).show();
						// The server reported no data, so paging stops until a reset sets it back
						// to true.
						paging = false;

						// An empty first search page shows an empty list instead of leaving the
						// browse rows visible.
						if (searchFlag == 1 && page == 1) {
							searchData.clear();
							adapter = new VideoCategory_Adapter(mcontext,
									searchData);
							Video_list.setAdapter(adapter);
						}
					}

				} catch (Exception e) {
					// A missing key or malformed JSON only shows a toast, and the list keeps its
					// earlier rows.
					Toast.makeText(mcontext, "Network Problem...",
							Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(mcontext, "Network Problem...",
						Toast.LENGTH_SHORT).show();
		}
	}

	private class AutoTextTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... urls) {
			return new JsonClass().Getresponse(urls[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					// Expected shape is an array "result" of objects that each carry a "name".
					JSONArray jsonArray = result.getJSONArray("result");
					item = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						item[i] = jsonObject.getString("name");
					}

				} catch (Exception e) {
				}
			}
		}
	}

}
