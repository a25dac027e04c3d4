/*
 * Binds a list of category maps to audio_item rows. Each row shows the "image" URL through
 * Volley's shared ImageLoader, the name and the total_naat count. The adapter keeps the list it is
 * given, so a caller that appends to that list calls notifyDataSetChanged to show the new rows.
 * Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.ralredor.audiocategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralredor.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;

public class AudioCategory_Adpater extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList<HashMap<String, String>> data;
	ImageLoader imageLoader;

	public AudioCategory_Adpater(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = VolleySingleton.getInstance().getImageLoader();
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
		// The position doubles as the id, because the maps have no numeric key of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call but is replaced by the tagged one when a view is
		// reused.
		ViewHolder holder = new ViewHolder();
		HashMap<String, String> current = data.get(position);
		View v = convertView;

		if (convertView == null) {
			// recycle null
			v = inflater.inflate(R.layout.audio_item, parent, false);
			// Fetched again here in case the singleton had no loader when the adapter was built.
			if (imageLoader == null) {
				imageLoader = VolleySingleton.getInstance()
						.getImageLoader();
			}
			holder.audioitem_title = (TextView) v
					.findViewById(R.id.audioitem_title);
			holder.audioitem_details = (TextView) v
					.findViewById(R.id.audioitem_details);
			holder.audioitem_img = (NetworkImageView) v
					.findViewById(R.id.audioitem_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// NetworkImageView loads the URL through the shared loader. A reused row is pointed at the
		// new URL.
		holder.audioitem_img
				.setImageUrl(current.get("image"), imageLoader);
		holder.audioitem_title.setText(current.get("name"));
		// The count is shown followed by two tabs and the word Ralredor.
		holder.audioitem_details.setText(current.get("total_naat")+"\t\tRalredor");
		return v;
	}

	public class ViewHolder {
		TextView audioitem_title, audioitem_details;
		NetworkImageView audioitem_img;

	}

}
