/*
 * Plays a list of audio tracks handed over in the launching intent, through one static MediaPlayer
 * that outlives any single instance of the screen. onCreate reads the track list, start index,
 * image URL and name extras, loads favourite flags from the database and starts the first track.
 * The buttons then pause or resume, seek, step with wrap-around, toggle repeat or shuffle, mark a
 * favourite or start a download. A Handler loop refreshes the time labels and seek bar every 100
 * ms, and shortly before a track ends it hands over to onCompletion, which chooses the next index.
 * Play state goes to Player_Notify by broadcasts with action "fromAudioPlayer", and a receiver
 * registered for "audio" updates the play button when state changes there.
 */
package com.ralredor.audiocategory;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.image.SmartImageView;
import com.ralredor.database.DBHandler;
import com.ralredor.helper.Utilities;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.PopUpTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import naat.sharif.rasool.audio.video.hamd.Player_Notify;
import naat.sharif.rasool.audio.video.hamd.R;

public class AudioPlayer extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private ImageButton btnForward,btnDownload,btnBackward,btnNext,btnPlay;
    private SmartImageView Qari_Image;
	private ImageButton btnPrevious,btnFav;
	private ImageButton btnRepeat;
	private ImageButton btnShuffle;
	private SeekBar songProgressBar;
    private Button Home_btn;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	/**
	 * Static, so it survives this activity: onCreate creates it only when null, and a later
	 * instance takes over the player that is still playing.
	 */
	public static MediaPlayer mp;
	private Handler mHandler = new Handler();
	private Utilities utils;
	/**
	 * Milliseconds moved per press of the forward button; seekBackwardTime below does the same for
	 * the backward button.
	 */
	private int seekForwardTime = 5000;
	private int seekBackwardTime = 5000;
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	/**
	 * Static track list. Each map is read through the keys "id", "name", "naat_url" and "image".
	 * onCreate replaces it with the list from the intent.
	 */
	public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Index in songsList of the playing track. It is static, so it persists with the player.
	 */
	public static int currentSongIndex;
	/**
	 * final_Position is the index the favourite and download buttons act on. Navigation sets it
	 * together with currentSongIndex.
	 */
	private int position=0,final_Position=0;
    private InterstitialAd interstitialAd;
    public static TextView naatTitleLabel;
    protected RelativeLayout s3PlayerDownloadingDialog;
    protected DownloadProgressView s3PlayerDownloadProgressView;
    SharedPreferences pref;
    private AdmobAds ad;
    RelativeLayout Banner_Adview;
    DBHandler db;
    String Qari_img,Qari_Name;
    /**
     * Favourite flags, one per entry of songsList at the same index.
     */
    boolean[] favouritechecks;
    /**
     * True only while the shown track is not yet a favourite. The favourite button's listener
     * inserts a row only when this is true.
     */
    boolean is_click=false;
    public static String NaatTitle;
    private boolean downloading = false;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audioplayer);
        // Registered on every create and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(playStateReceiver, new IntentFilter("audio"));
        // Empties the static list left by an earlier instance before the intent's list takes its
        // place.
        if(songsList.size()>0)
        {
         songsList.clear();
        }
        pref = getSharedPreferences("Admob_ids", PopUpTask.PRIVATE_MODE);

        Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        // If ad setup throws, a toast appears and the player itself is still built.
        try {
            Banner_Adview.removeAllViews();
            ad = new AdmobAds(AudioPlayer.this, Banner_Adview);
        } catch (Exception e) {

            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }


        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        Qari_Image=(SmartImageView)findViewById(R.id.qariplayer_img);
        btnRepeat = (ImageButton) findViewById(R.id.btnRepeat);
        btnShuffle = (ImageButton) findViewById(R.id.btnShuffle);
        btnFav=(ImageButton)findViewById(R.id.btnFav);
        btnDownload=(ImageButton)findViewById(R.id.btnDown);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        naatTitleLabel=(TextView)findViewById(R.id.playernaat_name);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);
        Home_btn=(Button)findViewById(R.id.home_btn);
        Home_btn.setOnClickListener(this);
        db = new DBHandler(this);
        db.open();
        if(mp==null)
      {
          mp = new MediaPlayer();
      }
        utils = new Utilities();
        songProgressBar.setOnSeekBarChangeListener(this);
        // Set again on each create, so completion events go to the newest instance.
        mp.setOnCompletionListener(this);
        // getIntExtra returns 0 when "position" is missing, and 0 > -1, so this block runs
        // whenever position is missing or non-negative. The else toast appears only for a negative
        // position with every other extra absent.
        if(getIntent().getSerializableExtra("arraylist")!=null ||getIntent().getIntExtra("position", 0)>-1
                ||getIntent().getStringExtra("Q_img")!=null ||getIntent().getStringExtra("Q_name")!=null
                ||getIntent().getStringExtra("FrmDown")!=null){
            // A "FrmDown" extra hides both the favourite and download buttons for this session.
            if(getIntent().getStringExtra("FrmDown")!=null)
            {
            btnFav.setVisibility(View.GONE);
                btnDownload.setVisibility(View.GONE);
            }
            Qari_img= getIntent().getStringExtra("Q_img");
            Qari_Image.setImageUrl(Qari_img);
            Qari_Name=getIntent().getStringExtra("Q_name");
            songsList = (ArrayList<HashMap<String, String>>) this.getIntent().getSerializableExtra("arraylist");
             position = getIntent().getIntExtra("position", 0);
            currentSongIndex=position;
            final_Position=position;
            // Flags must exist before CheckFavimage indexes into them, and playSong then starts
            // the chosen track.
            initilizeFavouritechecks();
            CheckFavimage(final_Position);
            playSong(position);
        }else{
            Toast.makeText(this,"Network Problem...",Toast.LENGTH_LONG).show();
        }
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausing sends "play" and resuming sends "pause", so the broadcast carries the
                // same icon the button shows afterwards.
                if (mp.isPlaying()) {
                    if (mp != null) {

                        mp.pause();
                        btnPlay.setImageResource(R.drawable.player_play);
                        Intent busIntent = new Intent(AudioPlayer.this, Player_Notify.class);
                        busIntent.setAction("fromAudioPlayer");
                        busIntent.putExtra("action", "play");
                        sendBroadcast(busIntent);

                    }
                    } else {
                    if (mp != null) {
                        // Resume song

                        mp.start();
                        btnPlay.setImageResource(R.drawable.player_pause);
                        Intent busIntent = new Intent(AudioPlayer.this, Player_Notify.class);
                        busIntent.setAction("fromAudioPlayer");
                        busIntent.putExtra("action", "pause");
                        sendBroadcast(busIntent);
                    }
                }
            }
        });
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Clamps at the end. With position 118000 and duration 120000, 118000 + 5000 =
                    // 123000 is past the end, so it seeks to 120000. An IllegalStateException from
                    // an unprepared player is ignored.
                    int currentPosition = mp.getCurrentPosition();
                    if ((currentPosition + seekForwardTime) <= mp.getDuration()) {
                        mp.seekTo(currentPosition + seekForwardTime);
                    } else {
                        mp.seekTo(mp.getDuration());
                    }
                } catch (IllegalStateException e) {
                }
            }
        });
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clamps at zero. At 3000 ms, 3000 - 5000 = -2000, so it seeks to 0.
                int currentPosition = mp.getCurrentPosition();
                if((currentPosition-seekBackwardTime) >= 0){
                    mp.seekTo(currentPosition - seekBackwardTime);
                }else{
                    mp.seekTo(0);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Wraps to the start. With 4 tracks at index 3, the test 3 < 3 fails and track 0
                // plays. playSong runs before the index changes, so the notification broadcast
                // inside it still carries the previous index.
                if(currentSongIndex < (songsList.size() - 1)){
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;
                    final_Position=currentSongIndex;
                    CheckFavimage(final_Position);
                    Qari_Image.setImageUrl(songsList.get(currentSongIndex).get("image"));
                    try{
                        // A new track starts with the download button reset to its not-downloaded
                        // look.
                        btnDownload.setBackgroundResource(R.drawable.download_d);
                        btnDownload.setClickable(true);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }else{
                    // play first song
                    playSong(0);
                    currentSongIndex = 0;
                    final_Position=currentSongIndex;
                    CheckFavimage(final_Position);
                    Qari_Image.setImageUrl(songsList.get(currentSongIndex).get("image"));
                    btnDownload.setBackgroundResource(R.drawable.download_d);
                    btnDownload.setClickable(true);

                }

            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Wraps backward. At index 0 it moves to the last entry, size - 1.
                if(currentSongIndex > 0){
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1;
                    final_Position=currentSongIndex;
                    CheckFavimage(final_Position);
                    Qari_Image.setImageUrl(songsList.get(currentSongIndex).get("image"));
                    btnDownload.setBackgroundResource(R.drawable.download_d);
                    btnDownload.setClickable(true);

                }else{
                    playSong(songsList.size() - 1);
                    currentSongIndex = songsList.size() - 1;
                    final_Position=currentSongIndex;
                    CheckFavimage(final_Position);
                    Qari_Image.setImageUrl(songsList.get(currentSongIndex).get("image"));
                    btnDownload.setBackgroundResource(R.drawable.download_d);
                    btnDownload.setClickable(true);
                }

            }
        });
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Repeat and shuffle exclude each other: turning one on turns the other off and
                // resets its icon.
                if(isRepeat){
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                    btnRepeat.setImageResource(R.drawable.repeat_d);
                }else{
                    // make repeat to true
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                    // make shuffle to false
                    isShuffle = false;
                    btnRepeat.setImageResource(R.drawable.repeat_e);
                    btnShuffle.setImageResource(R.drawable.shuffle_d);
                }
            }
        });
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(isShuffle){
                    isShuffle = false;
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                    btnShuffle.setImageResource(R.drawable.shuffle_d);
                }else{
                    // make shuffle to true
                    isShuffle= true;
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                    // make repeat to false
                    isRepeat = false;
                    btnShuffle.setImageResource(R.drawable.shuffle_e);
                    btnRepeat.setImageResource(R.drawable.repeat_d);
                }
            }
        });
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the track with the intent's image and name and the fixed types "mp3" and
                // "Audio". The in-memory flag is then set so CheckFavimage disables the button.
                if(is_click) {
                    db.insertFavouriteRecords(songsList.get(final_Position).get("id"),songsList.get(final_Position).get("name"),
                            songsList.get(final_Position).get("naat_url"), Qari_img,"mp3",Qari_Name,"Audio");
                    favouritechecks[final_Position] = true;
                    // This rebuilds from the database only when the flag count no longer matches
                    // the list size. Usually it doesn't, so the flag set above is what changes the
                    // icon.
                    notifyDataSetChanged();
                    CheckFavimage(final_Position);
                    Toast.makeText(AudioPlayer.this, "Added Sucessfully...", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

    // Acts on final_Position, the track whose controls are on screen.
    permissionsFunction(final_Position);
            }
        });


    }
    /**
     * Tells Player_Notify which track is active. The extra named "naatTitle" carries the integer
     * index, not the title string.
     */
    public void Set_Notification_Active(){
        Intent busIntent = new Intent(this, Player_Notify.class);
        busIntent.setAction("SetNotificationActive");
        busIntent.putExtra("naatTitle", currentSongIndex);
        sendBroadcast(busIntent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries a "songIndex" to play. Only currentSongIndex is updated here;
        // final_Position keeps its old value.
        if(resultCode == 100){
            currentSongIndex = data.getExtras().getInt("songIndex");
            playSong(currentSongIndex);
        }
    }


    public void playSong(int pos){
        try{
            // Stops a playing track, then reset returns the player to the idle state so a new data
            // source can be set.
            if(mp != null && mp.isPlaying()){
                mp.stop();
            }

            Set_Notification_Active();
            mp.reset();
            mp.setDataSource(songsList.get(pos).get("naat_url"));
            // prepare is synchronous, so start runs only after the source is ready. If any step
            // throws, the error is printed and the title, icon and bar keep their previous values.
            mp.prepare();
            mp.start();
            NaatTitle = songsList.get(pos).get("name");
            naatTitleLabel.setText(NaatTitle);
            btnPlay.setImageResource(R.drawable.player_pause);

            // The bar uses a 0–100 scale, matching the percentage that the tick computes.
            songProgressBar.setProgress(0);
            songProgressBar.setMax(100);
            updateProgressBar();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public void updateProgressBar() {
        // The labels and bar refresh every 100 ms while the loop keeps re-posting itself. A tick
        // still pending is dropped first, so each call leaves a single loop running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * One tick of the refresh loop. It re-posts itself every 100 ms until it hands off to
     * onCompletion or the player throws.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // updateProgressBar already queues the next tick on the hand-off path, so this flag
            // keeps a second copy from being posted at the end.
            boolean scheduleNext = true;
            try{
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();
                long remainingDuration = totalDuration - currentDuration;
                // Within the last 5 seconds: jump to the end and move on as a completed track
                // does (repeat, shuffle or the next track)
                if(remainingDuration <= 5000){
                    // Example: duration 200000 and position 195500 leave 4500 ms, so the player
                    // seeks to 200000 and onCompletion picks the next track.
                    currentDuration += remainingDuration;
                    mp.seekTo((int) currentDuration);
                    updateProgressBar();
                    onCompletion(mp);
                    scheduleNext = false;
                    // Refreshes favourite state, image and download button for the index
                    // onCompletion chose.
                    CheckFavimage(final_Position);
                    Qari_Image.setImageUrl(songsList.get(currentSongIndex).get("image"));
                    btnDownload.setBackgroundResource(R.drawable.download_d);
                    btnDownload.setClickable(true);

                }
                // Shows the length minus 5 s, the point where the loop moves on. A 200000 ms track
                // shows as 195000 ms.
                songTotalDurationLabel.setText(utils.milliSecondsToTimer(totalDuration-5000));
                songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration));
                // On the hand-off tick, these values still describe the old track's end, so the
                // bar reads full until the next tick reads the new track.
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                songProgressBar.setProgress(progress);
                if(scheduleNext){
                    mHandler.postDelayed(this, 100);
                }
            }catch(IllegalStateException e){ }
        }
    };

    /**
     * Left empty: the player seeks only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int seekBarPosition, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Pauses refreshing so the loop does not move the thumb during a drag.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        try{
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = mp.getDuration();
            // Converts the 0–100 bar value back to milliseconds of totalDuration, seeks, and
            // restarts the loop.
            int currentPosition = utils.progressToTimer(bar.getProgress(), totalDuration);
            mp.seekTo(currentPosition);
            updateProgressBar();
        }catch(IllegalStateException e){}
    }

    /**
     * Reached from the player's own completion event and from the tick's hand-off.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Repeat replays the same index and leaves final_Position unchanged.
        if(isRepeat){

            playSong(currentSongIndex);
        } else if(isShuffle){
            Random rand = new Random();
            // Equals rand.nextInt(size). With 5 tracks it picks 0–4, and the current track can
            // come up again.
            currentSongIndex = rand.nextInt((songsList.size() - 1) - 0 + 1) + 0;
            final_Position=currentSongIndex;
            playSong(currentSongIndex);
        } else{
            // Sequential play wraps from the last index back to 0, the same rule as the next
            // button.
            if(currentSongIndex < (songsList.size() - 1))
            {
                playSong(currentSongIndex + 1);
                currentSongIndex = currentSongIndex + 1;
                final_Position=currentSongIndex;
            }else{
                playSong(0);
                currentSongIndex = 0;
                final_Position=currentSongIndex;
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The player plays on; this screen stops hearing the notification and ticking.
        unregisterReceiver(playStateReceiver);
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }

    @Override
    public void onClick(View v) {
        // The home button only closes this screen; playback is not stopped.
        if(v.getId()==R.id.home_btn)
        {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Makes one database lookup per track, by its "id" with type "Audio", and sets that track's
     * flag.
     */
    private void initilizeFavouritechecks() {
        // create boolean array for saving Checkbox checked/unchecked
        // condition false
        favouritechecks = new boolean[songsList.size()];
        for (int i = 0; i < favouritechecks.length; i++) {
            favouritechecks[i] = false;
        }
        // looping over the songs and marking those found as favourites in the database
        for(int i=0;i<songsList.size();i++)
        {
            String id =songsList.get(i).get("id");

            if (db.isFavAvalaible(id,"Audio")) {
                favouritechecks[i] = true;
            } else {
                favouritechecks[i] = false;
            }

        }
    }
    public void notifyDataSetChanged() {
        // Sizes differ only after songsList has been replaced. The println lines report both sizes
        // when that happens.
        if (favouritechecks.length != songsList.size()) {

            initilizeFavouritechecks();
            System.out.println("Downl_Checks Length = " + favouritechecks.length);
            System.out.println("Naatlist Size = " + songsList.size());

        }
    }
    /**
     * A favourite shows the filled icon, and the button is disabled with is_click false. Otherwise
     * the button is enabled. An index out of range throws inside the try, and the button keeps its
     * old state.
     */
    public void CheckFavimage(final int position1)
    {
        try {
            if(favouritechecks[position1]==true)
            {
                btnFav.setBackgroundResource(R.drawable.fvt_e);
                is_click=false;
                btnFav.setClickable(false);
            }else{
                btnFav.setBackgroundResource(R.drawable.fvt_d);
                btnFav.setClickable(true);
                is_click=true;
            }
        }catch (Exception e){}


    }
    /**
     * Holds the chosen index across the asynchronous permission request, so
     * onRequestPermissionsResult downloads the right track.
     */
    private int pos;
    void permissionsFunction(int Position) {
        this.pos=Position;
        // Runtime permissions exist from API 23, one above LOLLIPOP_MR1. Older versions download
        // at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                downloadaudio(Position);
            }
        } else {
            downloadaudio(Position);

        }
    }
    private void requestForSpecificPermission() {
        // Request code 101 is matched by the switch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(AudioPlayer.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                try {
                    // grantResults can be empty when the request is interrupted. The resulting
                    // exception is caught and shows the same denial toast.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadaudio(pos);
                    } else {
                        //code for deny
                        Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();

                    }
                }catch (Exception e)
                {
                    Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(AudioPlayer.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    public void downloadaudio(int position) {
        downloading = true;
        // Both paths end in "<name>__<Qari_Name>.mp3", e.g. "A__B.mp3" for name "A" and name extra
        // "B". The database keeps the fixed "/sdcard" form, and the existence check uses the
        // external-storage directory.
        String sqlite_url = "/sdcard/NaatAudioVideo/" + songsList.get(position).get("name") + "__" + Qari_Name + ".mp3";
        String file_url = Environment.getExternalStorageDirectory() + "/NaatAudioVideo/" + songsList.get(position).get("name") + "__" + Qari_Name + ".mp3";
        File file = new File(file_url);
        // An existing file counts as downloaded: the button is shown as done and disabled, and
        // nothing is queued.
        if (file.exists()) {
            Toast.makeText(AudioPlayer.this,"file already exist",Toast.LENGTH_LONG).show();
            btnDownload.setBackgroundResource(R.drawable.download_e);
            btnDownload.setClickable(false);
        }else{
            try {
                // The database row is written before the download starts. If the insert throws,
                // the error is printed and the download still goes ahead.
                db.insertRecords(songsList.get(position).get("id"), sqlite_url, songsList.get(position).get("name"), Qari_Name, Qari_img);
            }
            catch(Exception e){
                e.printStackTrace();
            }
                {
                btnDownload.setBackgroundResource(R.drawable.download_e);
                String file_name = songsList.get(position).get("name") + "__" + Qari_Name;
                final String id = songsList.get(position).get("id");
                btnDownload.setClickable(false);
                final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(songsList.get(position).get("naat_url")));
                request.setTitle(songsList.get(position).get("name"));
                request.setDescription(songsList.get(position).get("name"));
                // Uses the same file name as the existence check above, so a finished download is
                // found on a later press.
                request.setDestinationInExternalPublicDir("/NaatAudioVideo", file_name + ".mp3");
                request.allowScanningByMediaScanner();
                // The id returned by enqueue links the progress view to the job and lets the
                // cancel path remove it.
                final long downloadID = downloadManager.enqueue(request);
                // Failure and cancel both clear the downloading flag and drop the database row
                // written above. Only cancel re-enables the button and removes the job from
                // DownloadManager; after a success the button stays disabled.
                s3PlayerDownloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {
                    @Override
                    public void downloadFailed(int errorCode) {
                        s3PlayerDownloadingDialog.setVisibility(View.GONE);
                        downloading = false;
                        db.deleteDownloadRecords(id);
                    }

                    @Override
                    public void downloadSuccessful() {
                        s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    }

                    @Override
                    public void downloadCancelled(){
                        s3PlayerDownloadingDialog.setVisibility(View.GONE);
                        btnDownload.setClickable(true);
                        downloading = false;
                        downloadManager.remove(downloadID);
                        db.deleteDownloadRecords(id);
                    }
                });


            }
        }

    }
    /**
     * Mirrors play state changes made elsewhere. A "key" of "pause" shows the play icon, and any
     * other value shows the pause icon.
     */
    public BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("key");
            if(action.equals("pause")){
                btnPlay.setImageResource(R.drawable.player_play);
            }else{
                btnPlay.setImageResource(R.drawable.player_pause);
            }

        }
    } ;
}
