/*
 * Input screen for one line of plain text: the QR button reads the field and opens C_PlainText
 * with the text and a prefixed key. It also shows a banner ad and has Clear, Home and Back
 * buttons; Clear empties the field, Home opens MainActivity and Back finishes this screen.
 */
package com.lanvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class C_LocalImage extends Activity {
	Intent i;
	String str;
	private C_LocalImage ctx;
	Lister ls;
	private Bitmap bm;
	Time tm;

	public String wbview_imagedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_n_plain);
		
		
		// ***************************** Start of Banner Code ***********************
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		
		 AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		 
		// ***************************** End of Banner Code ***********************
			
		Button qrGenBt=(Button) findViewById(R.id.qrC);
		// qrCode is a field initializer, so it is already assigned when onCreate runs even though
		// it is declared further down.
		qrGenBt.setOnClickListener(qrCode);
			
		final EditText et1 = (EditText) findViewById(R.id.inpfn);
		
			
			Button btClear = (Button) findViewById(R.id.BtClear);
			btClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clears only the input field; no other state is kept on this screen.
					et1.setText("");
				}

			});
			
			Button bTHome = (Button) findViewById(R.id.btHome);
			bTHome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Intent myIntent = new Intent(C_LocalImage.this, MainActivity.class);
					C_LocalImage.this.startActivity(myIntent);
					
				}

			});
			

			Button btBack = (Button) findViewById(R.id.btBack);
			btBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					
					C_LocalImage.this.finish();

				}

			});
			
		 
			
			}
			private View.OnClickListener qrCode = new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {

		          
		             String textfn = ((EditText) findViewById(R.id.inpfn)).getText().toString();
		      
		       
		      
		            // An empty field leaves key empty, and C_PlainText is started anyway.
		            String key = "";
		            
		          
		            
		                if(textfn.length()>0){
		                	// For example, hello gives the key "Text/ hello " with its trailing
		                	// space; fn carries the bare text.
		                	key="Text/ "+textfn+" ";
		                }
		                
		                
		                
		                		               
		            Intent myIntent = new Intent(C_LocalImage.this, C_PlainText.class);
				    myIntent.putExtra("key", key);
				    myIntent.putExtra("IsQR", true);
				    myIntent.putExtra("fn", textfn);
				    
				    
				    Log.d("Keyyyyyy web", key);
				   
				    
				    Log.d("fn webbbbbb", textfn);
				    C_LocalImage.this.startActivity(myIntent);

		        }
		    };

			/**
			 * Same as qrCode, except that it uses the "URL/ " prefix and sets IsQR to false.
			 */
			private View.OnClickListener barCode = new View.OnClickListener() {
		        @Override
		        public void onClick(View arg0) {
		            String textfn = ((EditText) findViewById(R.id.inpfn)).getText().toString();
		            String key = "";
		                if(textfn.length()>0){
		                	key="URL/ "+textfn+" ";
		                }
		            Intent myIntent = new Intent(ctx, C_PlainText.class);
				    myIntent.putExtra("key", key);
				    myIntent.putExtra("IsQR", false);
				    myIntent.putExtra("fn", textfn);
				    ctx.startActivity(myIntent);
		        }
		    };
		    
		   
			/**
			 * true when all characters are letters or digits; empty input gives true, and null
			 * throws NullPointerException.
			 */
			public static boolean isAlphanumeric(String str)
			{
			  for (char c : str.toCharArray())
			  {
			    if (!Character.isLetterOrDigit(c)) return false;
			  }
			  return true;
			}
}
