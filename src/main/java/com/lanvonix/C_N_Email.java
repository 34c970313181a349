/*
 * Collects an email's recipient, subject and body and joins the non-empty parts into one labelled
 * string for the C_Email screen. The raw parts go along as separate extras. onCreate loads a
 * banner ad, wires the home button, captures the three fields for the clear button, and then wires
 * the generate and back buttons. The generate and back handlers use ctx, which is set before any
 * click can arrive.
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

public class C_N_Email extends Activity {
	public String wbview_imagedata;
	Intent intent;
	Lister lister;
	Time time;
	String textValue;
	
	private Bitmap bitmap;
	private C_N_Email ctx;
	
	

	private View.OnClickListener qrCode = new OnClickListener() {
		public void onClick(View v) {
			
			
			String textTo = ((EditText) findViewById(R.id.etTo)).getText().toString();
			String textSub = ((EditText) findViewById(R.id.etSub)).getText().toString();
			String textBody = ((EditText) findViewById(R.id.etBody)).getText().toString();
			
			
			String text = "";
			
			if (textTo.length() > 0) text += "To:"+textTo+" /";
			if (textSub.length() > 0) text += "Subject:"+textSub+" /";
			if (textBody.length() > 0) text += "Body:"+textBody;
			
		
			
			// text is empty only when all three fields are blank, so any single field is enough to
			// go on.
			if(text.equals("")){
				Toast.makeText(ctx, "Required Fields not filled", Toast.LENGTH_SHORT).show();
			
			}else {
			
			Intent myIntent = new Intent(ctx, C_Email.class);
			myIntent.putExtra("key", text);
			myIntent.putExtra("IsQR", true);
			// The recipient, subject and body reuse the fn, ln and pn extra keys that the contact
			// screens also use.
			myIntent.putExtra("fn", textTo);
			myIntent.putExtra("ln", textSub);
			myIntent.putExtra("pn", textBody);
			ctx.startActivity(myIntent);		
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
			
		
		}
	};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n_email);
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		
		  ((Button) findViewById(R.id.qrC)).setOnClickListener(qrCode);
		  
		  
		  final EditText et1 = (EditText)findViewById(R.id.etTo);
		  final EditText et2 = (EditText)findViewById(R.id.etSub);
		  final EditText et3 = (EditText)findViewById(R.id.etBody);
		  
		  
		  
		  
		  Button bTHome = (Button) findViewById(R.id.btHome);
		    bTHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		Log.d("Home chalaa","01010101");
		Intent myIntent = new Intent(C_N_Email.this, MainActivity.class);
		startActivity(myIntent);
		overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);  
			}
		}); 
		  
		  
		   
	         
	         
		
		  
		  Button btClear = (Button) findViewById(R.id.BtClear);
			btClear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			  et1.setText("");
			  et2.setText("");
			  et3.setText("");
				}
			});
			
			
			 ctx = this;
			
			
			Button btBack = (Button) findViewById(R.id.btBack);
			btBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				
					// Finishes this screen and then plays the slide-right exit. The transition
					// call must come right after finish() to take effect.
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
	 * Runs the default back handling, then finish() and the same slide-right animation as the
	 * on-screen back button.
	 */
	@Override
	 public void onBackPressed() {
	  super.onBackPressed();
	 
	  finish();
	  overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	  
	
	 }
}
