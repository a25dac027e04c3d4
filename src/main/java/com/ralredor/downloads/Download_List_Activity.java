/*
 * Builds a full-screen, untitled screen with a banner ad and a two-page pager, audio downloads
 * first and video downloads second, with a tab strip bound to that pager. onCreate loads the
 * layout, creates the ad, fills the pager through setupViewPager, and then links the tabs; the
 * other overrides only defer to the superclass.
 */
package com.ralredor.downloads;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralredor.Fragment.PagerAdapterHighlights;
import com.ralredor.Fragment.TabAudioDownload;
import com.ralredor.Fragment.TabVideoDownload;
import com.ralredor.helper_s3.AdmobAds;

import naat.sharif.rasool.audio.video.hamd.R;

public class Download_List_Activity extends AppCompatActivity {

	private ViewPager viewPager;
	public TabAudioDownload tabAudioDownload;
	public TabVideoDownload tabVideoDownload;
	public static String which_fragment="youtube";



	TabLayout tabLayout;
	public static boolean duration =false;

	AdmobAds ad;
	RelativeLayout Banner_Adview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_list_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		viewPager = (ViewPager) findViewById(R.id.pager);

		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
		// Any failure while clearing the banner container or creating the ad is swallowed, so the
		// screen still opens without an ad.
		try {
			Banner_Adview.removeAllViews();
			ad = new AdmobAds(Download_List_Activity.this, Banner_Adview);
		} catch (Exception e) {
		}


		if (viewPager != null) {
			setupViewPager(viewPager);
		}
		tabLayout = (TabLayout) findViewById(R.id.tab);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setupWithViewPager(viewPager);

	}



	private void setupViewPager(ViewPager viewPager) {

		// Fragments already held in these fields are reused, so only missing ones are created;
		// page order follows the addFragment calls, with audio first.
		if (tabAudioDownload == null)
			tabAudioDownload = new TabAudioDownload();
		if (tabVideoDownload == null)
			tabVideoDownload = new TabVideoDownload();


		PagerAdapterHighlights adapter = new PagerAdapterHighlights(getSupportFragmentManager());
		adapter.addFragment(tabAudioDownload, "Audio");
		adapter.addFragment(tabVideoDownload, "Video");
		viewPager.setAdapter(adapter);
	}

	public void finish(View view) {

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();


	}


}
