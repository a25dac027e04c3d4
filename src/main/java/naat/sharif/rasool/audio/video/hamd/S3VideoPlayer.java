/*
 * Resolves a video passed in by intent extras into one or more playable stream URLs, then plays
 * them in a full-screen VideoView with custom controls, a quality spinner and a download button.
 * YouTube sources go through YouTubeExtractor; dailymotion, vimeo and facebook sources go through
 * RulesTask, which fetches JSON rules from a server; local files and mp4 links play directly; any
 * other source opens WebViewActivity instead. Once URLs exist, initView binds the views,
 * initListeners wires the controls, and videoViewPreparingListners starts playback and seeks to
 * resumePosition when the player is ready. The fields list, url, downloadurl, resumePosition,
 * flag, isPrepared and visible are shared by these callbacks. Many failure paths finish the
 * activity and open WebViewActivity with the original video_url.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.ayz4sci.androidfactory.DownloadProgressView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralredor.Youtubeparsing.FmtStreamMap;
import com.ralredor.helper.ServiceData;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.DatabaseHandler;
import com.ralredor.helper_s3.Helping2;
import com.ralredor.helper_s3.JsonClass;
import com.ralredor.helper_s3.PopUpTask;
import com.ralredor.helper_s3.SharedPreference;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class S3VideoPlayer extends Activity implements ServiceData, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    protected RelativeLayout s3PlayerVideoLayout;
    protected RelativeLayout s3PlayerVideoTitleLayout;
    protected VideoView s3PlayerVideoView;
    protected AVLoadingIndicatorView s3PlayerLoadingView;
    protected ImageView s3PlayerReplayVideo;
    protected static ImageView s3PlayerLogo;
    protected ImageView s3PlayerPlayPause;
    protected DiscreteSeekBar s3PlayerSeekbar;
    protected TextView s3PlayerCurrentTime;
    protected TextView s3PlayerTotalTime;
    protected TextView s3PlayerVideoTitle;
    protected Spinner s3PlayerQualities;
    protected RelativeLayout s3PlayerBannerAd;
    protected RelativeLayout s3PlayerOptionsContainer;
    protected ImageView s3PlayerShareVideo;
    protected LinearLayout s3PlayerControllers;
    protected ImageView s3PlayerFavorite;
    protected ImageView s3PlayerDownloader;
    protected DownloadProgressView s3PlayerDownloadProgressView;
    protected RelativeLayout s3PlayerDownloadingDialog;
    protected DonutProgress s3PlayerProgressView;

    /**
     * Filled by getYoutubeLink and Extract_Utube, then handed to playYouTubeVideo, which keeps
     * this same list object as the field list, so spinner positions index it directly.
     */
    List<String> urls_list_link = new ArrayList();
    /**
     * Heights appended in the same step as urls_list_link, so index i here labels stream i there;
     * these strings become the spinner labels for YouTube sources.
     */
    List<String> quality_list = new ArrayList();
    /**
     * True while the control bar and title bar are shown. A tap on the video only toggles play and
     * pause while this is true; when it is false, the tap shows the controls.
     */
    private boolean visible = true;
    /**
     * isPrepared is set in onPrepared and cleared in onPause, so onResume only calls play once the
     * VideoView has prepared again. flag is set by play and onPrepared and cleared in onPause;
     * seeking from the bar requires it.
     */
    private boolean isPrepared, flag;
    /**
     * lastPosition is refreshed by the onEverySecond ticker and is the fallback resume point when
     * a new quality is chosen.
     */
    private int position, lastPosition;
    /**
     * Offset in milliseconds that onPrepared seeks to after every (re)load; it is 0 on the first
     * load.
     */
    private int resumePosition;
    private String youtube_id;
    private AdmobAds ad;
    private String all_links, total_duration;
    private String tag;


    private Cursor cursor;
    ArrayList<HashMap<String, String>> mData = new ArrayList();
    private DatabaseHandler db;
    private SharedPreference share;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Captured in onPrepared; it stays null until the first stream prepares, which is why the seek
     * handler checks it.
     */
    private MediaPlayer s3MediaPlayer;
    private FmtStreamMap fmtStreamMap;
    private boolean added = true;
    /**
     * Appended to by play_youtube in the same reversed order as the URL list it builds.
     */
    ArrayList<FmtStreamMap> fmStream = new ArrayList();
    private int pos = 0;
    private int n = 0;

    /**
     * Static, so the most recently chosen stream URL is shared across instances of this activity.
     */
    private static String url;
    private static String video_title;
    private static int appIcon;
    private Animation viewSlideUp;
    private Animation viewSlideDown;
    private boolean ad_visible = true;
    /**
     * Shown by initProgressDialog before RulesTask runs, and dismissed in onPostExecute,
     * resultAction or play_youtube.
     */
    public ProgressDialog progressDialog;
    /**
     * Candidate stream URLs in playback order; spinner position i plays list.get(i). It stays null
     * for local and mp4 sources.
     */
    public List<String> list;
    String date;

    /**
     * Set when a download is enqueued and cleared only on failure or cancel. After a success it
     * stays true, so the button then shows the progress dialog and does not start a second
     * download.
     */
    public boolean downloading = false;
    /**
     * URL handed to DownloadManager. initView sets it to the first stream, and a spinner selection
     * replaces it with the chosen quality.
     */
    public String downloadurl = "";
    String video_id;
    String video_url;
    String video_source;
    String video_image;

    /**
     * Copies the playback position to lastPosition, to the current-time label and to the seek bar.
     * While the video plays, it posts itself again 3000 ms later, so the chain stops on pause and
     * play restarts it. For example, 75000 ms shows as "01:15 / ".
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (s3PlayerSeekbar != null) {
                lastPosition = s3PlayerVideoView.getCurrentPosition();
                s3PlayerCurrentTime.setText(Utilities.getDuration(s3PlayerVideoView.getCurrentPosition()) + " / ");
                s3PlayerSeekbar.setProgress(s3PlayerVideoView.getCurrentPosition());
            }

            // This check runs even when the seek bar is null, and it reads the VideoView that
            // initView binds.
            if (s3PlayerVideoView.isPlaying()) {
                s3PlayerSeekbar.postDelayed(onEverySecond, 3000);
            }

        }
    };

    /**
     * Ignores any throwable passed to it.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    // Collects the stream urls in reverse order and starts playback
    private Action1<List<FmtStreamMap>> resultAction = new Action1<List<FmtStreamMap>>() {
        @Override
        public void call(List<FmtStreamMap> l) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
            }
            // This local list shadows the field; playYouTubeVideo stores it into the field. For
            // streams [A, B, C] the result is [C.url, B.url, A.url].
            List<String> list = new ArrayList(l.size());
            for (int i = l.size() - 1; i >= 0; i--) {
                list.add(String.valueOf(l.get(i).url));
            }
            playYouTubeVideo(list);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s3video_player);

        s3PlayerDownloader = (ImageView) findViewById(R.id.s3Player_downloader);
        // Stays unclickable until play() enables it, so a download cannot begin before playback
        // has started.
        s3PlayerDownloader.setClickable(false);

        // When the flag on PopUpTask is "0", the download button is hidden for every source.
        if (PopUpTask.is_download.equals("0"))
            s3PlayerDownloader.setVisibility(View.GONE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        db = new DatabaseHandler(S3VideoPlayer.this);

        ad = new AdmobAds(S3VideoPlayer.this);
        share = new SharedPreference();
        // A missing extra becomes a single space. setDataSource compares the source with exact
        // strings, so a missing VideoSource falls through to the branch that opens the web page.
        video_url = getIntent().getExtras().getString("VideoURL", " ");
        video_id = getIntent().getExtras().getString("id", " ");
        video_image = getIntent().getExtras().getString("image", " ");
        video_source = getIntent().getExtras().getString("VideoSource", " ");
        video_title = getIntent().getExtras().getString("VideoTitle", " ");
        date = getIntent().getExtras().getString("date", " ");

        s3PlayerVideoTitle = (TextView) findViewById(R.id.s3Player_videoTitle);
        s3PlayerBannerAd = (RelativeLayout) findViewById(R.id.s3Player_bannerAd);
        // Html.fromHtml renders markup and entities in the title instead of showing them raw.
        s3PlayerVideoTitle.setText(Html.fromHtml(video_title));

        // Creates the download folder up front so it exists before any download is enqueued.
        createDirectory();

        // Any exception while the source is being resolved is only printed; the activity then
        // keeps showing just the title.
        try {
            setDataSource(video_url, video_source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // s3PlayerVideoView is bound only in initView, so pausing while a stream is still
            // being resolved throws here, and the catch absorbs it. The saved offset is used by
            // the next onPrepared.
            resumePosition = s3PlayerVideoView.getCurrentPosition();
            flag = false;
            // Clearing isPrepared makes onResume skip play() until the VideoView reports prepared
            // again.
            isPrepared = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback only if the player was prepared after the last onPause.
        if (isPrepared) {
            play();
            flag = true;
        }
    }

    /**
     * Binds the player views only once a stream URL is known; onCreate binds only the title,
     * banner and downloader. Every method that touches these fields must run after this one.
     */
    private void initView(String url) {

        s3PlayerVideoView = (VideoView) findViewById(R.id.s3Player_videoView);
        s3PlayerLoadingView = (AVLoadingIndicatorView) findViewById(R.id.s3Player_loadingView);
        s3PlayerReplayVideo = (ImageView) findViewById(R.id.s3Player_replayVideo);
        s3PlayerLogo = (ImageView) findViewById(R.id.s3Player_logo);
        s3PlayerVideoLayout = (RelativeLayout) findViewById(R.id.s3Player_videoLayout);
        s3PlayerPlayPause = (ImageView) findViewById(R.id.s3Player_PlayPause);
        s3PlayerSeekbar = (DiscreteSeekBar) findViewById(R.id.s3Player_seekbar);
        s3PlayerCurrentTime = (TextView) findViewById(R.id.s3Player_currentTime);
        s3PlayerTotalTime = (TextView) findViewById(R.id.s3Player_totalTime);
        s3PlayerQualities = (Spinner) findViewById(R.id.s3Player_qualities);
        s3PlayerOptionsContainer = (RelativeLayout) findViewById(R.id.s3Player_optionsContainer);
        s3PlayerShareVideo = (ImageView) findViewById(R.id.s3Player_shareVideo);
        s3PlayerControllers = (LinearLayout) findViewById(R.id.s3Player_controllers);
        s3PlayerVideoTitleLayout = (RelativeLayout) findViewById(R.id.s3Player_videoTitleLayout);
        s3PlayerDownloadProgressView = (DownloadProgressView) findViewById(R.id.s3Player_downloadProgressView);
        s3PlayerDownloadingDialog = (RelativeLayout) findViewById(R.id.s3Player_downloadingDialog);

        // Wires the controls and sets the video URI; the prepare listeners then start playback
        // asynchronously.
        initListeners(url);

        // Assigned after the listeners are set up; a later spinner selection callback may replace
        // it with the chosen quality's URL.
        downloadurl = url;

    }

    private void initListeners(final String url) {
        videoTitleSetting();
        visibleLoadingView();
        initAnimation();
        // populateSpinner reads list.size(), and only the streamed sources set list, so local and
        // mp4 playback gets no quality choices.
        if (!video_source.equals("local") && !video_source.equals("mp4")) {
            populateSpinner();
        }

        s3PlayerVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // suspend releases the VideoView's underlying player when playback ends.
                s3PlayerVideoView.suspend();

            }
        });

        s3PlayerSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Seeks only when the thumb is released, and only once a prepared player exists.
                // The loading view stays visible until onSeekComplete hides it and calls play.
                if (flag && s3MediaPlayer != null) {
                    s3PlayerLoadingView.setVisibility(View.VISIBLE);
                    int progress = seekBar.getProgress();
                    s3MediaPlayer.seekTo(progress);
                    s3PlayerSeekbar.setProgress(progress);
                }
            }
        });

        // A tap while the controls are hidden shows them with the slide-up animation and starts
        // the 10-second auto-hide thread. A tap while they are shown toggles between play and
        // pause.
        s3PlayerVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!visible) {
                    s3PlayerBannerAd.setVisibility(View.INVISIBLE);
                    s3PlayerControllers.setVisibility(View.VISIBLE);
                    s3PlayerVideoTitleLayout.setVisibility(View.VISIBLE);
                    s3PlayerControllers.startAnimation(viewSlideUp);
                    visible = true;
                    startThread();
                } else {
                    if (s3PlayerVideoView.isPlaying())
                        pause();
                    else
                        play();
                }
                System.out.println("x" + event.getX() + "  Y" + event.getY());
                // Returning false leaves the touch event unconsumed, so it is not marked as
                // handled by this listener.
                return false;
            }
        });

        s3PlayerShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local file is shared as a content URI from FileProvider, because raw file
                // paths cannot be handed to other apps on newer Android. The authority must match
                // a provider declared for this package.
                if (video_source.equals("local")) {
                    File file = new File(video_url);
                    final Uri uri = FileProvider.getUriForFile(S3VideoPlayer.this, "naat.sharif.rasool.audio.video.hamd.provider", file);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    send.setType("video/*");
                    startActivity(Intent.createChooser(send, "Share with"));

                } else {

                    // Any other source is shared as text: the title as subject and the original
                    // video_url as body.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, video_title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, video_url);
                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                }
            }
        });

        s3PlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s3PlayerVideoView.isPlaying())
                    pause();
                else
                    play();
            }
        });

        // After completion, start() plays the stream again from the beginning; play() also
        // re-enables the seek bar that completion disabled.
        s3PlayerReplayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                s3PlayerReplayVideo.setVisibility(View.GONE);
            }
        });

        s3PlayerDownloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a download is in progress, the button only re-shows the progress dialog.
                if (!downloading)
                    permissionsFunction();
                else
                    s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);

            }
        });


        s3PlayerSeekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // These handlers live in static fields so other code can post to them. They are replaced
        // on every initListeners call, so they always target the newest activity's views.
        PlayerConstants.DOWNLOAD_COMPLETE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        PlayerConstants.DOWNLOAD_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj must be a String holding an integer; for example, "42" sets the donut to
                // 42. Any other object or text throws.
                String downloadedBytes = (String) msg.obj;
                s3PlayerProgressView.setProgress(Integer.parseInt(downloadedBytes));
                return false;
            }
        });

        // A local source is given as a file path, and every other source as a parsed URI. Both
        // then get the same prepare, error and info listeners.
        if (video_source.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            s3PlayerVideoView.setVideoPath(url);
            videoViewPreparingListners();
        } else {
            s3PlayerVideoView.setVideoURI(Uri.parse(url));
            videoViewPreparingListners();
        }

    }

    /**
     * Builds a share message with the store link derived from this app's package name and opens
     * the system chooser.
     */
    private void shareApp() {
        final String appPackageName = getPackageName();

        String playstore = "https://play.google.com/store/apps/details?id=" + appPackageName;
        String wantShare = "I want to share this awesome app Ralredor(Audio & Videio) with you. \n" +
                "Please visit to Install this app:" + "\n" + playstore;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ralredor(Audio & Videio) (Open it in Google Play Store to Download the Application)");
        share.putExtra(Intent.EXTRA_TEXT, wantShare);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    private void videoTitleSetting() {
        s3PlayerVideoTitle.setSelected(true);
    }

    private void visibleLoadingView() {
        s3PlayerLoadingView.setVisibility(View.VISIBLE);
    }

    private void initAnimation() {
        viewSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        viewSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }



    /**
     * Labels come from videosQualities, and position i is tied to list.get(i). The default
     * selection follows the list size: more than 5 URLs picks index 4, 3 to 5 URLs pick size minus
     * 2 (4 URLs gives index 2), and 1 or 2 URLs pick the last one.
     */
    private void populateSpinner() {
        videosQualities(list.size());

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        s3PlayerQualities.setAdapter(spinnerAdapter);

        s3PlayerQualities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A resumePosition of 0 means there is no saved offset, so the ticker's last
                // position is used instead.
                if (resumePosition == 0)
                    resumePosition = lastPosition;

                // pause() stores the current position in resumePosition. After the new URI
                // prepares, onPrepared seeks there, so the new quality continues from the same
                // spot.
                pause();
                pos = i;
                n = 0;
                downloadurl = list.get(i);
                s3PlayerLoadingView.setVisibility(View.VISIBLE);
                url = list.get(i);
                s3PlayerVideoView.setVideoURI(Uri.parse(list.get(i)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Setting the selection fires onItemSelected, which reloads the VideoView with that URL.
        if (list.size() > 5) s3PlayerQualities.setSelection(4);
        else if (list.size() > 2) s3PlayerQualities.setSelection(list.size() - 2);
        else s3PlayerQualities.setSelection(list.size() - 1);


    }

    /**
     * Records the position before pausing, so a later reload or quality switch can seek back to
     * it.
     */
    private void pause() {
        resumePosition = s3PlayerVideoView.getCurrentPosition();
        s3PlayerVideoView.pause();
        s3PlayerPlayPause.setImageResource(R.drawable.ic_play);
    }

    /**
     * Hides the replay button and re-enables the seek bar, which completion disabled. It restarts
     * the ticker after 1000 ms, sets flag so seeks are accepted, and unlocks the download button.
     */
    private void play() {
        s3PlayerReplayVideo.setVisibility(View.INVISIBLE);
        s3PlayerSeekbar.setEnabled(true);
        s3PlayerVideoView.start();
        s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
        s3PlayerPlayPause.setImageResource(R.drawable.ic_pause);
        flag = true;

        s3PlayerDownloader.setClickable(true);
    }

    /**
     * Static helpers for formatting times. Only getDuration is used in this class.
     */
    public static class Utilities {

        Calendar now;
        Context context;

        /**
         * Splits a millisecond count into hours, minutes and seconds. For example, 75000 gives
         * "01:15" and 3725000 gives 1 h, 2 min, 5 s, which becomes "1:02:05". Hours are never
         * zero-padded.
         */
        public static String getDuration(long milliseconds) {
            long sec = (milliseconds / 1000) % 60;
            long min = (milliseconds / (60 * 1000)) % 60;
            long hours = (milliseconds / (60 * 60 * 1000));

            String seconds = String.valueOf(sec);
            String minutes = String.valueOf(min);
            String hoursSt = String.valueOf(hours);

            // Minutes and seconds are zero-padded to two digits in both output forms.
            seconds = (sec < 10) ? "0" + seconds : seconds;
            minutes = (min < 10) ? "0" + minutes : minutes;

            String time = minutes + ":" + seconds;
            if (hours > 0)
                time = hoursSt + ":" + minutes + ":" + seconds;

            return time;
        }

        /**
         * Returns the minutes elapsed since the last 12-hour boundary. At 3:25 PM, Calendar.HOUR
         * is 3, so the result is 3 × 60 + 25 = 205.
         */
        public int getCurrentMinutes() {
            now = Calendar.getInstance();
            int hours;
            int minute = now.get(Calendar.MINUTE);
            hours = now.get(Calendar.HOUR);
            if (hours >= 12)
                hours = hours - 12;
            return hours * 60 + minute;
        }

    }

    /**
     * For YouTube, the labels are the actual stream heights from quality_list. For other sources,
     * the labels are a fixed prefix of seven height names chosen by URL count, so they follow
     * position only, not the actual stream.
     */
    private void videosQualities(int size) {
        if (video_source.equals("youtube")) {
            spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, quality_list);
        } else {
            final String[] s1 = {"240"};
            final String[] s2 = {"240", "360"};
            final String[] s3 = {"240", "360", "480"};
            final String[] s4 = {"240", "360", "480", "720"};
            final String[] s5 = {"240", "360", "480", "720", "1080"};
            final String[] s6 = {"240", "360", "480", "720", "1080", "1280"};
            final String[] s7 = {"240", "360", "480", "720", "1080", "1280", "1440"};
            // For example, 3 URLs get the labels 240, 360 and 480. A count of 0, or of 7 and
            // above, falls to the seven-label default.
            switch (size) {
                case 1:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s1);
                    break;
                case 2:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s2);
                    break;
                case 3:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s3);
                    break;
                case 4:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s4);
                    break;
                case 5:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s5);
                    break;
                case 6:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s6);
                    break;
                default:
                    spinnerAdapter = new ArrayAdapter<String>(S3VideoPlayer.this, R.layout.text1, s7);
                    break;
            }
        }
    }

    /**
     * Hides the controls 10 seconds after each call. A new thread starts every time, and none of
     * them is cancelled.
     */
    private void startThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // wait() may only be called while holding the object's monitor, so the timed
                    // wait runs inside a block synchronized on the thread itself.
                    synchronized (this) {
                        wait(10000);

                        // Views may only be changed on the UI thread, so the hiding is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                s3PlayerControllers.startAnimation(viewSlideDown);
                                s3PlayerBannerAd.setVisibility(View.VISIBLE);
                                s3PlayerControllers.setVisibility(View.GONE);
                                s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                                s3PlayerDownloadingDialog.setVisibility(View.GONE);
                                visible = false;
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }


    /**
     * Only "youtube" is compared ignoring case; the other source kinds must match exactly. For
     * example, "YouTube" takes the YouTube path, but "Vimeo" opens the web page.
     */
    protected void setDataSource(String path, String type) {
        if (type.equalsIgnoreCase("youtube")) {
            youtube_id = getVideoId(path);
            getYoutubeLink(youtube_id);
        } else if (type.equals("dailymotion") || type.equals("vimeo") || type.equals("facebook")) {
            playOtherVideos(path);
        } else if (type.equals("local")) {
            s3PlayerDownloader.setVisibility(View.GONE);
            initView(path);
        } else if (type.equals("mp4")) {
            initView(path);
        } else {
            // An unrecognised source opens the URL in WebViewActivity. This activity is not
            // finished here.
            Intent intent = new Intent(S3VideoPlayer.this, WebViewActivity.class);
            intent.putExtra("URL", path);
            startActivity(intent);
        }
    }

    /**
     * Returns group 7 of the pattern when the whole URL matches and that group is exactly 11
     * characters long. Otherwise, including for null, blank or non-http input, it returns an empty
     * string.
     */
    public static String getYoutubeVideoId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0
                && youtubeUrl.startsWith("http")) {

            String expression = "^.*((youtu.be" + "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??0?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);

            // matches() requires the pattern to cover the entire URL, not just part of it.
            if (matcher.matches()) {
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }

    /**
     * The lookbehind finds the text right after the first listed marker, up to a #, &, ? or
     * newline. For a URL ending in watch?v=ID&t=5, the result is ID. With no marker, the result is
     * an empty string.
     */
    public static String getVideoId(String videoUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        // find() returns the first occurrence only, so a URL containing several markers yields the
        // id after the earliest one.
        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }


    /**
     * Does the same as resultAction, and also stores each stream object in fmStream in the same
     * reversed order.
     */
    public void play_youtube(List<FmtStreamMap> l) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
        List<String> list = new ArrayList(l.size());
        for (int i = l.size() - 1; i >= 0; i--) {
            list.add(String.valueOf(l.get(i).url));
            try {
                // fmStream is never cleared here, so each call adds to what earlier calls stored.
                fmStream.add(l.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        playYouTubeVideo(list);

    }

    /**
     * The caller's list object becomes the field list. It is kept by reference, not copied.
     */
    public void playYouTubeVideo(List<String> list) {
        if (list.size() > 0) {
            this.list = list;
            // Starts on the second-to-last URL when there are more than two. For example, 5 URLs
            // start at index 3, 2 URLs at index 1, and 1 URL at index 0.
            if (list.size() > 2)
                url = this.list.get(this.list.size() - 2);
            else
                url = this.list.get(this.list.size() - 1);
            initView(url);
        } else {
            Intent intent = new Intent(S3VideoPlayer.this, WebViewActivity.class);
            intent.putExtra("URL", video_url);
            finish();
            startActivity(intent);
        }
    }

    public void playOtherVideos(final String url) {
        new RulesTask().execute(url);
    }

    /**
     * Resolves a page URL into stream URLs off the UI thread, then starts playback. The server
     * replies with rules that are processed in array order; the header, post, start, end, ruleUrl
     * and load fields hold the current rule.
     */
    class RulesTask extends AsyncTask<String, Void, List<String>> {

        public RulesTask() {
        }

        /**
         * Working copies of the current rule, reused for each iteration.
         */
        String header, post, start, end, ruleUrl, load;
        Context mcontext = S3VideoPlayer.this;
        public String id, title;

        @Override
        protected void onPreExecute() {
            initProgressDialog();
        }

        /**
         * Returns the collected links, or null when the response is null or no rule produced
         * links.
         */
        @Override
        protected List<String> doInBackground(String... params) {
            List<String> links = null;
            JsonClass jc = new JsonClass();
            Helping2 helping2 = new Helping2(S3VideoPlayer.this);
            // The page URL is encoded before it goes into the rules request, so its own query
            // characters do not break the request.
            String response = jc.Getresponse("http://apps.media-rules.example/news_alert/rules.php?id=" + helping2.encodeUrl(params[0]), true);
            if (response != null) {

                try {
                    JSONObject jo = new JSONObject(response);
                    JSONArray ja = jo.getJSONArray("rule");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject rule = ja.getJSONObject(i);
                        header = rule.getString("header");
                        post = rule.getString("post");
                        start = rule.getString("start");
                        end = rule.getString("end");
                        ruleUrl = rule.getString("url");
                        load = rule.getString("load");
                        // A rule with an empty load only calls getCurl2 with the rule's
                        // parameters; the later rules read their substitution values from
                        // Helping2.result.
                        if (load.equals("")) {
                            helping2.getCurl2(ruleUrl, start, end, post, header);
                        } else if (load.equals("player")) {
                            // Placeholders are replaced by index. For example, with
                            // Helping2.result ["x", "y"], "a{0}b{1}" becomes "axby".
                            for (int t = 0; t < Helping2.result.size(); t++) {
                                ruleUrl = ruleUrl.replace("{" + t + "}", Helping2.result.get(t));
                            }
                            // Turns JSON-escaped "\/" into "/", then splits on commas and the
                            // whitespace around them, so "u1 , u2" becomes [u1, u2]. This also
                            // sets the activity's list and url fields.
                            ruleUrl = ruleUrl.replaceAll("\\\\/", "/");
                            list = Arrays.asList(ruleUrl.split("\\s*,\\s*"));
                            url = list.get(0);
                            links = list;

                        } else if (load.equals("web")) {
                            // The same placeholder substitution, then the resulting page opens in
                            // WebViewActivity and this activity finishes.
                            for (int t = 0; t < Helping2.result.size(); t++) {
                                ruleUrl = ruleUrl.replace("{" + t + "}", Helping2.result.get(t));
                            }
                            Intent i2 = new Intent(mcontext, WebViewActivity.class);
                            i2.putExtra("URL", ruleUrl);
                            mcontext.startActivity(i2);
                            // links stays unset by this branch, so onPostExecute takes its
                            // fallback path, which checks isFinishing.
                            finish();
                        } else if (load.equals("links")) {

                            for (int t = 0; t < Helping2.result.size(); t++) {
                                ruleUrl = ruleUrl.replace("{" + t + "}", Helping2.result.get(t));
                            }
                            // If extractUrls returns an empty list, get(0) throws. The catch then
                            // stops the remaining rules, and the empty links list sends
                            // onPostExecute to its fallback.
                            links = helping2.extractUrls(ruleUrl);
                            ruleUrl = links.get(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mcontext, "Network Problem...", Toast.LENGTH_SHORT).show();
            }
            return links;
        }

        /**
         * Runs on the UI thread. It dismisses the loading dialog and plays the first resolved URL;
         * an empty result opens the original URL as a web page.
         */
        @Override
        protected void onPostExecute(List<String> l) {
            super.onPostExecute(l);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (l != null && l.size() > 0) {
                try {
                    String link = "";
                    // Joins the links with commas and splits them again, which trims the spaces
                    // around each entry. For example, ["a ", "b"] becomes "a ,b," and then [a, b];
                    // the trailing empty piece is dropped by split.
                    for (int i = 0; i < l.size(); i++) {
                        link = link.concat(l.get(i) + ",");
                    }
                    link = link.replaceAll("\\/", "/");
                    if (link.length() > 0) {
                        // This replaces the activity's list, which the quality spinner then
                        // indexes.
                        S3VideoPlayer.this.list = Arrays.asList(link.split("\\s*,\\s*"));
                        url = S3VideoPlayer.this.list.get(0);
                        initView(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!isFinishing()) {
                // a "web" rule has already opened its page and closed the player
                Intent i = new Intent(S3VideoPlayer.this, WebViewActivity.class);
                i.putExtra("URL", video_url);
                finish();
                startActivity(i);
            }


        }
    }

    /**
     * Shows an indeterminate, title-less dialog. A failure to show it is only printed and does not
     * stop the caller.
     */
    public void initProgressDialog() {
        try {
            progressDialog = ProgressDialog.show(this, "", "Loading, Please wait...",true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void videoViewPreparingListners() {
        // Once prepared, start playback, restore the position and hide the controls
        this.s3PlayerVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marking the player ready lets onResume restart it and lets the seek bar accept
                // seeks.
                isPrepared = true;
                flag = true;
                s3PlayerLoadingView.setVisibility(View.GONE);
                // Kept so the seek bar can call seekTo on the live player.
                s3MediaPlayer = mp;
                mp.setOnBufferingUpdateListener(S3VideoPlayer.this);
                mp.setOnInfoListener(S3VideoPlayer.this);
                total_duration = Utilities.getDuration(mp.getDuration());
                s3PlayerTotalTime.setText(total_duration);
                s3PlayerVideoView.requestFocus();
                // Playback starts first, and the seek to resumePosition follows. On the first load
                // the position is 0; after a pause or quality change, it is the saved offset.
                play();
                mp.seekTo(resumePosition);

                // The controls begin hidden after each prepare. The auto-hide thread also starts,
                // so they are hidden again 10 seconds later.
                if (visible) {
                    s3PlayerControllers.startAnimation(viewSlideDown);
                    s3PlayerBannerAd.setVisibility(View.VISIBLE);
                    s3PlayerControllers.setVisibility(View.GONE);
                    s3PlayerVideoTitleLayout.setVisibility(View.GONE);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    visible = false;
                    startThread();
                }
                // The bar's range is the duration in milliseconds, matching the positions the
                // ticker writes into it.
                s3PlayerSeekbar.setMax(s3PlayerVideoView.getDuration());
                s3PlayerSeekbar.postDelayed(onEverySecond, 1000);
                // Every completed seek, including the one to resumePosition, resumes playback and
                // hides the loading view.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        play();
                        s3PlayerLoadingView.setVisibility(View.GONE);
                    }
                });

                // When playback ends, the seek bar is disabled and the replay button shown; play()
                // undoes both.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        s3PlayerSeekbar.setEnabled(false);
                        s3PlayerReplayVideo.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // Any playback error finishes the player and opens the original video_url as a web page.
        this.s3PlayerVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                s3PlayerLoadingView.setVisibility(View.GONE);
                Intent i = new Intent(S3VideoPlayer.this, WebViewActivity.class);
                i.putExtra("URL", video_url);
                finish();
                startActivity(i);
                // Returning true marks the error as handled, so the VideoView does not show its
                // own error dialog or call the completion listener.
                return true;
            }
        });
        // When the listeners are set up again after a prepare, the info and buffering listeners
        // are re-attached to the current player.
        if (this.isPrepared) {
            this.s3MediaPlayer.setOnBufferingUpdateListener(this);
            this.s3MediaPlayer.setOnInfoListener(this);
        }

    }

    /**
     * Keeps the loading spinner in step with buffering. It returns false, so the event is not
     * reported as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            // Pauses only if the video was playing, so a buffering stall does not override a pause
            // the user made.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (this.s3PlayerVideoView.isPlaying()) {
                    this.s3PlayerVideoView.pause();
                    this.s3PlayerLoadingView.setVisibility(View.VISIBLE);
                }
                break;
            // Both the end of buffering and the first rendered frame restart playback and hide the
            // loader.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                this.s3PlayerVideoView.start();
                this.s3PlayerLoadingView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                s3PlayerVideoView.start();
                s3PlayerLoadingView.setVisibility(View.GONE);
                break;
        }

        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }


    /**
     * Callback declared by ServiceData. On success, the first entry of mData is treated as a
     * YouTube URL.
     */
    @Override
    public void OnComplete(boolean success) {
        if (success) {
            try {
                // An empty mData throws an index error here, which is caught and printed.
                setDataSource(mData.get(0).get("url"), "youtube");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else
            Toast.makeText(S3VideoPlayer.this, "No Data Found...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the download folder under the external storage root. mkdir creates only the final
     * folder, not missing parents.
     */
    public void createDirectory() {
        File f = new File(Environment.getExternalStorageDirectory()
                + "/NaatAudioVideo");

        if (!f.exists())
            f.mkdir();
    }

    /**
     * Android versions above API 22 grant storage permission at runtime, so it is checked or
     * requested there. Older versions grant it at install, so the download starts directly.
     */
    void permissionsFunction() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                downloadVideo();
            }
        } else {
            downloadVideo();
        }
    }

    private void requestForSpecificPermission() {
        // Request code 101 is the case that onRequestPermissionsResult matches to continue the
        // download.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                try {
                    // grantResults can be empty when the request is interrupted. The resulting
                    // index error is caught and treated as a denial.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadVideo();
                    } else {
                        Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(this, "Permission are not granted", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked, the same permission that requestForSpecificPermission
     * asks for.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The target file is named from the video title inside the download folder. The download URL
     * is whichever stream was last selected.
     */
    public void downloadVideo() {
        File baseDir = new File(Environment.getExternalStorageDirectory() + "/NaatAudioVideo");
        String fileName = Environment.getExternalStorageDirectory() + "/NaatAudioVideo/" + video_title + ".mp4";
        File myFile = new File(fileName);
        // A title that resolves outside the folder is refused. For example, a title starting with
        // "../" would otherwise place the file elsewhere.
        if (!isInsideDirectory(baseDir, myFile)) {
            Toast.makeText(this, "Invalid video title", Toast.LENGTH_LONG).show();
            return;
        }
        // An existing file with the same title blocks a second download.
        if (myFile.exists())
            Toast.makeText(this,"Video already exist",Toast.LENGTH_LONG).show();
        else {
            // Set before enqueueing, so further taps on the button only re-show the progress
            // dialog.
            downloading = true;
            s3PlayerDownloader.setImageResource(R.drawable.download_animation);
            AnimationDrawable downloadAnimation = (AnimationDrawable) s3PlayerDownloader.getDrawable();
            downloadAnimation.setCallback(s3PlayerDownloader);
            // setVisible(true, true) restarts the animation from its first frame before start()
            // runs it.
            downloadAnimation.setVisible(true, true);
            downloadAnimation.start();
            s3PlayerDownloadingDialog.setVisibility(View.VISIBLE);
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadurl));
            request.setTitle(video_title);
            request.setDescription(video_title);
            // This is the same folder and file name the existence check used, so a later attempt
            // for this title finds the file.
            request.setDestinationInExternalPublicDir("/NaatAudioVideo", video_title + ".mp4");
            request.allowScanningByMediaScanner();

            //enqueue the download!
            long downloadId = downloadManager.enqueue(request);

            // The progress view polls this download id. Failure and cancel restore the download
            // icon and clear downloading; success shows the done icon and leaves downloading set.
            s3PlayerDownloadProgressView.show(downloadId, new DownloadProgressView.DownloadStatusListener() {
                @Override
                public void downloadFailed(int reason) {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }

                @Override
                public void downloadSuccessful() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_done);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);

                }

                @Override
                public void downloadCancelled() {
                    s3PlayerDownloader.setImageResource(R.drawable.ic_downloadsong);
                    s3PlayerDownloadingDialog.setVisibility(View.GONE);
                    downloading = false;
                }

            });
        }
    }


    /**
     * Compares canonical paths, which resolves ".." segments and links. The trailing separator
     * keeps a sibling folder whose name only starts with the base name from passing the prefix
     * test. Any IOException counts as outside.
     */
    private boolean isInsideDirectory(File base, File file) {
        try {
            // For example, with a base of /x/NaatAudioVideo, the file /x/NaatAudioVideoX/a.mp4
            // fails, because the required prefix is /x/NaatAudioVideo/.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resolves a YouTube id through a remote JSON service with Volley as an alternative to the
     * extractor. Each array element's "ur" field is one stream URL.
     */
    public void Extract_Utube(final String you_utube_id) {
        RequestQueue queue = Volley.newRequestQueue(this);
        String URL = " http://geo.video-links.example/Youtube/V2/index.php?id=" + you_utube_id;
        // Volley delivers both listeners on the main thread, so they may touch views and start
        // activities.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override

            public void onResponse(JSONArray jsonArray) {
                try {
                    // Reads the array from last to first and appends to the shared urls_list_link.
                    // Three entries [a, b, c] add c, b, a.
                    for (int i = (jsonArray.length() - 1); i >= 0; i--) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        urls_list_link.add(object.getString("ur"));
                    }
                    playYouTubeVideo(urls_list_link);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error finishes the player and opens the original video_url
                // as a web page.
                Intent intent = new Intent(S3VideoPlayer.this, WebViewActivity.class);
                intent.putExtra("URL", video_url);
                finish();
                startActivity(intent);
            }
        });
        queue.add(jsonArrayRequest);
    }


    /**
     * Extracts stream URLs for a YouTube id and plays them. If extraction fails entirely, it tries
     * the YouTube app's search for the title instead.
     */
    void getYoutubeLink(String videoId) {

        String youtubeUrl = "http://youtube.com/watch?v=" + videoId;

        @SuppressLint("StaticFieldLeak") YouTubeExtractor mExtractor = new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                // A null result means extraction failed, which is handled separately from an empty
                // list of formats.
                if (ytFiles != null) {
                    for (int i = 0; i < ytFiles.size(); i++) {
                        // At most the first ten formats in key order are examined.
                        if (i == 10) {
                            break;
                        }
                        YtFile ytFile = ytFiles.get(ytFiles.keyAt(i));
                        // Only mp4 and 3gp formats with an audio bitrate above 1 are kept. Each
                        // URL and its height are appended together, so the labels line up with the
                        // URLs.
                        if (ytFile.getFormat().getExt().equals("mp4") || ytFile.getFormat().getExt().equals("3gp")) {
                            // If no format passes, the list stays empty, and playYouTubeVideo
                            // opens the original URL as a web page.
                            if (ytFile.getFormat().getAudioBitrate() > 1) {
                                urls_list_link.add(ytFile.getUrl());
                                quality_list.add(String.valueOf(ytFile.getFormat().getHeight()));
                            }
                        }
                    }
                    playYouTubeVideo(urls_list_link);
                } else {
                    // Asks the YouTube app to search for the title, then closes this player.
                    try {
                        Intent searchIntent = new Intent(Intent.ACTION_SEARCH);
                        searchIntent.setPackage("com.google.android.youtube");
                        searchIntent.putExtra("query", video_title);
                        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(searchIntent);
                        finish();
                    } catch (ActivityNotFoundException anfe) {
                        // no YouTube app either: the empty list opens the video's web page
                        playYouTubeVideo(urls_list_link);
                    }
                }
            }
        };
        // The anonymous subclass holds a reference to this activity, which is why the lint warning
        // is suppressed on it.
        mExtractor.extract(youtubeUrl, true, true);
    }


    /**
     * Static holders for download handlers, replaced by each initListeners call.
     */
    public static class PlayerConstants {
        public static Handler DOWNLOAD_COMPLETE_HANDLER;
        public static Handler DOWNLOAD_HANDLER;
    }


}
