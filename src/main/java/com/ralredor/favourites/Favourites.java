/*
 * Lists the saved favourites read from the local database and opens the matching player when one
 * is tapped. onCreate opens the database, reads every favourite row into maps, also keeps audio
 * rows in a second list, and hands the full list to Favorites_Adapter, which removes entries from
 * that same list. A tap stops any audio playing through AudioPlayer's shared player, cancels
 * notification 1 and checks connectivity. It then starts S3VideoPlayer for video rows or
 * AudioPlayer for the rest. The database stays open until onDestroy, and onResume rebuilds the
 * banner ad each time the screen returns.
 */
package com.ralredor.favourites;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.database.DBHandler;
import com.ralredor.helper.ConnectionDetector;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.LoadAdActivity;
import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;

public class Favourites extends Activity implements View.OnClickListener{

	Context mcontext;
	Button Home_btn;
	DBHandler db;
	Favorites_Adapter adapter;
	SharedPreferences pref; 
	ListView favrt_list;
	RelativeLayout Banner_Adview;
	AdmobAds ad;
	AdView adView;

	/**
	 * The full list shared with the adapter; its indexes match the positions shown in the list.
	 */
	ArrayList<HashMap<String, String>> favrt_data=new ArrayList<HashMap<String,String>>();
	/**
	 * Audio-only subset holding the same map objects as favrt_data, passed to AudioPlayer as its
	 * playlist.
	 */
	ArrayList<HashMap<String, String>> favrt_data_audio=new ArrayList<HashMap<String,String>>();

	ConnectionDetector cd;
	Boolean isInternetPresent = false,isInternetReachable = false;


	boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.favourites);
		mcontext=this;
		db = new DBHandler(mcontext);
		db.open();	

		cd=new ConnectionDetector(getApplicationContext());

		favrt_list=(ListView)findViewById(R.id.fav_list);
		pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);

		Banner_Adview=(RelativeLayout)findViewById(R.id.Banner_Ad);

		Home_btn=(Button)findViewById(R.id.home_btn);
		Home_btn.setOnClickListener(this);

		// Columns are read by index 0 to 7 into d_id, id, name, naat_url, image, is_mp4, qari_name
		// and cat; an empty result sets no adapter and no click listener, leaving the list empty.
		Cursor c = db.getFavoruritesRecords();

		if(c.getCount()>0) {
			// The ad screen starts only when there is at least one favourite.
			startActivity(new Intent(this,LoadAdActivity.class));

			c.moveToFirst();
			favrt_data.clear();
			favrt_data_audio.clear();
			while ( !c.isAfterLast() ) {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("d_id", c.getString(0));
				map.put("id", c.getString(1));
				map.put("name",c.getString(2));
				map.put("naat_url",c.getString(3));
				map.put("image",c.getString(4));
				map.put("is_mp4",c.getString(5));
				map.put("qari_name",c.getString(6));
				map.put("cat", c.getString(7));

				// Audio rows go into both lists, so each map in favrt_data_audio is the same
				// object as its entry in favrt_data.
				if(c.getString(7).equals("Audio"))
					favrt_data_audio.add(map);

				favrt_data.add(map);
				c.moveToNext();
			}

			if(flag){
				flag=false;
				favrt_data.clear();
				adapter=new Favorites_Adapter(mcontext,favrt_data,db);
				favrt_list.setAdapter(adapter);
			}else{
				adapter=new Favorites_Adapter(mcontext,favrt_data,db);
				favrt_list.setAdapter(adapter);
			}

			favrt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {

					// Failures in stopping playback or cancelling the notification are ignored, so
					// the tap still goes on to open the chosen item.
					try {
						if(AudioPlayer.mp!= null){
							if(AudioPlayer.mp.isPlaying()){
								AudioPlayer.mp.stop();	
							}
						}

						NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE );
						notificationManager.cancel(1);
					} catch (Exception e) {
					}

					HashMap<String, String> data1 =  favrt_data.get(position);
					
					isInternetPresent = cd.isConnectingToInternet();
					isInternetReachable = cd.isOnline();

					// Video rows with is_mp4 equal to 1 play as mp4; other video URLs count as
					// youtube if they contain that word, else dailymotion. Every branch needs both
					// connectivity checks to pass, otherwise it only shows a toast.
					if(data1.get("cat").equals("Video")){
						if(data1.get("is_mp4").equals("1")){
							if (isInternetPresent && isInternetReachable) {
								Intent i = new Intent(mcontext,S3VideoPlayer.class);
								i.putExtra("VideoURL", data1.get("naat_url")); 
								i.putExtra("VideoTitle",  data1.get("name"));
								i.putExtra("VideoSource", "mp4");
								startActivity(i);
							} else {
								Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
							}
						}else{
							if (isInternetPresent && isInternetReachable) {
								String VdoSource="";
								if(data1.get("naat_url").contains("youtube"))
									VdoSource = "youtube";
								else
									VdoSource = "dailymotion";

								Intent i = new Intent(mcontext,S3VideoPlayer.class);
								i.putExtra("VideoURL", data1.get("naat_url"));
								i.putExtra("VideoSource", VdoSource);
								i.putExtra("VideoTitle", data1.get("name"));
								startActivity(i);
							} else {
								Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
							}
						}
						
						
					}else{						
						if (isInternetPresent && isInternetReachable) {
							Intent i = new Intent (mcontext, AudioPlayer.class);
							// Drops audio maps that the adapter has already removed from
							// favrt_data, so the playlist matches what is still shown.
							favrt_data_audio.retainAll(favrt_data);
							i.putExtra("arraylist",favrt_data_audio);

							String key_id=favrt_data.get(position).get("id");

							// map the position in the full list to the position in the audio-only list
							for (int j = 0; j < favrt_data_audio.size(); j++) {
								// Example: favourites [Video A, Audio B, Audio C]; tapping C gives
								// position 2 in the full list, C sits at index 1 in the audio
								// list, so position becomes 1 and AudioPlayer starts at C.
								if(favrt_data_audio.get(j).get("id").equals(key_id)){
									position=j;
									break;
								}
							}

							// These reads use the remapped position, so they describe the tapped
							// track inside the playlist rather than the full list.
							i.putExtra("Q_img", favrt_data_audio.get(position).get("image"));
							i.putExtra("Q_name",favrt_data_audio.get(position).get("qari_name"));	
							i.putExtra("position",position);																
							startActivity(i);					
							
						} else {
							Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
						}	
					}
				}
			});
		}
		// Closed on both paths; by this point the rows have been copied into maps.
		c.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		// Clearing the container first keeps repeated resumes from stacking banners; a failure
		// creating AdmobAds is reported to the user as no connection.
		Banner_Adview.removeAllViews();
		try{
			ad=new AdmobAds(this,Banner_Adview);
		}catch (Exception e) {
			Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The database stays open for the list's remove buttons while the screen lives.
		db.close();
		super.onDestroy();
	}
}
