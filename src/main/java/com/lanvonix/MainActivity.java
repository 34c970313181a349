/*
 * Main menu screen. It shows a banner ad, starts a background task and wires up five image
 * buttons. Each button's touch listener swaps between its pressed and normal backgrounds. Each
 * click listener stores a code in activityIdentifier and spins buttonContainer once. When the spin
 * ends, spinEndListener reads that code and opens the matching screen with a slide transition, so
 * the code must be set before the animation starts. The history button first counts the rows in
 * qr_table. The back key saves an ads flag and moves the task to the background.
 */
package com.lanvonix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends Activity {

	/**
	 * Records which button was clicked last: 1 scan, 2 create, 3 history, 4 decode, 5 more.
	 * onAnimationEnd reads it; 5 matches no case there, so only the transition runs.
	 */
	Integer activityIdentifier = 1;
	boolean historyHasRows = false;

	RelativeLayout buttonContainer;
	private Runnable tickTask;

	MainActivity ctx;
	Lister dbLister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main_activity);

 		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adlayout);
		 // Banner-sized ad whose unit id comes from the myAdmob string resource; loadAd sends a
		 // request with no extra settings.
		 AdView adView = new AdView(this, AdSize.BANNER,getString(R.string.myAdmob));
		 adLayout.addView(adView);
		 AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		 
		 DB_Operation db_op = new DB_Operation();
		 db_op.execute();
		 
		 final Button btCreat_view = (Button) findViewById(R.id.bt_create);
		 final Button btScan_view = (Button) findViewById(R.id.bt_scan);
		 final Button btMore_view = (Button) findViewById(R.id.bt_more);
		 final Button btHistory_view = (Button) findViewById(R.id.bt_history);
		 final Button btDecode_view = (Button) findViewById(R.id.bt_decode);
		 buttonContainer = (RelativeLayout) findViewById(R.id.buttonContainer) ;
		 
		 // Converts 150 dp to pixels for the current screen, e.g. 300 px at density 2.0. The
		 // result is used as both pivot coordinates.
		 float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics() );
		 // The pivot is absolute, so this makes one full counter-clockwise turn (360 to 0 degrees)
		 // about a point 150 dp right of and below the container's top-left corner.
		 final Animation rotateAnim = new RotateAnimation(360.0f, 0.0f, pixels,pixels);
		 // Runs for one second and plays once. fillAfter is false, so the container goes back to
		 // its unrotated state when the spin ends.
		 rotateAnim.setDuration(1000);
		 rotateAnim.setRepeatCount(0);
		 rotateAnim.setAnimationListener(spinEndListener);
		 rotateAnim.setRepeatMode(0);
		 rotateAnim.setFillAfter(false);
		 
	 	 // All five buttons use the same pattern. Only DOWN and UP change the background, and
	 	 // returning false leaves the event unconsumed so the button still receives its click.
	 	 btScan_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					btScan_view.setBackgroundResource(R.drawable.scan_pressed);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					btScan_view.setBackgroundResource(R.drawable.scan);
				return false;
			}
		});
	 	 
	 	 btCreat_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					btCreat_view.setBackgroundResource(R.drawable.create_pressed);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					btCreat_view.setBackgroundResource(R.drawable.create);
				return false;
			}});
	 	 
	 	 btHistory_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					btHistory_view.setBackgroundResource(R.drawable.history_pressed);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					btHistory_view.setBackgroundResource(R.drawable.history);
				return false;
			}});
	 	 btDecode_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					btDecode_view.setBackgroundResource(R.drawable.decode_pressed);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					btDecode_view.setBackgroundResource(R.drawable.decode);
				return false;
			}});
		 btMore_view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						btMore_view.setBackgroundResource(R.drawable.more_pressed);
					else if (event.getAction() == MotionEvent.ACTION_UP)
						btMore_view.setBackgroundResource(R.drawable.more);
					return false;
				}});
			
	 	 btScan_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("scan button --------","pressed-------");
				// The code is set before startAnimation because onAnimationEnd reads it to choose
				// the screen.
				activityIdentifier = 1;
				buttonContainer.startAnimation(rotateAnim);
			}
		});
	 	 
	 	 
	 	btCreat_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("create button --------","pressed-------");
				activityIdentifier = 2;
 		    	buttonContainer.startAnimation(rotateAnim);
			}
		});
	 	 
	 	btHistory_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the database on the UI thread, counts the qr_table rows and closes it
				// again before any screen change.
				dbLister = new Lister(MainActivity.this);
				dbLister.createAndOpenDB("QR_APP");
				
	  	      String[][] countTable = dbLister.executeReader("SELECT COUNT(ID) FROM qr_table");
	  	      dbLister.closeDB();
	  	      
	  	      Log.d("history button chk db", "" +countTable[0][0]);
	  	      // Throws NumberFormatException if the first cell is null or is not a decimal
	  	      // integer.
	  	      int rowCount = Integer.parseInt(countTable[0][0]);
	  	      // Both branches open history. A positive count only sets historyHasRows, which
	  	      // onAnimationEnd just logs. It is never set back to false.
	  	      if (rowCount > 0 ) {
	  	    	historyHasRows = true;
	  	    	
				Log.d("history button --------","pressed-------");
				activityIdentifier = 3;
 		    	buttonContainer.startAnimation(rotateAnim);
	  	      }else {
					activityIdentifier = 3;
	 		    	buttonContainer.startAnimation(rotateAnim);
	  	}
			}
		});
	 	 
	 	 btDecode_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("decode button --------","pressed-------");
				activityIdentifier = 4;
		    	buttonContainer.startAnimation(rotateAnim);
			}
		});
	 	 
	 	 btMore_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("more button --------","pressed-------");
				activityIdentifier = 5;
		    	buttonContainer.startAnimation(rotateAnim);
			}
		});
	}
	
	public void myClick(View view) {
		Log.d("my click","asd");
	}
	
	
	/**
	 * Only calls through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * doInBackground returns null off the UI thread, so onPostExecute receives null. onPreExecute
	 * and onPostExecute run on the UI thread and only log.
	 */
	class DB_Operation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("Post Exe","--------");
		}

		@Override
		protected void onPreExecute() {
			Log.d("Pre exe","--------");
		}
		
		
	}
	
	// Opens the screen chosen by activityIdentifier once the rotation finishes
	AnimationListener spinEndListener = new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {

			// The switch unboxes the Integer. It is never null here, because the field starts at 1
			// and is only ever assigned literals.
			switch (activityIdentifier) {
			case 1: {
				startActivity(new Intent(MainActivity.this, Scan_act.class));
				break;
			}
			case 2: {
				startActivity(new Intent(MainActivity.this, Create_act.class));
				break;
			}
			case 3:  {
				Log.d("flag +++++++", "" +historyHasRows);
					startActivity(new Intent(MainActivity.this, DBTestActList.class));
				break;
			}
			case 4 : {
				startActivity(new Intent(MainActivity.this, Decode_act.class));
				break;
			}
			default:
				break;
			}
			// Called right after startActivity so the slide animations replace the default
			// transition. It also runs when no case matched.
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
		}
	};
	
	
	@Override
	public void onBackPressed() {
		
		// Writes to private preferences. commit writes synchronously, before the task is sent to
		// the background.
		SharedPreferences settings = getSharedPreferences("AppNameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("displayAds", true);
		editor.commit();
		// moveTaskToBack(true) sends the whole task to the background; super.onBackPressed then
		// finishes this activity.
		moveTaskToBack(true);
		super.onBackPressed();
	}

}
