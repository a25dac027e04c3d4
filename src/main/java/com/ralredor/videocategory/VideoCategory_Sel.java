/*
 * Shows a paged list of videos for one reciter. The reciter comes from the launching intent, and
 * the list is fetched as JSON from an address built from PopUpTask.Domain_Url, a native suffix and
 * the reciter id. onCreate fills the header from the intent extras and starts the first
 * VideoCategory_SelTask, and the scroll listener starts each later page. Each task appends rows to
 * the shared data list and advances page. Tapping a row stops AudioPlayer audio, clears
 * notification 1, and opens either S3VideoPlayer or WebViewActivity depending on
 * PopUpTask.is_player.
 */
package com.ralredor.videocategory;

import android.app.Activity;
import android.app.NotificationManager;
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
import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.helper_s3.AdmobAds;
import com.ralredor.helper_s3.JsonClass;
import com.ralredor.helper_s3.PopUpTask;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.LoadAdActivity;
import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;
import naat.sharif.rasool.audio.video.hamd.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCategory_Sel extends Activity implements View.OnClickListener
{
    /**
     * url holds the address of the request being built, while initial_url keeps the base so later
     * page addresses are rebuilt from it instead of growing on each scroll.
     */
    String url=  PopUpTask.Domain_Url;
    String Qari_Name;
    Context mcontext;
    /**
     * onScroll writes these and onScrollStateChanged reads them to tell when the last row is on
     * screen.
     */
    int lastItem,totalItems;
    RelativeLayout Banner_Adview;
    TextView VideoQ_Name,VideoQariName_txt,VideoQariNaatCount_txt;
    ListView VideoQariNaat_list;
    VideoCategorySel_Adpater adapter;
    SmartImageView VideoQari_img;
    /**
     * Rows shared by the adapter, the click handler and the task; each map has the keys id, name,
     * naat_url, image and is_mp4.
     */
    ArrayList<HashMap<String,String>> data=new ArrayList<>();
    /**
     * Number of the next page to fetch; while it is 1, a successful result creates the adapter
     * rather than notifying it.
     */
    int page=1;
    SharedPreferences pref;
    String initial_url=PopUpTask.Domain_Url,id;
    /**
     * Blocks a new page request while one is loading, and for good once the server reports no
     * data.
     */
    boolean paging=true;
    AdView adView;
    AdmobAds ad;
    Button Home_btn;
    /**
     * Implemented in native code; its result is appended to both base addresses ahead of the
     * reciter id.
     */
    public native String  getDataVideoD();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category);
        // Puts the interstitial ad screen on top of this one as soon as this screen opens.
        startActivity(new Intent(this,LoadAdActivity.class));
        // Both addresses get the same suffix, so the first request is base+suffix+id and later
        // ones are base+suffix+id&page=N.
        url=url+getDataVideoD();
        initial_url=initial_url+getDataVideoD();
        mcontext=this;
        pref=getSharedPreferences("Admob_ids",PopUpTask.PRIVATE_MODE);

        Banner_Adview=(RelativeLayout)findViewById(R.id.Banner_Ad);

        VideoQariNaat_list=(ListView)findViewById(R.id.VideoQariNaat_list);
        VideoQ_Name=(TextView)findViewById(R.id.VideoQ_Name);
        VideoQariName_txt=(TextView)findViewById(R.id.VideoQariName_txt);
        VideoQariNaatCount_txt=(TextView)findViewById(R.id.VideoQariNaatCount_txt);
        VideoQari_img=(SmartImageView)findViewById(R.id.VideoQari_img);
        Home_btn=(Button)findViewById(R.id.home_btn);
        Home_btn.setOnClickListener(this);


        Intent in=getIntent();
        // Any one of the four extras is enough to fill the header and start the first load.
        if(in.getStringExtra("id")!=null ||in.getStringExtra("name")!=null
                || in.getStringExtra("image")!=null ||  in.getStringExtra("total_naat")!=null)
        {
            id=in.getStringExtra("id");
            Qari_Name=in.getStringExtra("name");
            VideoQari_img.setImageUrl(in.getStringExtra("image"));
            VideoQ_Name.setText(in.getStringExtra("name"));
            VideoQariName_txt.setText(in.getStringExtra("name"));
            VideoQariNaatCount_txt.setText(in.getStringExtra("total_naat")+"\tRalredor");

            // The first request carries no page parameter, and page is still 1, so its result
            // creates the adapter.
            url=url+id;
            new VideoCategory_SelTask().execute(url);
        }
        VideoQariNaat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the shared data list directly, the same list the adapter is
                // built over.
                HashMap<String,String>  m=   data.get(position);
                // Stops playing audio and cancels notification 1 before a video opens; any
                // exception here is swallowed so the video still opens.
                try {
                    if (AudioPlayer.mp != null)
                    {
                        if (AudioPlayer.mp.isPlaying()) {
                            AudioPlayer.mp.stop();
                        }
                    }
                    NotificationManager notificationManager = (NotificationManager)VideoCategory_Sel .this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(1);
                } catch (Exception e) {

                }

               // A value of 1 selects the in-app player; any other value opens the URL in
               // WebViewActivity and finishes this screen.
               if (PopUpTask.is_player.equals("1")){
                   // A row with is_mp4 of 1 is sent as source mp4; otherwise a URL containing
                   // youtube is tagged youtube and every other URL is tagged dailymotion.
                   if (m.get("is_mp4").equals("1")){
                       Intent i = new Intent(VideoCategory_Sel.this.mcontext, S3VideoPlayer.class);
                       i.putExtra("VideoURL",m.get("naat_url"));
                       i.putExtra("VideoTitle",m.get("name"));
                       i.putExtra("VideoSource","mp4");
                       startActivity(i);
                   }else {
                       String v_source;
                       if (m.get("naat_url").contains("youtube")) {
                           v_source = "youtube";
                       } else {
                           v_source = "dailymotion";
                       }
                       Intent i = new Intent(VideoCategory_Sel.this.mcontext, S3VideoPlayer.class);
                       i.putExtra("VideoURL", m.get("naat_url"));
                       i.putExtra("VideoSource", v_source);
                       i.putExtra("VideoTitle", m.get("name"));
                       startActivity(i);
                   }

               }else {
                   Intent in= new Intent(VideoCategory_Sel.this,WebViewActivity.class);
                   in.putExtra("URL",m.get("naat_url"));
                   // finish runs before startActivity, so going back from the web view does not
                   // return to this list.
                   finish();
                   startActivity(in);
               }



            }
        });
        VideoQariNaat_list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

                // Requests the next page when the scroll state changes while the last row is
                // visible. paging becomes false once the server reports no data, and stays false
                // while a page loads, so the several scroll states of one fling request it once.
                if(lastItem==totalItems&&paging)
                {
                    // After the first load page is 2, so for id 7 the request is initial_url
                    // followed by 7&page=2.
                    url=initial_url+id+"&page="+page;
                    paging=false;
                    new VideoCategory_SelTask().execute(url);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // lastItem is one past the last visible index, so it equals totalItems only when
                // the final row shows; for example, first 15 with 5 visible and 20 total gives 20
                // == 20.
                lastItem=firstVisibleItem+visibleItemCount;
                totalItems=totalItemCount;

            }
        });

    }
    /**
     * Fetches one page through JsonClass on a background thread and merges it into data on the UI
     * thread, showing a progress dialog in the meantime.
     */
    private class VideoCategory_SelTask extends AsyncTask<String,Void,JSONObject>
    {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute()
        {
            dialog= ProgressDialog.show(mcontext,"Please wait","Loading...");

        }

        @Override
        protected JSONObject doInBackground(String... params)
        {
            return new JsonClass().Getresponse(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject object)
        {
            super.onPostExecute(object);
            // onPostExecute already runs on the UI thread, where runOnUiThread runs the action at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();

                }
            });
            // paging is reset before parsing, so a network or parse failure still lets the next
            // scroll retry; only a status other than true turns it off.
            paging=true;


           if(object!=null)
           {
               try
               {
                   // The expected shape has result.status as the string true and result.data as an
                   // array of objects with the five fields copied below. A missing field throws
                   // into the catch, and rows added before the throw stay in data.
                   JSONObject o= object.getJSONObject("result");
                   if(o.getString("status").equals("true"))
                   {
                       JSONArray array=o.getJSONArray("data");
                       for (int i=0;i<array.length();i++)
                       {
                           HashMap<String,String> m=new HashMap<>();
                           JSONObject obj=array.getJSONObject(i);

                           m.put("id",obj.getString("id"));
                           m.put("name",obj.getString("name"));
                           m.put("naat_url",obj.getString("naat_url"));
                           m.put("image",obj.getString("image"));
                           m.put("is_mp4",obj.getString("is_mp4"));
                           data.add(m);
                       }
                       // Only the first successful page creates the adapter; later pages reuse it
                       // over the same list and only notify it.
                       if(page==1)
                       {
                           adapter=new VideoCategorySel_Adpater(mcontext,data,Qari_Name);
                           VideoQariNaat_list.setAdapter(adapter);
                       }
                       else
                       {
                           adapter.notifyDataSetChanged();
                       }
                       // page advances only on success, so a failed page is requested again with
                       // the same number.
                       page++;

                   }
                   else
                   {
                       // The server has no more rows; with paging left false, scrolling to the end
                       // sends no further requests.
                       Toast.makeText(mcontext,"No data found...",Toast.LENGTH_SHORT).show();
                       paging=false;
                   }
               }
               catch (Exception e) {
                   e.printStackTrace();
                   Toast.makeText(mcontext,"Network Problem...",Toast.LENGTH_SHORT).show();
               }

           }
            else
           {
               Toast.makeText(mcontext,"Network Problem...",Toast.LENGTH_SHORT).show();
           }

        }
    }
    @Override
    protected void onResume() {
        // Clears the banner container and builds a new banner on every resume; a failure only
        // shows a toast.
        Banner_Adview.removeAllViews();
        try{
            ad=new AdmobAds(VideoCategory_Sel.this,Banner_Adview);
        }catch (Exception e){
            Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // adapter exists only after a first successful page, so db is closed only in that case.
        if(adapter!=null)
            adapter.db.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_btn:
                finish();
                break;
        }
    }
}
