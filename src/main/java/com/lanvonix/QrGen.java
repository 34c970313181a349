/*
 * Code-image screen. It shows a fixed text and loads a bundled HTML page in a WebView, passing the
 * text as an encoded query parameter. Page script draws the code and calls back through the
 * jsinterface bridge with Base64 image data. That data is decoded into qrBitmap, shown in an
 * ImageView and passed to HistoryListDetail. The edit button, the back button and the back key
 * each finish the screen with a slide-out animation.
 */
package com.lanvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class QrGen extends Activity {
 
	Bitmap qrBitmap;
	Lister dbLister;
	Time currentTime; 
	Button btSave;
	Intent launchIntent;
	QrGen ctx;
	
	public String wbview_imagedata;
	boolean isQr = true;
	String value,getms,getln,getfn,getpn,getem,getcn, content;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.qr_gen);

  		// The text is fixed here; getfn mirrors it for the label.
  		value = "google";
  		getfn = value;
        
     		isQr = true;
 		// ctx is stored here and the button handlers and onBackPressed use it, so they depend on
 		// onCreate having run.
 		ctx = this;
 		TextView textfn = (TextView) findViewById(R.id.tvfnmame);
		textfn.setText(getfn);
		Button btEdit = (Button) findViewById(R.id.BtEdit);
		btEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.finish();
     			// Runs right after finish so the slide animations replace the default exit
     			// transition.
     			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
 			}
		});
		
		btSave = (Button) findViewById(R.id.qrSaveBt);
		Button btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.finish();
     			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
 			}
		});
		
		String text = value;
		String URL;
		// The bundled page renders the code and hands it back through jsinterface
		if(isQr){
 			Log.d("Qr -----","--------QR");
 			btSave.setVisibility(View.VISIBLE);
			Log.d("Full info","---- " + text);
			URL = "file:///android_asset/qrcode/index.html";
			// Encoded, so that a '&', '#' or space in text reaches the page as it is.
			URL += "?query="+ Uri.encode(text);
			WebView wv = (WebView)findViewById(R.id.myWebV);
			// The bridge is added before loadUrl, so page script can reach getSomeString as
			// jsinterface on the first load. JavaScript must also be enabled for the page to run
			// at all.
			wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebChromeClient(new WebChromeClient());
			wv.loadUrl(URL);
			
			
		}else{
			Log.d("Bar --------","Bar -------");
			btSave.setVisibility(View.VISIBLE);
 			// Same WebView setup as the QR branch, but it loads the barcode page.
 			URL = "file:///android_asset/barcode/index.html";
			URL += "?query="+ Uri.encode(value);
			WebView wv = (WebView)findViewById(R.id.myWebV);
			wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebChromeClient(new WebChromeClient());
			wv.loadUrl(URL);
 		}
		
		
    }  
    
    
	final class JavaScriptInterface {
        /**
         * Runs on the WebView's bridge thread, not the UI thread, so the work is posted to the UI
         * thread. Base64.decode throws IllegalArgumentException on bad input. decodeByteArray
         * returns null for non-image bytes. The raw string is also forwarded as "base64Data".
         */
        @JavascriptInterface
        public void getSomeString(final String data) {
        	Log.d("yahoo","DAta" +data);
        	// Stores the raw string in a field; this write happens on the bridge thread.
        	wbview_imagedata = data;
        	runOnUiThread(new Runnable() {
        		public void run() {
        			ImageView im = (ImageView)findViewById(R.id.immm);
        			byte [] encodeByte= Base64.decode(data,Base64.DEFAULT);
        			qrBitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

        			Intent myIntent = new Intent(QrGen.this, HistoryListDetail.class);
        			myIntent.putExtra("base64Data", data);
        			startActivity(myIntent);

        			im.setImageBitmap(qrBitmap);
        		}
        	});
         }
    }
    
	/**
	 * Returns true only if every char is a letter or digit, e.g. "ab1" gives true and "a-b" gives
	 * false. Empty input gives true because the loop never runs, and null throws
	 * NullPointerException.
	 */
	public static boolean isAlphanumeric(String str){
		  for (char c : str.toCharArray()){
		    if (!Character.isLetterOrDigit(c)) return false;
		  }
		  return true;
		}

	@Override
	public void onBackPressed() 
    {
		// super.onBackPressed already finishes the activity; the transition set afterwards decides
		// the exit animation.
		super.onBackPressed();
		ctx.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
