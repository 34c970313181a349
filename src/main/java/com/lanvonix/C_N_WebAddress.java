/*
 * Collects a web address and forwards it to C_WebAddress for code generation. onCreate inflates
 * the layout, adds a banner ad, and wires the clear, home, back and generate buttons, with
 * generate bound to qrCode. When the field is non-empty, qrCode starts C_WebAddress with the text
 * under both "key" and "fn" and "IsQR" set to true. An empty field only shows a toast. Back
 * finishes the screen with a slide-out animation.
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

public class C_N_WebAddress extends Activity {
	C_N_WebAddress context;		
	Intent launchIntent;
	public String wbview_imagedata;	
	String sourceText;
	private Bitmap bitmap;
	Lister dbLister;
	Time time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.c_n_we_address);		
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		AdView adView=new AdView(this,AdSize.BANNER,getString(R.string.myAdmob));
		adLayout.addView(adView);
		AdRequest adRequest=new AdRequest();
		adView.loadAd(adRequest);
		
		Button qrButton = (Button)findViewById(R.id.qrC);
		qrButton.setOnClickListener(qrCode);		
		
		final EditText et1= (EditText)findViewById(R.id.inpfn);
		Button btClear=(Button)findViewById(R.id.BtClear);
		btClear.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//make text area blank
				et1.setText("");
			}
		});	
		
		// The back button and qrCode use context on click, so it must be set here in onCreate
		// before the user can tap anything.
		context=this;		
		
		Button bTHome=(Button)findViewById(R.id.btHome);
		bTHome.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d("Home chalaa", "01010101");
				Intent myIntent = new Intent(C_N_WebAddress.this, MainActivity.class);
				C_N_WebAddress.this.startActivity(myIntent);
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
	
	/**
	 * Returns false at the first character that is not a letter or digit, and true for an empty
	 * string; "site1" gives true, "site.com" gives false.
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
	
	/**
	 * Runs the default back handling, then finish and the same slide animation the back button
	 * uses, so both exits look alike.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
 private OnClickListener qrCode = new OnClickListener() {
		@Override
		public void onClick(View v) {
	   	String textfn = ((EditText)findViewById(R.id.inpfn)).getText().toString();
	   	
	   	String text="";
	   	// text is only a copy of the field, so "key" and "fn" always carry the same value; the
	   	// length check just skips appending an empty string.
	   	if(textfn.length()>0){
	   		text+=textfn;
	   		
	   	}	   	
	   	
	   	// Only an empty field is rejected; spaces or any other non-empty text pass through as
	   	// typed.
	   	if(textfn.length()<=0 ) {
	   		Toast.makeText(context, "Required Fields not filled ", Toast.LENGTH_SHORT).show();
	   	}
	   	else {
	   		Intent myIntent=new Intent(context, C_WebAddress.class);
	   		myIntent.putExtra("key",text);
	   		
	   		myIntent.putExtra("IsQR", true);
	   		
	   		myIntent.putExtra("fn", textfn);
	   		
	   		Log.d("Keyyyyyy web", text);
	   		Log.d("fn webbbbbb", textfn);
	   		
	   		context.startActivity(myIntent);
	   		overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
	   	}
	   	
	}
	};	
	
}
