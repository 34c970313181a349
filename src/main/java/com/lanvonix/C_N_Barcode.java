/*
 * Collects one line of text for a barcode and passes it to the C_PlainText screen in intent
 * extras, with IsQR set to false. onCreate inflates the layout, loads a banner ad and wires the
 * create, clear, home and back buttons. The click handlers read the input view when clicked rather
 * than caching its text. They rely on ctx, which onCreate sets before any click can be delivered.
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

public class C_N_Barcode extends Activity {
	public String wbview_imagedata;
	Intent intent;
	Lister lister;
	Time time;
	String textValue;
	
	private Bitmap bitmap;
	private C_N_Barcode ctx;
	
	

	private View.OnClickListener barCode = new OnClickListener() {
		public void onClick(View v) {
			
			Log.d("create ", "barcode");
			String textfn = ((EditText) findViewById(R.id.inpfn)).getText().toString();
	        
			// Input shorter than three characters is rejected. For example, "ab" shows the toast,
			// while "abc" starts C_PlainText with key "abc " (a trailing space is added) and fn
			// "abc".
			if(textfn.length()<3){
				Toast.makeText(ctx, "Please enter something to proceed", Toast.LENGTH_SHORT).show();;
			}else{
				String text = "";
				if (textfn.length() > 0) text += textfn+" ";
				Intent myIntent = new Intent(ctx, C_PlainText.class);
				myIntent.putExtra("key", text);
				myIntent.putExtra("IsQR", false);
				myIntent.putExtra("fn", textfn);
				ctx.startActivity(myIntent);		}
			
		
		}
	};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n_barcode);
		
		// The banner is built in code with the unit id from the myAdmob string resource and added
		// to the adlayout container. A fresh request then starts loading it.
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		
		AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		
		  ((Button) findViewById(R.id.barC)).setOnClickListener(barCode);
		  
		  
	
		  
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
			Intent myIntent = new Intent(ctx, MainActivity.class);
			ctx.startActivity(myIntent);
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
	   * Returns false at the first character that is not a letter or digit. An empty string has no
	   * characters to check, so it yields true.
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
