/*
 * Shows one scan result passed in by intent: the decoded text, the captured image bytes and a type
 * code. onCreate decodes the image and fills the text, time, type and format views. It also loads
 * a local web page that gets the text as a query parameter; the page calls back through
 * jsinterface with Base64 image data, which is shown and kept in imageString. Buttons share, copy
 * or search the text, open links, go home, or insert a row into QR_Table before opening the
 * history list.
 */
package com.lanvonix;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;

public class Scan_Result extends Activity {
	Time time;
	String text, stringTime,timee;
	byte[] captureImageData;
	Bitmap  bitmap;
	int checkType;
	String format,imgString;
	String timeString;
	Bitmap bm;
	Lister lister;
	String emptyString= "";
	/**
	 * Stays empty until the web page calls getSomeString, so a history save made before that
	 * callback stores an empty image column.
	 */
	String imageString = "";
	int isQRInt;
	String IsQR = "1"; //1 is for QR format, 0 for Barcode format
	
	
	String imageDataText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result);
	
		
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
	    AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		 adLayout.addView(adView);

		 AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		

		
		  Intent i = getIntent();
		  text = i.getStringExtra("text");
		  captureImageData = i.getByteArrayExtra("imgData");
		  // With no "type" extra the default 64 applies, which the format check below labels as
		  // QR.
		  checkType = i.getIntExtra("type", 64);
		  
		   Log.d("scan res image data", ""+ captureImageData);
		  // Needs the "imgData" extra to be present; the decoded bitmap is shown in iv1 and
		  // re-encoded for imgString.
		  bitmap = BitmapFactory.decodeByteArray(captureImageData, 0, captureImageData.length);
		  Log.d("bitmap String data", ""+ captureImageData.toString());

		  time = new Time(Time.getCurrentTimezone());
		  time.setToNow();
		  stringTime = time.monthDay+ "/" +time.month+ "/" + time.year + "   " +time.format("%k:%M:%S");
		  // The time that is shown and saved is whatever Scan_act.formattedDate holds at this
		  // point, replacing the value built from time on the previous line.
		  stringTime = Scan_act.formattedDate;
		  TextView tvText   = (TextView)findViewById(R.id.tvText);
		  TextView tvTime   = (TextView)findViewById(R.id.tvTime);
		  TextView tvFormat   = (TextView)findViewById(R.id.tvFormat);
		  ImageView img = (ImageView)findViewById(R.id.iv1);
		  Button bt_cancel   = (Button)findViewById(R.id.btCancel);
		  Button bt_History   = (Button)findViewById(R.id.btHistory);
		  Button bt_copy   = (Button)findViewById(R.id.btCopy);
		  Button bt_OpenLink   = (Button)findViewById(R.id.btOpenLink);
		  Button bt_home   = (Button)findViewById(R.id.btHome);
		  TextView tvType = (TextView)findViewById(R.id.tvType);
		  
		  Button btShare = (Button)findViewById(R.id.btShareEmail);
		  
		  
		  btShare.setOnClickListener(new OnClickListener() {
			  
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = ""+text;
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "QR APP");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
	
				}});
		  
		 
		  
		  tvText.setClickable(true);
		  tvText.setMovementMethod(LinkMovementMethod.getInstance());
		  tvText.setText( text);
		  // Tapping the text starts a web search for the whole scanned text.
		  tvText.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
					intent.putExtra(SearchManager.QUERY, text); // query contains search string
					startActivity(intent);
					
				}
			});
		  
		  imgString = Base64.encodeToString(getBytesFromBitmap(bitmap),
	        		Base64.NO_WRAP);
		  
		  Log.d("image String base 64", imgString);
		  Log.d("Qr -----", "--------QR");
		 
		  
          Log.d("Full info", "---- "+ text);
		 
		  
		  
		  
		  //Webview part
		  String url = "file:///android_asset/qrcode/index.html";
		  // Uri.encode escapes reserved characters, so text such as "a&b" reaches the page as one
		  // query value instead of two parameters.
		  url += "?query=" + Uri.encode(text);
		  
		  WebView qr = (WebView) findViewById(R.id.myWebV);
			// The interface is added before loadUrl so the page script can find jsinterface when
			// it runs.
			qr.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			qr.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			qr.getSettings().setJavaScriptEnabled(true);
			qr.setWebChromeClient(new WebChromeClient());
			qr.loadUrl(url);
		    
		  
		 if(text.contains("http") || text.contains("www") || text.contains(".com")){
			 bt_OpenLink.setVisibility(View.VISIBLE);
			 tvType.setText("Web Address");
			 bt_OpenLink.setOnClickListener(new OnClickListener() {
				 // implementation for ACTION_VIEW intent 
				    @Override
					public void onClick(View v) {
						Uri uriUrl = Uri.parse(text);
						// a link without a scheme, such as www.example.com, opens as http
						if (uriUrl.getScheme() == null) uriUrl = Uri.parse("http://" + text);
					    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					    startActivity(launchBrowser);
				    	}
			 });
		 }
		 else
		 {
			 tvType.setText("Text"); 
		 }
		 
		  
		  img.setImageBitmap(bitmap);
		  img.setScaleType(ImageView.ScaleType.FIT_XY);
		  tvTime.setText(stringTime);
		  
		  // if QR then
		  
		  if(checkType == 64 || checkType == 60) { tvFormat.setText("QRCode Format");
		  
		  IsQR = "1"; 
		  
		  }
		  
		  
		  //if Bar code then
			
		  else {
			  
		  
		  
		  tvFormat.setText("BarCode Format");
		  IsQR = "0";
		  
		  }
		  
		  bt_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Scan_Result.this,MainActivity.class);
				startActivity(i);
				
				
			}
		});
		  
		  
		  bt_copy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager)
				        getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(text);
				Toast.makeText(getApplicationContext(), "Result copy to clipboard", Toast.LENGTH_SHORT).show();
			}});
		  
		  
		  
		  
		  
			
		  bt_home.setOnClickListener(new OnClickListener() {
	
		  @Override public void onClick(View
		  view) { Intent i = new  Intent(Scan_Result.this , MainActivity.class);
		  startActivity(i);
		  
		  } });
		    
		  bt_History.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				//Save data in history table
				
				lister= new Lister(Scan_Result.this);
				// Each tap opens QR_APP and inserts a new row, so repeated taps store duplicate
				// rows. The first column gets SQL NULL, followed by five quoted strings from
				// Scan_act.imageDataText_ScanAct, stringTime, imageString, IsQR and emptyString.
				lister.createAndOpenDB("QR_APP");
				
				
				// single quotes in the stored values are doubled so they stay inside the SQL literals
				lister.executeNonQuery("Insert into QR_Table values("
													+ 
													null
														+ ",'" + sqlLiteral(Scan_act.imageDataText_ScanAct) + "','" 
														+ sqlLiteral(stringTime) + "','" 
														+ sqlLiteral(imageString) //imageString is filled in when the QR image is received from the web view
														+ "','" + sqlLiteral(IsQR) + "','" 
														+ sqlLiteral(emptyString) + "')");
				
				
				// The list activity starts 1500 ms after the insert is issued; the Handler is
				// created on the UI thread, so the Runnable runs there.
				final Handler handler = new Handler();
	            handler.postDelayed( new Runnable() {
	            public void run() {
	            	
	            	Intent i = new Intent(Scan_Result.this, DBTestActList.class);
	        		startActivity(i);
	            	overridePendingTransition(R.anim.slideleft,R.anim.slideleft2);
	            }
	        }, 1500);
			}
		});
	}

	/**
	 * Prepares a value for a single-quoted SQL literal: String.valueOf turns null into "null" and
	 * each quote is doubled, so "it's" becomes "it''s".
	 */
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The caller must pass a non-null bitmap; it is compressed as JPEG at quality 70 and buffered
	 * whole in memory.
	 */
	public byte[] getBytesFromBitmap(Bitmap capImage) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        capImage.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
}
	/**
	 * Goes to Scan_act with slide animations instead of the default back behaviour, since
	 * super.onBackPressed is not called and this activity is not finished.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Scan_Result.this, Scan_act.class);
		startActivity(i);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	final class JavaScriptInterface {
		  @JavascriptInterface
		  public void getSomeString(final String data) {
			Log.d("yahoo", "DAta" + data);
			// The page calls this on a WebView thread; views and imageString are set on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ImageView pageImage = (ImageView)findViewById(R.id.immm);
					// Malformed Base64 makes decode throw, and bytes that are not an image leave
					// bm null, which clears the view.
					byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
					bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					// Kept in its raw form, so the history insert writes the page's Base64 string
					// exactly as it was received.
					imageString = data;
					pageImage.setImageBitmap(bm);
				}
			});
		  }
	}

}
