/*
 * Lists the downloaded audio records from the local database and opens the player on a tap.
 * onViewCreated reads every download record into data_des, one map per row, and hands that list
 * and the open DBHandler to Latest_Audio_Class_Download. The click listener passes the same list
 * and the tapped position to AudioPlayer.
 */
package com.ralredor.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.database.DBHandler;
import com.ralredor.helper_s3.SongsManager;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;

public class TabAudioDownload extends Fragment {
    public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    HashMap<String, String> map;
    public static Latest_Audio_Class_Download adapter;
    ListView audio_list_view;
    public ArrayList<HashMap<String, String>> data_des = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> data_des_url = new ArrayList<HashMap<String, String>>();
    ProgressDialog dialog;
    private DBHandler db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_download, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audio_list_view = (ListView) view.findViewById(R.id.list);
        SongsManager plm = new SongsManager();
        // Cleared first because a fragment instance can outlive its view, and a second
        // onViewCreated would otherwise append the same rows again.
        data.clear();
        data_des.clear();
        data_des_url.clear();
        db = new DBHandler(getActivity());
        // The handler is passed on to the adapter and is not closed here; only the cursor is
        // closed.
        db.open();
        Cursor c = db.getDownloadRecords();
        // With no rows, no adapter is set and the list stays empty.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Values are read by column position: 0 id, 1 _id, 2 naat_url, 3 name, 4 qariname,
                // 5 image. A query that returns the columns in another order would put values
                // under the wrong keys.
                map.put("id", c.getString(0));
                map.put("_id", c.getString(1));
                map.put("naat_url", c.getString(2));
                map.put("name", c.getString(3));
                map.put("qariname", c.getString(4));
                map.put("image", c.getString(5));
                data_des.add(map);
                c.moveToNext();
            }
            adapter = new Latest_Audio_Class_Download(getActivity(), data_des, db);
            audio_list_view.setAdapter(adapter);
        }
        c.close();

        audio_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // i indexes data_des because the adapter was built from that list. The whole list goes
            // with the intent, along with the tapped row's image and name, and FrmDown is set to
            // "down".
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                Intent in = new Intent(getActivity(), AudioPlayer.class);
                in.putExtra("arraylist", data_des);
                in.putExtra("position", i);
                in.putExtra("Q_img", data_des.get(i).get("image"));
                in.putExtra("FrmDown", "down");
                in.putExtra("Q_name", data_des.get(i).get("name"));
                startActivity(in);
            }
        });

    }
}
