/*
 * Collects a phone number and a message for an SMS code and hands them to C_SMS. onCreate inflates
 * the layout, adds a banner ad, and wires four buttons: clear, home, back, and the generate button
 * bound to the qrCode listener. That listener reads both fields and builds a labelled summary
 * string. It then starts C_SMS with the summary under "key", the raw fields under "fn" and "ln",
 * and "IsQR" set to true. Back, from either the button or the system key, finishes this screen
 * with a slide-out animation.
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

public class C_N_SMS extends Activity {
	C_N_SMS context;		
	Intent launchIntent;
	public String wbview_imagedata;	
	String sourceText;
	private Bitmap bitmap;
	Lister dbLister;
	Time time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.c_n_sms);		
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		AdView adView=new AdView(this,AdSize.BANNER,getString(R.string.myAdmob));
		adLayout.addView(adView);
		AdRequest adRequest=new AdRequest();
		adView.loadAd(adRequest);
		
		Button qrButton = (Button)findViewById(R.id.qrC);
		qrButton.setOnClickListener(qrCode);		
		
		final EditText et1= (EditText)findViewById(R.id.inpfn);
		final EditText et2= (EditText)findViewById(R.id.inpln);
		Button btClear=(Button)findViewById(R.id.BtClear);
		btClear.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//make text area blank
				et1.setText("");
				et2.setText("");				
			}
		});	
		
		// The back handler and qrCode both read context when clicked; it is assigned here in
		// onCreate, before any click can arrive.
		context=this;		
		
		Button bTHome=(Button)findViewById(R.id.btHome);
		bTHome.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d("Home chalaa", "01010101");
				Intent myIntent = new Intent(C_N_SMS.this, MainActivity.class);
				C_N_SMS.this.startActivity(myIntent);
				overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
		});	
		
        Button btBack=(Button)findViewById(R.id.btBack);
        btBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}	
	
	/**
	 * Returns false at the first character that is neither a letter nor a digit, so "ab12" gives
	 * true and "ab-12" gives false; an empty string gives true because the loop never runs.
	 */
	public static boolean isAlphanumeric(String input)
	{
	    
	    for(char c : input.toCharArray())
	    {
	        if(!Character.isLetterOrDigit(c))
	        {
	            return false;
	        }
	    }
	    
	    return true;
	}
	
	
 private OnClickListener qrCode = new OnClickListener() {
		@Override
		public void onClick(View v) {
	   	String textfn = ((EditText)findViewById(R.id.inpfn)).getText().toString();
	   	String textln = ((EditText)findViewById(R.id.inpln)).getText().toString();
	   	
	   	// Each filled field appends a labelled part; "12345" and "hi" give "Phone #:12345
	   	// /Message:hi ", and a message alone gives "Message:hi ".
	   	String text="";
	   	if(textfn.length()>0){
	   		text="Phone #:"+textfn +" /";
	   		
	   	}
	   	
	   	if(textln.length()>0){
	   		text+="Message:"+textln +" ";
	   	}
	   	
	   	
	   	// The toast appears only when the phone field has at most eight characters and the message
	   	// is empty. A nine-character number with no message, or any non-empty message, goes on to
	   	// C_SMS.
	   	if(textfn.length()<=8 &&  textln.length()<=0) {
	   		Toast.makeText(context, "Required Fields not filled ", Toast.LENGTH_SHORT).show();
	   	}
	   	else {
	   		Intent myIntent=new Intent(context, C_SMS.class);
	   		myIntent.putExtra("key",text);
	   		myIntent.putExtra("IsQR", true);
	   		
	   		
	   		myIntent.putExtra("fn", textfn);
	   		myIntent.putExtra("ln", textln);
	   		
	   		context.startActivity(myIntent);
	   		overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
	   	}
	   	
	}
	};	
	
}
