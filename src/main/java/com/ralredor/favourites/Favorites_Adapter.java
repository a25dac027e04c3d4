/*
 * Shows favourite rows in a list, each built from a map of string fields (image, name, qari_name,
 * cat) and holding a remove button. The adapter works directly on the list it is given. A removal
 * through the button deletes the database record, drops the map from that shared list and redraws
 * the list, so the owner sees the same shortened list.
 */
package com.ralredor.favourites;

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

public class Favorites_Adapter extends BaseAdapter{
	Context context;
	/**
	 * Shared with the caller, not copied; getCount, getItem and the remove button all read or
	 * change this list, and the id from getItemId is just the index into it.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * Volley's shared image loader; getView asks the singleton again if this is still null when a
	 * row is first inflated.
	 */
	ImageLoader imageLoader= VolleySingleton.getInstance().getImageLoader();
	DBHandler db;
	LayoutInflater inflate;

	public Favorites_Adapter(Context c, ArrayList<HashMap<String, String>> d, DBHandler dbc ){
		context=c;
		db=dbc;
		data=d;
		inflate=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		// Rows are inflated and looked up only when no recycled view is given; a recycled view
		// carries its holder in its tag, which replaces the fresh holder made here.
		ViewHolder holder=new ViewHolder();
		final HashMap<String, String> data1=data.get(position);

		if(convertview==null){
			convertview=inflate.inflate(R.layout.favourites_item, parent, false);

			if(imageLoader==null)
				imageLoader=VolleySingleton.getInstance().getImageLoader();

			holder.favitem_title=(TextView) convertview.findViewById(R.id.favitem_title); 
			holder.favitem_img=(NetworkImageView)convertview.findViewById(R.id.favitem_img);

			holder.favitem_cat=(TextView) convertview.findViewById(R.id.favitem_cat);
			holder.favitem_details=(TextView)convertview.findViewById(R.id.favitem_details);

			holder.favitem_remvebtn=(Button)convertview.findViewById(R.id.favitem_remvebtn);
			convertview.setTag(holder);
		}else{
			holder=(ViewHolder) convertview.getTag();
		}

		String url=data1.get("image"); 

		// All four bindings run for recycled rows too, so a reused view never keeps the previous
		// row's image or text.
		holder.favitem_img.setImageUrl(url, imageLoader);
		holder.favitem_title.setText(data1.get("name"));
		holder.favitem_details.setText(data1.get("qari_name"));
		holder.favitem_cat.setText(data1.get("cat"));

		// A new listener is set on every bind, replacing the one left from the row's earlier
		// position.
		holder.favitem_remvebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletes by the row's id and category, then removes the map at the bound position
				// and calls notifyDataSetChanged so the list rebinds and later rows pick up their
				// shifted positions.
				db.deleteFavRecords(data1.get("id"),data1.get("cat"));
				data.remove(position);
				notifyDataSetChanged();
				Toast.makeText(context, "Remove Sucessfully...", Toast.LENGTH_SHORT).show();
			}
		});

		return convertview;
	}

	public class ViewHolder{
		TextView favitem_title;
		NetworkImageView favitem_img;

		TextView favitem_cat;
		TextView favitem_details;

		Button favitem_remvebtn;
	}

}
