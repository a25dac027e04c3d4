/*
 * Lists suggestion strings and bolds each place where the typed text Seq appears in them, ignoring
 * case. The ArrayAdapter base gets the same list, while getView reads items through the kept
 * reference and builds a styled copy of each row's text.
 */
package com.ralredor.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import naat.sharif.rasool.audio.video.hamd.R;

public class AutoCompleteAdapter extends ArrayAdapter<String>{

	Context mcontext;
	LayoutInflater inflater;
	ArrayList<String> Item;
	String Seq;

	public AutoCompleteAdapter(Context context,ArrayList<String> items, String Seq) {
		super(context,R.layout.auto_complete_items,items);
		mcontext=context;
		Item=items;
		this.Seq=Seq;

		inflater=(LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.auto_complete_items, parent,false);

			holder.Autocomplete_tv = (TextView) convertView.findViewById(R.id.autocomplete_tv);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Both sides are lowercased so matching ignores case; if Seq is absent, startPos is -1 and
		// the loop below never runs, leaving the item plain.
		int startPos = Item.get(position).toLowerCase().indexOf(Seq.toLowerCase());
		int endPos = startPos+Seq.length();

		Spannable spanText = Spannable.Factory.getInstance().newSpannable(Item.get(position));

		// bold every occurrence of the search text
		for (int i = startPos; i!=-1;) 
		{
			// Example: item "Abc abc" with Seq "ab" bolds 0 to 2, the next search from 2 finds 4
			// and bolds 4 to 6, then the search returns -1 and the loop stops.
			spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 
					i, // Start
					endPos, // End
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes at the previous match's end.
			i = Item.get(position).toLowerCase().indexOf(Seq.toLowerCase(), endPos);
			endPos = i + Seq.length();
		}
		holder.Autocomplete_tv.setText(spanText);
		return convertView;
	}

	public class ViewHolder{
		TextView Autocomplete_tv;
	}
}
