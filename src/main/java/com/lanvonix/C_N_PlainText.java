/*
 * Takes a single free-text entry and opens the C_PlainText screen, with IsQR set to true. The
 * prefixed string goes as "key" and the raw text as "fn". onCreate loads a banner ad into the
 * adlayout container, captures the input for the clear button and wires the generate, home and
 * back buttons. The handlers reach the activity through ctx, assigned in onCreate before clicks
 * can arrive.
 */
package com.lanvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class C_N_PlainText extends Activity {
	public String wbview_imagedata;
	Intent intent;
	Lister lister;
	Time time;
	String textValue;
	
	private Bitmap bitmap;
	private C_N_PlainText ctx;
	
	

	private View.OnClickListener qrCode = new OnClickListener() {
		public void onClick(View v) {
			
			
			String textfn = ((EditText) findViewById(R.id.inpfn)).getText().toString();
			
			String text = "";
			
			// With input "hi", key becomes "Text:hi" while fn keeps the raw "hi".
			if (textfn.length() > 0) text += "Text:"+textfn;
			
		
			
			// This is the same as checking for empty input, so even a single space is accepted.
			if(textfn.length()<=0){
				Toast.makeText(ctx, "Required Fields not filled", Toast.LENGTH_SHORT).show();
			
			}else {
			
			Intent myIntent = new Intent(ctx, C_PlainText.class);
			myIntent.putExtra("key", text);
			myIntent.putExtra("IsQR", true);
			myIntent.putExtra("fn", textfn);
			Log.d("Keyyyyyy web",text);
			Log.d("fn webbbbbb",textfn);
			ctx.startActivity(myIntent);		
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
			
		
		}
	};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n_plain);
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		
		  ((Button) findViewById(R.id.qrC)).setOnClickListener(qrCode);
		  
		  
		  final EditText et1 = (EditText)findViewById(R.id.inpfn);
		 
		  
		  
		  Button btClear = (Button) findViewById(R.id.BtClear);
			btClear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			  et1.setText("");
			
				}
			});
			
			
			 ctx = this;
			
			Button bTHome = (Button) findViewById(R.id.btHome);
			bTHome.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				
			// Opens MainActivity without finishing this screen, so this screen stays on the back
			// stack beneath it.
			Intent myIntent = new Intent(C_N_PlainText.this, MainActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);  
				}
			});  
			

			Button btBack = (Button) findViewById(R.id.btBack);
			btBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			  // Closes this screen and slides it out to the right. The animation call must follow
			  // finish() immediately.
			  ctx.finish();
			
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
				}
			});  
		  
	}

	
	
	

	  public static boolean isAlphanumeric(String str) {
		  
		   for (char c : str.toCharArray()) {
		      if (!Character.isLetterOrDigit(c)) return false;
		   }

		   return true;
		}

	/**
	 * Runs the default back handling, then finish() and the slide-right exit, so the system back
	 * key matches the on-screen back button.
	 */
	@Override
	 public void onBackPressed() {
	  super.onBackPressed();
	 
	  finish();
	  overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	  
	
	 }
}
