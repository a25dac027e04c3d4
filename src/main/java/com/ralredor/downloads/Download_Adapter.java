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
		String[] outnam = item.get("name").split("By");
		// A name without "By" leaves outnam with one element: the whole name is the naat and the
		// qari is empty. split takes a regex, so ".mp3" also matches any character followed by
		// "mp3". Example: "Naat1ByQari1.mp3" gives naat "Naat1" and qari "Qari1".
		String[] qarinam = (outnam.length > 1 ? outnam[1] : "").split(".mp3");
		String qariN = qarinam[0];
		String naatN = outnam[0];

		SpannableStringBuilder qName = new SpannableStringBuilder();

		SpannableString naam = new SpannableString(naatN);
		// The brown span covers the whole naat text.
		naam.setSpan(new ForegroundColorSpan(Color.parseColor("#864a24")), 0,
				naatN.length(), 0);

		// " By" followed by the qari name in red
		qName.append(" " + "By");

		SpannableString qNam = new SpannableString(qariN);
		qNam.setSpan(new ForegroundColorSpan(Color.RED), 0, qariN.length(), 0);

		qName.append(qNam);

		holder.Naat_name.setText(naam, TextView.BufferType.SPANNABLE);
		holder.Qari_name.setText(qName, TextView.BufferType.SPANNABLE);

		return convertView;
	}

	public class ViewHolder {
		TextView Naat_name;
		TextView Qari_name;
	}
}
