/*
 * Binds each map of the caller's downloaded-audio list to a favourites_item row, showing its
 * "image", "name" and "qariname" values through the app-wide Volley image loader. getCount,
 * getItem and getView all read that same list object, so a change made through the remove button
 * shows on the next layout pass. The button deletes the database row by the map's "_id", drops the
 * map, refreshes the list and shows a toast.
 */
package com.ralredor.Fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralredor.database.DBHandler;
import com.ralredor.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;

/**
 * Rows of the downloaded audio: qari image, naat name and qari name, plus a button that removes
 * the download record. The list is the caller's own, so a removal also shortens it.
 */
public class Latest_Audio_Class_Download extends BaseAdapter {
    Activity activity;
    ArrayList<HashMap<String, String>> data;
    DBHandler db;
    LayoutInflater inflater;
    /**
     * The loader comes from VolleySingleton, so every row shares one request queue and its
     * 20-image memory cache.
     */
    ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

    public Latest_Audio_Class_Download(Activity a, ArrayList<HashMap<String, String>> d, DBHandler dbc) {
        activity = a;
        data = d;
        db = dbc;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal every row below gets a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is made on every call but kept only for a newly inflated row. A recycled row
        // gives back the holder stored in its tag, so findViewById runs once per row view.
        ViewHolder holder = new ViewHolder();
        final HashMap<String, String> item = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.favourites_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.favitem_title);
            holder.details = (TextView) convertView.findViewById(R.id.favitem_details);
            holder.img = (NetworkImageView) convertView.findViewById(R.id.favitem_img);
            holder.remove = (Button) convertView.findViewById(R.id.favitem_remvebtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three views are set on every bind, so a recycled row never keeps the previous
        // entry's image or text.
        holder.img.setImageUrl(item.get("image"), imageLoader);
        holder.title.setText(item.get("name"));
        holder.details.setText(item.get("qariname"));

        // set on every bind, so a recycled row removes the entry it now shows
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in this order: database row, then list entry, then refresh. With
                // three entries, removing position 1 leaves two, and the entry that was at
                // position 2 is then drawn at position 1.
                db.deleteDownloadedRecords(item.get("_id"));
                data.remove(position);
                notifyDataSetChanged();
                Toast.makeText(activity, "Remove Sucessfully...", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView title, details;
        NetworkImageView img;
        Button remove;
    }
}
