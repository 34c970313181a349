package com.lanvonix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the history list. It ignores the arrays passed in and reads Create_act.scannedDATA
 * and scannedDateTime directly. Both lists must be filled, with dateTimes at least as long as
 * values, before the list draws.
 */
public class MobileArrayAdapter extends ArrayAdapter<String> {
 	private final Context context;
	private ArrayList<String> values;
	private ArrayList<String> dateTimes;

	public MobileArrayAdapter(Context context, String[] values,String[] dateTimes) {
		super(context, R.layout.list_mobile, Create_act.scannedDATA);
		this.context = context;
		
        this.values = Create_act.scannedDATA;
        this.dateTimes = Create_act.scannedDateTime;
        
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a fresh row on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.list_mobile, parent, false);
			
			
			ListView listView = (ListView) parent;
			listView.setDivider(null);
			
			
			LinearLayout sub_linLay = (LinearLayout) rowView.findViewById(R.id.sas);
			sub_linLay.setBackgroundColor(0xFFAA0000);
			
			// Rows are shown newest first
			TextView textView = (TextView) rowView.findViewById(R.id.label);
			textView.setText(values.get(values.size() - position - 1));
			
			TextView textView1 = (TextView) rowView.findViewById(R.id.label_1);
			// Uses the same reversed index as the label. With 5 entries, position 0 shows index 4.
			textView1.setText(dateTimes.get(values.size() - position - 1));
			
			ImageView im = (ImageView) rowView.findViewById(R.id.logo);
			final String s = values.get(position);
			System.out.println(s);
		 	return rowView;

	}
	


	
	
}
