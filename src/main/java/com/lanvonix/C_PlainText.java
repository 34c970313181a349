/*
 * Shows the code generated for text passed in by the intent and lets the user save it as a JPEG
 * with a history row. onCreate reads "key", "fn" and "IsQR" and stamps the current time. It calls
 * TextToQrBitmap.myCreate and reads a Base64 image from the "MyPref" preferences, then loads a
 * bundled QR or barcode HTML page in a WebView and calls myinit with the text once the page has
 * loaded. The page reports its image back through getSomeString, which replaces the bitmap that
 * saveFile writes. saveFile asks for a file name, writes the bitmap under /sdcard/LanvoNix,
 * inserts a row into QR_Table and returns to Create_act.
 */
package com.lanvonix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class C_PlainText extends Activity {
	String value;
	Intent launchIntent;
	C_PlainText context;
	public String wbview_imagedata;	
	String sourceText;
	Bitmap bitmap;
	Lister dbLister;
	Button btSave;
	/**
	 * The bitmap saveFile writes: first decoded from the preferences string in onCreate, then
	 * replaced whenever getSomeString receives the page's image.
	 */
	Bitmap decodedByte;
	/**
	 * Formatted once in onCreate with the pattern day name, day-month-two-digit-year and 24-hour
	 * time, and stored as the row's time column.
	 */
	String timeString;
	String imageString = "";
	Time time;
	int isQRInt;//choices between qr or bar
	boolean isQr=true;//by default it is qr
	String OrignalTextToBase64;
	String getfn;
	String getln;
	String getpn;
	String getms;
	String getcn;
	String getem;
	/**
	 * Same "key" extra as value; saveFile stores this as the code text of the history row.
	 */
	String imageDataText;
	String text="";
	String filePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Extras are read before super.onCreate, which works because getIntent is already set;
		// isQr stays true when "IsQR" is missing.
		Intent intent=getIntent();
		value=intent.getStringExtra("key");
		getfn=intent.getStringExtra("fn");
		isQr=intent.getBooleanExtra("IsQR", true);
		imageDataText=intent.getStringExtra("key");
		
		if(true){
			Calendar c = Calendar.getInstance(); 
	        System.out.println("Current time => " + c.getTime());

	        SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss");
	        timeString = df.format(c.getTime());			        			       
	        
	        
	    	// isQRInt mirrors isQr as 1 or 0 because the numeric form is what the insert in
	    	// saveFile writes.
	    	if(isQr) isQRInt=1;
	    	else isQRInt=0;
		}
		
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.c_plain);			
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		AdView adView=new AdView(this,AdSize.BANNER,getString(R.string.myAdmob));
		adLayout.addView(adView);
		AdRequest adRequest=new AdRequest();
		adView.loadAd(adRequest);
		
		
		//Home Button
		Button bTHome=(Button)findViewById(R.id.btHome);
		bTHome.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.d("Home chalaa", "01010101");
				Intent myIntent = new Intent(C_PlainText.this, MainActivity.class);
				C_PlainText.this.startActivity(myIntent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});			

		
		TextToQrBitmap tqr= new TextToQrBitmap();
		try {
			// An UnsupportedEncodingException is only printed, and onCreate continues to the
			// preference read below.
			tqr.myCreate(this,value,1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		
		// wait, then read the encoded image from the preferences
		try {
			// The sleep blocks the thread running onCreate for one second before the read. An
			// interrupt skips the read entirely, leaving OrignalTextToBase64 unset.
			Thread.sleep(1000);			
			SharedPreferences  pref=getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			OrignalTextToBase64=pref.getString("key_name", "");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		
		ImageView ivPrev=(ImageView)findViewById(R.id.ivPreview);
		final byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
		decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		ivPrev.setImageBitmap(decodedByte);
		// This decode only seeds decodedByte. The ImageView stays hidden, and the visible image is
		// the one getSomeString places in R.id.immm.
		ivPrev.setVisibility(View.GONE);		
		
		
		context=this;
		
		TextView textfn=(TextView)findViewById(R.id.tvfnmame);
		textfn.setText(getfn);
		btSave = (Button) findViewById(R.id.qrSaveBt);
		
		//Save File dilog
		btSave.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					saveFile();
				}
			});
		
		
		// Edit and Back both finish this activity with the same slide animation, returning to
		// whatever screen started it.
		Button btEdit=(Button)findViewById(R.id.BtEdit);
		btEdit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				context.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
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
		
		// text must be set before loadUrl, because onPageFinished reads it later when it builds
		// the myinit call.
		text=value;
		// The two branches differ only in the asset page: qrcode/index.html when isQr is true,
		// barcode/index.html otherwise.
		if(isQr){
			Log.d("Qr -----","--------QR" );
			btSave.setVisibility(View.VISIBLE);
			
			Log.d("Full info","---- "+text );
			
			
			final String url = "file:///android_asset/qrcode/index.html";
			
			final WebView wv;
			
			wv=(WebView)findViewById(R.id.myWebV);
			// Registers the bridge as "jsinterface" before the page loads, so the page's script
			// can call getSomeString.
			wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			
			
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient(){
			 @Override 
			 public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            
		            // pass the text as a quoted JavaScript string literal
		            String script = "javascript:myinit("+JSONObject.quote(text)+");";
		            wv.loadUrl(script);
		       }
			});	
			
			wv.loadUrl(url);	 
			
		}
		else{
			Log.d("Bar --------","Bar -------");
			btSave.setVisibility(View.VISIBLE);
			
			
			final String url = "file:///android_asset/barcode/index.html";
			final WebView wv;
			wv=(WebView)findViewById(R.id.myWebV);
			wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			
			wv.setWebViewClient(new WebViewClient(){
			 @Override 
			 public void onPageFinished(WebView view, String url) {
		            super.onPageFinished(view, url);
		            
		            // pass the text as a quoted JavaScript string literal
		            String script = "javascript:myinit("+JSONObject.quote(text)+");";		            		           
		           
		            wv.loadUrl(script);		            
		       }
			});
			
			wv.loadUrl(url);
			
		}
		
	}
	
	// doubles single quotes for use inside an SQL string literal
	private static String sqlEscape(String input) {
		// Null passes through as null, and "it's" becomes "it''s".
		return input == null ? null : input.replace("'", "''");
	}
	
	/**
	 * Only builds and shows the dialog; writing happens when Yes is tapped. It uses decodedByte as
	 * it is at that moment, so a save before the page reports back writes the preferences-based
	 * image.
	 */
	private void saveFile(){
			final Dialog dialog=new Dialog(C_PlainText.this);
			dialog.setContentView(R.layout.dialog_save_file);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xee207874));
			Button btnYes=(Button)dialog.findViewById(R.id.btn_yes);
			Button btnNo=(Button)dialog.findViewById(R.id.btn_no);
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String qrstring=imageDataText;
					
					Integer aid=null;
					String errI = "";
					
					File myDir=new File("/sdcard/LanvoNix");
					filePath=("/sdcard/LanvoNix");
					myDir.mkdirs();						
					Toast.makeText(C_PlainText.this, "Saving File, Please wait..", Toast.LENGTH_SHORT).show();
					String strFileName=((EditText)dialog.findViewById(R.id.etFileName)).getText().toString();
					strFileName+=".jpg";					
					// Example: entering "code" gives /sdcard/LanvoNix/code.jpg.
					filePath+="/"+strFileName;					
					File file = new File (myDir, strFileName);
					// An existing name is refused without writing anything, but the dialog still
					// closes below.
					if (file.exists ()) {
						Toast.makeText(C_PlainText.this, "File name already exists", Toast.LENGTH_SHORT).show();
					}
					else{	
						try (FileOutputStream outImg = new FileOutputStream(file)) {
							decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, outImg);
							outImg.flush();
							outImg.close();
							// The database is opened only after the image has been written, so a
							// failed write adds no row.
							dbLister=new Lister(C_PlainText.this);
							dbLister.createAndOpenDB("QR_APP");
							// The row is inserted only once the file is saved. aid is null, so the
							// concatenation writes SQL NULL into the first column, and the values
							// must follow QR_Table's column order. imageString stays empty until
							// getSomeString has run.
							dbLister.executeNonQuery("Insert into QR_Table values("+aid+",'"+sqlEscape(qrstring)+"','"+timeString+"','"+imageString+"','"+isQRInt+"','"+errI+"')");
							Intent createIntent=new Intent(C_PlainText.this, Create_act.class);
							Toast.makeText(C_PlainText.this, "File Saved as "+filePath, Toast.LENGTH_SHORT).show();
							// return to the create screen, clearing the activities above it
							createIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(createIntent);
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception here, including one from the insert or from starting
							// Create_act, deletes the file. The toast shows the same file-name
							// message whatever the cause.
							file.delete();
							Toast.makeText(C_PlainText.this, "Save Failed, File name already exists, Try a unique name", Toast.LENGTH_SHORT).show();							
						}	
		           }
					
					// The media scan broadcast goes out after either branch, including when the
					// name already existed or the save failed.
					sendBroadcast(new Intent
			        		(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
			        		Uri.fromFile(file)));
					dialog.dismiss();					
				}
			});
			btnNo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();		
			
		}
	
	/**
	 * Returns false at the first character that is not a letter or digit, and true for an empty
	 * string.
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

	final class JavaScriptInterface  {
		
	    @JavascriptInterface
	    public void getSomeString(String data){
	      	Log.d("yahoo", "DAta" + data);
	      	wbview_imagedata=data;
	      	runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("image set hui", "dsfds");
					ImageView im=(ImageView)findViewById(R.id.immm);
					final byte[] decodedString = Base64.decode(wbview_imagedata, Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					
					// Replacing decodedByte makes a later save write the page's image rather than
					// the preview from onCreate. imageString gives the history row the same Base64
					// text.
					decodedByte=bitmap;
					
	    			imageString=wbview_imagedata;
					
					im.setImageBitmap(bitmap);
					
					im.setVisibility(View.VISIBLE);
				}
			});      	
	    }
	    
	    
	}
	
	
}
