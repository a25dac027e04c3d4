/*
 * Shows the "name" value of each map as one audio_item row, reusing the rows the ListView hands
 * back. getCount and getItem read the same list object the caller keeps.
 */
package com.ralredor.audiocategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;

/**
 * The naat rows of one category, by name. The adapter keeps the caller's list, so pages added to
 * it show up after notifyDataSetChanged.
 */
public class AudioCategorySel_Adpater extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	ArrayList<HashMap<String, String>> data;

	public AudioCategorySel_Adpater(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is used only when a new row is inflated. A recycled row gives back the
		// holder saved in its tag, so the title view is looked up once per row view.
		ViewHolder holder = new ViewHolder();
		View v = convertView;

		if (convertView == null) {
			v = inflater.inflate(R.layout.audio_item, parent, false);
			holder.audioitem_title = (TextView) v
					.findViewById(R.id.audioitem_title);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Only the title is set, and it is replaced on every bind. A map without "name" gives
		// null, which TextView shows as empty text.
		holder.audioitem_title.setText(data.get(position).get("name"));
		return v;
	}

	public class ViewHolder {
		TextView audioitem_title;
	}

}
