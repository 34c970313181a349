/*
 * Collects a contact's first name, last name and phone number and joins the non-empty ones into a
 * labelled string. That string opens the C_Contact screen, along with the raw fields. onCreate
 * loads a banner ad, captures the three fields for the clear button and wires the generate, home
 * and back buttons. The generate and back handlers reach the activity through ctx, set in
 * onCreate.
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

public class C_N_Contact extends Activity {
	public String wbview_imagedata;
	Intent intent;
	Lister lister;
	Time time;
	String textValue;
	
	private Bitmap bitmap;
	private C_N_Contact ctx;
	
	

	private View.OnClickListener qrCode = new OnClickListener() {
		public void onClick(View v) {
			
			
			String textfn = ((EditText) findViewById(R.id.inpfn)).getText().toString();
			String textln = ((EditText) findViewById(R.id.inpln)).getText().toString();
			String textnm = ((EditText) findViewById(R.id.inpnm)).getText().toString();
			
			String text = "";
			
			// Segments appear in the order first name, last name, phone. Only the phone segment
			// lacks the trailing " /", so first name "Ann" and phone "555" give "First Name:Ann
			// /Phone:555".
			if (textfn.length() > 0) text += "First Name:"+textfn+" /";
			if (textln.length() > 0) text += "Last Name:"+textln+" /";
			if (textnm.length() > 0) text += "Phone:"+textnm;
			
			// This test matches text being empty: the toast shows only when all three fields are
			// blank.
			if(textfn.equals("")&&textln.equals("")&&textnm.equals("") ){
				Toast.makeText(ctx, "Required Fields not Filled ", Toast.LENGTH_SHORT).show();
			
			}else {
			
			// Sends the combined key, IsQR true, and the raw fields under fn, ln and pn.
			Intent myIntent = new Intent(ctx, C_Contact.class);
		
			myIntent.putExtra("key", text);
			myIntent.putExtra("IsQR", true);
			myIntent.putExtra("fn", textfn);
			myIntent.putExtra("ln", textln);
			myIntent.putExtra("pn", textnm);
			
			ctx.startActivity(myIntent);		
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
			
		
		}
	};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n_contact);
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);

		
		
		
		AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		
		  ((Button) findViewById(R.id.qrC)).setOnClickListener(qrCode);
		  
		  
		  final EditText et1 = (EditText)findViewById(R.id.inpfn);
		  final EditText et2 = (EditText)findViewById(R.id.inpln);
		  final EditText et3 = (EditText)findViewById(R.id.inpnm);
		  
		  
		  Button btClear = (Button) findViewById(R.id.BtClear);
			btClear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			  et1.setText("");
			  et2.setText("");
			  et3.setText("");
				}
			});
			
			
			 // ctx is assigned before onCreate returns, which is before any click handler can run,
			 // so the handlers that use it see this activity.
			 ctx = this;
			
			Button bTHome = (Button) findViewById(R.id.btHome);
			bTHome.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			Log.d("Home chalaa","01010101");	
			Intent myIntent = new Intent(C_N_Contact.this, MainActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);  
				}
			});  
			

			Button btBack = (Button) findViewById(R.id.btBack);
			btBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			  ctx.finish();
			
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
				}
			});  
			
	}

	
	
	

	  /**
	   * Returns false at the first character that is not a letter or digit. An empty string yields
	   * true.
	   */
	  public static boolean isAlphanumeric(String str) {
		  
		   for (char c : str.toCharArray()) {
		      if (!Character.isLetterOrDigit(c)) return false;
		   }

		   return true;
		}

	@Override
	 public void onBackPressed() {
	  super.onBackPressed();
	 
	  finish();
	  overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	  
	
	 }
}
