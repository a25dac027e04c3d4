/*
 * Builds its list once in onCreate, before the adapter exists, and hands the whole list plus the
 * tapped index to AudioPlayer. Before each launch it stops the player's shared static MediaPlayer
 * and clears notification 1. The banner ad is not made in onCreate; onResume clears the banner
 * container and builds a new ad each time the screen resumes.
 */
package com.ralredor.downloads;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.PopUpTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;

/**
 * Lists files in the AudioRalredor folder on external storage and plays the tapped one in
 * AudioPlayer.
 */
public class Downloads extends Activity implements View.OnClickListener {



	ListView down_list;

	Download_Adapter adapter;

	Button Home_btn;
	ArrayList<HashMap<String, String>> Naatlist = new ArrayList<HashMap<String, String>>();
	private File myMp3Dir;
	HashMap<String, String> Play_DownloadData;

	AdmobAds ad;
	AdView adView;
	RelativeLayout Banner_Adview;
	SharedPreferences pref;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads);

		pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);


		Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);



		down_list = (ListView) findViewById(R.id.download_list);

		Home_btn =(Button) findViewById(R.id.home_btn);


		Home_btn.setOnClickListener(this);

		// The adapter keeps a reference to this same list rather than a copy, so the list is
		// filled before the adapter is built.
		listAllSongsOnSdCard();
		adapter = new Download_Adapter(Downloads.this, Naatlist);
		down_list.setAdapter(adapter);

		down_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stopping playback and cancelling the notification is best effort; any failure is
				// swallowed, so the tap still opens the player.
				try {
					if (AudioPlayer.mp != null) {
						if (AudioPlayer.mp.isPlaying()) {
							AudioPlayer.mp.stop();
						}
					}

					NotificationManager notificationManager = (NotificationManager) Downloads.this.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(1);
				} catch (Exception e) {

				}
				Play_DownloadData = Naatlist.get(position);
				Intent i = new Intent(Downloads.this, AudioPlayer.class);
				// Each map holds "name" (the file name) and "naat_url" (its full path); Q_img is
				// empty and Q_name carries the file name with its extension.
				i.putExtra("arraylist", Naatlist);
				i.putExtra("position", position);
				i.putExtra("Q_img", "");
				i.putExtra("FrmDown", "down");
				i.putExtra("Q_name", Naatlist.get(position).get("name"));

				Downloads.this.startActivity(i);

			}
		});
	}

	public void listAllSongsOnSdCard() {

		myMp3Dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRalredor/");
		// listFiles returns null when the folder is missing or unreadable, and the list then stays
		// empty.
		File[] files = myMp3Dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			HashMap<String, String> mp3data = new HashMap<String, String>();
			// Subdirectories and files without ".mp3" are skipped.
			if (!file.isDirectory()) {
				// The match is case-insensitive and can occur anywhere in the name, so "Song.MP3"
				// and "a.mp3.bak" both pass.
				if (file.getName().toLowerCase().contains(".mp3")) {
					mp3data.put("name", file.getName());
					mp3data.put("naat_url", file.getPath());
					Naatlist.add(mp3data);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home_btn) {
			Downloads.this.finish();
		}
	}



	@Override
	protected void onResume() {
		Banner_Adview.removeAllViews();

		try {

			// Any failure here shows a "No Internet Connection" toast, whatever its actual cause.
			ad = new AdmobAds(Downloads.this, Banner_Adview);
		} catch (Exception e) {
			 Toast.makeText(Downloads.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
}
