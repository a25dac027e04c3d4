/*
 * Binds search-result maps to list rows that show an image, a title, the qari and a favourite
 * button. A boolean array parallel to the data list records which rows are already stored as
 * "Video" favourites in DBHandler. The constructor fills it from the database, and
 * notifyDataSetChanged rebuilds it whenever the list size has changed. The adapter keeps the
 * caller's list reference, so rows the caller appends show up after notifyDataSetChanged.
 */
package com.ralredor.search;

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

public class Search_Adapter extends BaseAdapter {

	Context mcontext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
	DBHandler db;
	/**
	 * One entry per row of data; true when that row's id is already a "Video" favourite.
	 */
	boolean programsChecks[];

	public Search_Adapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.mcontext = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Opened before initChecks, which queries it for every row.
		db = new DBHandler(context);
		db.open();
		initChecks();
	}

	@Override
	public void notifyDataSetChanged() {
		// The caller appends pages to the shared list, so a size mismatch means new rows. The
		// whole array is then rebuilt, with one database query per row. When the size is
		// unchanged, as after a favourite click, the flags are kept as they are.
		if (programsChecks.length != data.size()) {
			initChecks();
			System.out.println("newRalredorChecks Size = "
					+ programsChecks.length + "  and List Size = "
					+ data.size());
		}
		super.notifyDataSetChanged();
	}

	private void initChecks() {
		programsChecks = new boolean[data.size()];
		for (int i = 0; i < programsChecks.length; i++)
			programsChecks[i] = false;

		for (int i = 0; i < data.size(); i++) {
			String id = data.get(i).get("id");
			if (db.isFavAvalaible(id, "Video")) {
				programsChecks[i] = true;
			} else {
				programsChecks[i] = false;
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	public class ViewHolder {
		TextView srchitem_title;
		TextView srchitem_details;
		NetworkImageView srchitem_img;
		Button Search_favbtn;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is created on each call, but a reused row view replaces it with its stored
		// holder.
		ViewHolder holder = new ViewHolder();
		final HashMap<String, String> map = data.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_item, parent, false);

			// Fetched again in case the singleton returned null when the field was initialised.
			if (imageLoader == null)
				imageLoader = VolleySingleton.getInstance().getImageLoader();

			holder.srchitem_title = (TextView) convertView
					.findViewById(R.id.srchitem_title);
			holder.srchitem_details = (TextView) convertView
					.findViewById(R.id.srchitem_details);
			holder.srchitem_img = (NetworkImageView) convertView
					.findViewById(R.id.srchitem_img);
			holder.Search_favbtn = (Button) convertView
					.findViewById(R.id.searchitem_favbtn);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.srchitem_img.setImageUrl(map.get("image"), imageLoader);
		holder.srchitem_title.setText(map.get("name"));
		holder.srchitem_details.setText("By " + map.get("qari"));

		// Hidden while the activity is in audio mode.
		if (Search.flag) {
			holder.Search_favbtn.setVisibility(View.GONE);
		}

		holder.Search_favbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saves the row under "Video", sets its flag and redraws, so the row takes the
				// already-added look and stops accepting clicks.
				db.insertFavouriteRecords(map.get("id"), map.get("name"),
						map.get("naat_url"), map.get("image"),
						map.get("is_mp4"), map.get("qari"), "Video");

				programsChecks[position] = true;

				Toast.makeText(mcontext, "Favourite added succesfully...",
						Toast.LENGTH_SHORT).show();
				Search_Adapter.this.notifyDataSetChanged();
			}
		});

		// Rows already in favourites get add_fvt and are not clickable; all other rows get
		// added_fvt and accept clicks.
		if (programsChecks[position]) {
			holder.Search_favbtn.setBackgroundResource(R.drawable.add_fvt);
			holder.Search_favbtn.setClickable(false);
		} else {
			holder.Search_favbtn.setBackgroundResource(R.drawable.added_fvt);
			holder.Search_favbtn.setClickable(true);
		}

		return convertView;
	}

}
