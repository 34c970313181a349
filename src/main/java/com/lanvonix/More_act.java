/*
 * Shows more_layout with a banner ad whose unit id comes from the myAdmob string resource. It
 * attaches a click listener to each of four colour buttons: btGreen, btYellow, btBrown and btBlue.
 */
package com.lanvonix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class More_act extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
 		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
		 // The ad view is built in code and added to the adlayout container before it is asked to
		 // load, so the banner appears inside that layout.
		 AdView adView = new AdView(this, AdSize.BANNER,getString(R.string.myAdmob));
		 adLayout.addView(adView);
		 AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		 
		 Button btGreen = (Button) findViewById(R.id.btGreen);
		 btGreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		 
		 Button btYellow = (Button) findViewById(R.id.btYellow);
		 btYellow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		 
		 Button btBrown = (Button) findViewById(R.id.btBrown);
		 btBrown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		 
		 Button btBlue = (Button) findViewById(R.id.btBlue);
		 btBlue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
			}
		});
		 
	}

}
