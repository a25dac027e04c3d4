package com.ralredor.downloads;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ralredor.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import naat.sharif.rasool.audio.video.hamd.R;

/**
 * Shows downloaded files. Each map needs a "name", as a rule of the form "<naat>By<qari>.mp3".
 */
public class Download_Adapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

	public Download_Adapter(Context con,
			ArrayList<HashMap<String, String>> item) {
		context = con;
		data = item;
		inflater = (LayoutInflater) con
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
		// This fresh holder is replaced by the tagged one whenever a recycled view is passed in.
		ViewHolder holder = new ViewHolder();
		HashMap<String, String> item;
		item = data.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_item, parent,
					false);
			holder.Naat_name = (TextView) convertView
					.findViewById(R.id.download_naatname);
			holder.Qari_name = (TextView) convertView
					.findViewById(R.id.download_qariname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// file names look like "<naat>By<qari>.mp3"
		String[] nameParts = item.get("name").split("By");
		// A name without "By" leaves nameParts with one element: the whole name is the naat and the
		// qari is empty. split takes a regex, so ".mp3" also matches any character followed by
		// "mp3". Example: "Naat1ByQari1.mp3" gives naat "Naat1" and qari "Qari1".
		String[] qariParts = (nameParts.length > 1 ? nameParts[1] : "").split(".mp3");
		String qariName = qariParts[0];
		String naatName = nameParts[0];

		SpannableStringBuilder qariLine = new SpannableStringBuilder();

		SpannableString naatText = new SpannableString(naatName);
		// The brown span covers the whole naat text.
		naatText.setSpan(new ForegroundColorSpan(Color.parseColor("#864a24")), 0,
				naatName.length(), 0);

		// " By" followed by the qari name in red
		qariLine.append(" " + "By");

		SpannableString qariText = new SpannableString(qariName);
		qariText.setSpan(new ForegroundColorSpan(Color.RED), 0, qariName.length(), 0);

		qariLine.append(qariText);

		holder.Naat_name.setText(naatText, TextView.BufferType.SPANNABLE);
		holder.Qari_name.setText(qariLine, TextView.BufferType.SPANNABLE);

		return convertView;
	}

	public class ViewHolder {
		TextView Naat_name;
		TextView Qari_name;
	}
}
