/*
 * Supplies list rows that pair a title from one array with a subtitle from a second array at the
 * same position, on a yellow background.
 */
package com.lanvonix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

	public class ArrayAdapterMore extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;
		private final String[] subtitles;

		/**
		 * The base adapter is given only values, so the row count follows its length, and
		 * subtitles needs at least that many entries or getView throws for later positions.
		 */
		public ArrayAdapterMore(Context context, String[] values,String[] subtitles) 
		{
			super(context, R.layout.list_mobile, values);
			this.context = context;
			this.values = values;
			this.subtitles = subtitles;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused; attachToRoot
			// false leaves adding the row to the list.
			View rowView = inflater.inflate(R.layout.list_mobile, parent, false);
			LinearLayout linear = (LinearLayout)rowView.findViewById(R.id.sas);
			linear.setBackgroundColor(Color.YELLOW);
			TextView textView = (TextView) rowView.findViewById(R.id.label);
			TextView textView_1 = (TextView) rowView.findViewById(R.id.label_1);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.logo);
			textView.setText(values[position]);
			textView_1.setText(subtitles[position]);

			return rowView;
		}
	}
