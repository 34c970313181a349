/*
 * Gathers business card details from six text fields and joins the non-empty ones into one
 * labelled string. That string goes to the C_BusinessCards screen as the "key" extra, along with
 * every raw field under its own key. onCreate loads a banner ad, captures the six fields for the
 * clear button and wires the generate, home and back buttons. Both the generate handler and the
 * back handler use ctx, which is assigned inside onCreate, before any click can be delivered.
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

public class C_N_BusinessCards extends Activity {
	public String wbview_imagedata;
	Intent intent;
	Lister lister;
	Time time;
	String textValue;
	
	private Bitmap bitmap;
	private C_N_BusinessCards ctx;
	
	

	private View.OnClickListener qrCode = new OnClickListener() {
		public void onClick(View v) {
			
			
			String textfn = ((EditText) findViewById(R.id.inpfn)).getText().toString();
			String textln = ((EditText) findViewById(R.id.inpln)).getText().toString();
			String textem = ((EditText) findViewById(R.id.inpem)).getText().toString();
			String textnm = ((EditText) findViewById(R.id.inpnm)).getText().toString();
			String textms = ((EditText) findViewById(R.id.inpms)).getText().toString();
			String textcn = ((EditText) findViewById(R.id.inpcn)).getText().toString();
			String text = "";
			
			// Each non-empty field adds a labelled segment ending in " /". The order is first
			// name, last name, email, phone, company, message. With only first name "Ann" and
			// phone "555", key becomes "First Name:Ann /Phone:555 /".
			if (textfn.length() > 0) text += "First Name:"+textfn+" /";
			if (textln.length() > 0) text += "Last Name:"+textln+" /";
			if (textem.length() > 0) text += "Email:"+textem+" /";
			if (textnm.length() > 0) text += "Phone:"+textnm+" /";
			if (textcn.length() > 0) text += "Company:"+textcn+" /";
			if (textms.length() > 0) text += "Message:"+textms+" /";
			
			
			// text stays empty only when all six fields are empty, so one filled field is enough
			// to go on.
			if(text.equals("")){
			
				Toast.makeText(ctx,"Required Fields not filled ", Toast.LENGTH_SHORT).show();
			}
			else{
			
			Intent myIntent = new Intent(ctx, C_BusinessCards.class);
		
			// The combined string and each raw field travel as separate extras: pn carries the
			// phone field (inpnm), cn the company and ms the message.
			myIntent.putExtra("key", text);
			myIntent.putExtra("IsQR", true);
			myIntent.putExtra("fn", textfn);
			myIntent.putExtra("ln", textln);
			myIntent.putExtra("pn", textnm);
			myIntent.putExtra("cn", textcn);
			myIntent.putExtra("ms", textms);
			myIntent.putExtra("em", textem);
			
			
			
			ctx.startActivity(myIntent);	
			// overridePendingTransition must follow startActivity directly for the slide animation
			// to apply to this switch.
			overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
			
		}
	};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n_business_card);
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);		

		AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		
		  ((Button) findViewById(R.id.qrC)).setOnClickListener(qrCode);
		  
		  
		  // These views are held in final locals so the clear listener below can close over them
		  // and empty all six at once.
		  final EditText et1 = (EditText)findViewById(R.id.inpfn);
		  final EditText et2 = (EditText)findViewById(R.id.inpln);
		  final EditText et3 = (EditText)findViewById(R.id.inpem);
		  final EditText et4 = (EditText)findViewById(R.id.inpnm);
		  final EditText et5 = (EditText)findViewById(R.id.inpms);
		  final EditText et6 = (EditText)findViewById(R.id.inpcn);
		  
		  
		  
		  Button btClear = (Button) findViewById(R.id.BtClear);
			btClear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			  et1.setText("");
			  et2.setText("");
			  et3.setText("");
			  et4.setText("");
			  et5.setText("");
			  et6.setText("");
				}
			});
			
			
			 ctx = this;
			
			Button bTHome = (Button) findViewById(R.id.btHome);
			bTHome.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
			Log.d("Home chalaa","01010101");	
			// Opens MainActivity without finishing this screen, so this screen stays on the back
			// stack beneath it.
			Intent myIntent = new Intent(C_N_BusinessCards.this, MainActivity.class);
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

	
	
	

	  public static boolean isAlphanumeric(String str) {
		  
		   for (char c : str.toCharArray()) {
		      if (!Character.isLetterOrDigit(c)) return false;
		   }

		   return true;
		}

	/**
	 * Runs the default back handling, then finish() and the slide-right exit animation. Leaving by
	 * the system back key therefore looks the same as leaving by the on-screen back button.
	 */
	@Override
	 public void onBackPressed() {
	  super.onBackPressed();
	 
	  finish();
	  overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	  
	
	 }
}
