/*
 * Shows video categories in a ListView, one video_item row per map, with the image URL loaded
 * through the shared Volley ImageLoader, the name as the title and total_naat in the details line.
 * It keeps a reference to the caller's list, so VideoCategory can append rows and call
 * notifyDataSetChanged without building a new adapter.
 */
package com.ralredor.videocategory;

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

public class VideoCategory_Adapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> data;
		ImageLoader imageLoader;
		
	public VideoCategory_Adapter(Context context,ArrayList<HashMap<String, String>> data){
		// The loader is fetched once here, and getView fetches it again if it is still null.
		this.imageLoader = VolleySingleton.getInstance().getImageLoader();
	     this.context=context;
	     this.data=data;
	     this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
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
			// The id is just the row position, as no stable id is read from the map.
			return  i;
		}
		public class ViewHolder
		{
		TextView	videoitem_title,videoitem_details;
		NetworkImageView videoitem_img;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled only when a row is inflated; a recycled row replaces it
			// with the holder saved in its tag.
			ViewHolder viewHolder=new ViewHolder();
			HashMap<String, String>map
			   = data.get(position);
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.video_item, parent,false);
				
				if (imageLoader == null)
					imageLoader= VolleySingleton.getInstance().getImageLoader();
				viewHolder.videoitem_title=(TextView)convertView.findViewById(R.id.videoitem_title);
				viewHolder.videoitem_details=(TextView)convertView.findViewById(R.id.videoitem_details);
				viewHolder.videoitem_img=(NetworkImageView)convertView.findViewById(R.id.videoitem_img);
			
				
				convertView.setTag(viewHolder);
			}
			else
			 viewHolder=(ViewHolder)convertView.getTag();
			// Setting the URL on every bind makes a recycled row load this item's image instead of
			// keeping the one from its earlier item.
			viewHolder.videoitem_img.setImageUrl(map.get("image"), imageLoader);
			viewHolder.videoitem_title.setText(map.get("name"));
			// Shows the count, two tabs, then "Ralredor", so "12" is shown as "12\t\tRalredor".
			viewHolder.videoitem_details.setText(map.get("total_naat")+"\t\tRalredor");
		
			return convertView;
		}
	}
