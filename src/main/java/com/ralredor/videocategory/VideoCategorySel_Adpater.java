/*
 * Lists one category's videos with a favourite button on each row and records favourites in a
 * local database. The constructor opens DBHandler and builds programsChecks, one flag per row
 * telling whether that row's id is already stored as a "Video" favourite; notifyDataSetChanged
 * rebuilds the flags when the list size no longer matches them. getView reuses rows through
 * ViewHolder, loads each thumbnail with the shared Volley ImageLoader, and a button press inserts
 * the row, sets its flag and refreshes the list so the button's drawable and clickability change.
 */
package com.ralredor.videocategory;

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

public class VideoCategorySel_Adpater extends BaseAdapter{
		
		Context context;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> data;
		ImageLoader imageLoader;
		DBHandler db;
		/**
		 * programsChecks[i] is true when row i's id is already a favourite; its length must equal
		 * data.size() or getView can index past its end.
		 */
		boolean[] programsChecks;
		String Qari_Name;
		
	public VideoCategorySel_Adpater(final Context context,ArrayList<HashMap<String, String>> data,String Qari_Name){
		this.imageLoader = VolleySingleton.getInstance().getImageLoader();
	     this.context=context;
	     this.data=data;
	     // The name is stored with a "By " prefix, so "X" becomes "By X", and that text is saved
	     // with every favourite.
	     this.Qari_Name="By "+Qari_Name;
	     this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	
	     db = new DBHandler(context);

			// The database stays open for the adapter's lifetime, since initChecks and every
			// button press query it.
			db.open();
		initChecks();
	     
		
	}
	@Override
	public void notifyDataSetChanged() {

		// Flags are rebuilt only when the size differs, for example after rows are appended to
		// data.
		if (programsChecks.length != data.size()) {
			initChecks();
			System.out.println("newRalredorChecks Size = "+ programsChecks.length+ "  and List Size = " + data.size());
		}
		super.notifyDataSetChanged();
	}

	private void initChecks() {
		programsChecks = new boolean[data.size()];

		for (int i = 0; i < programsChecks.length; i++)
			programsChecks[i] = false;

		// One database lookup per row, by its id and the type "Video".
		for (int i = 0; i < data.size(); i++) {
		
				String fav_id = data.get(i).get("id");

				if (db.isFavAvalaible(fav_id,"Video")) {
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
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return  i;
		}
		public class ViewHolder
		{
		TextView	video_listitem_title;
		NetworkImageView video_listitem_img;
		Button video_listitem_favbtn;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=new ViewHolder();
			// Declared final so the button listener below can read this row's fields.
			final HashMap<String, String>map
			   = data.get(position);
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.videocat_listitem, parent,false);
				
				if (imageLoader == null)
					imageLoader= VolleySingleton.getInstance().getImageLoader();
				viewHolder.video_listitem_title=(TextView)convertView.findViewById(R.id.video_listitem_title);
				viewHolder.video_listitem_img=(NetworkImageView)convertView.findViewById(R.id.video_listitem_img);
				viewHolder.video_listitem_favbtn=(Button)convertView.findViewById(R.id.video_listitem_favbtn);
			
				
				convertView.setTag(viewHolder);
			}
			else
			 viewHolder=(ViewHolder)convertView.getTag();
			viewHolder.video_listitem_img.setImageUrl(map.get("image"), imageLoader);
			viewHolder.video_listitem_title.setText(map.get("name"));
			
			// A new listener is attached on every bind so that a reused row captures its current
			// position and map.
			viewHolder.video_listitem_favbtn.setOnClickListener(new View.OnClickListener() {
				
				

				@Override
				public void onClick(View v) {
					
					
					// naat_url and is_mp4 are read from the row map, and a key the map lacks
					// yields null.
					db.insertFavouriteRecords(map.get("id"),map.get("name"),map.get("naat_url"),map.get("image"),map.get("is_mp4"),Qari_Name,"Video");
	        		programsChecks[position] = true;
					Toast.makeText(context, "Favourite added succesfully...", Toast.LENGTH_SHORT).show();
					// The refresh calls getView again, which now sees the flag as true and redraws
					// the button.
					notifyDataSetChanged();
				}
			});
			if (programsChecks[position]) {
				
				viewHolder.video_listitem_favbtn.setBackgroundResource(R.drawable.add_fvt);
				viewHolder.video_listitem_favbtn.setClickable(false);
			} else {
				
				viewHolder.video_listitem_favbtn.setBackgroundResource(R.drawable.added_fvt);
				viewHolder.video_listitem_favbtn.setClickable(true);
		        
			}
			return convertView;
		}
	}
