/*
 * Plays a video from the "URL" extra in a full-screen VideoView with a MediaController. onCreate
 * shows a progress bar and calls getInit, which sets up the view and its path. The prepared
 * listener then hides the bar and starts playback. getInit must run before the listener is
 * attached, because it is what assigns video_player_view.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralredor.helper_s3.PopUpTask;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class Player extends Activity {
	String URL;
	ProgressBar bar;
	Context mcontext;
	SharedPreferences pref;
	VideoView video_player_view;
	MediaController media_Controller;
	DisplayMetrics dm;
	RelativeLayout Banner_Adview;
	AdView adView;
	private InterstitialAd interstitialAd;
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		
		mcontext = Player.this;
		// If reading the ad preferences fails, pref stays null and setup goes on.
		try {
			pref = getSharedPreferences("Admob_ids",
					PopUpTask.PRIVATE_MODE);
		} catch (Exception e) {

		}

		bar = (ProgressBar) findViewById(R.id.progress);
		bar.setVisibility(View.VISIBLE);

		URL = getIntent().getExtras().getString("URL");
		getInit(URL);
		// Playback starts only once the source is prepared, and the spinner stays visible until
		// then.
		video_player_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				
				bar.setVisibility(View.GONE);
				video_player_view.start();
			}
		});

	}

	public void getInit(String link) {
		video_player_view = (VideoView) findViewById(R.id.video_player_view);
		media_Controller = new MediaController(Player.this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Uses the screen's pixel size as the view's minimum size, so the player fills the
		// display.
		video_player_view.setMinimumWidth(width);
		video_player_view.setMinimumHeight(height);
		video_player_view.setKeepScreenOn(true);
		video_player_view.setMediaController(media_Controller);
		video_player_view.requestFocus();
		video_player_view.setVideoPath(link);
	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() finishes the activity first; stopPlayback then stops the video and
		// releases its player.
		video_player_view.stopPlayback();
	}
}
