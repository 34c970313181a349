/*
 * Shows six text extras (fn, ln, cn, ms, em, pn) beside a code generated from the "key" extra, and
 * saves that code as a JPEG file and a database row. onCreate calls TextToQrBitmap.myCreate,
 * waits, and decodes a Base64 string from shared preferences into a hidden preview bitmap. It then
 * loads a local QR or barcode page, chosen by the IsQR extra, which sends its Base64 image back
 * through JavaScriptInterface. That callback replaces decodedByte and imageString, which saveFile
 * writes to disk and to QR_Table. Home starts MainActivity; Edit and Back finish the activity.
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
import android.view.WindowManager;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class C_BusinessCards extends Activity
{
	/**
	 * Read from the "IsQR" extra (default true); it selects which asset page draws the code.
	 */
	boolean isQr=true;
	String str;
	String value,getfn,getln,getcn,getms,getpn,getem;

	Intent i;
	String text="";
	/**
	 * Assigned only after the preview is built, before the Edit and Back listeners that use it are
	 * registered; Home and the save code use C_BusinessCards.this instead.
	 */
	private C_BusinessCards ctx;
	Button btSave;
	/**
	 * Bitmap compressed by saveFile: the preview until the page callback replaces it.
	 */
	Bitmap decodedByte;
	String OrignalTextToBase64;
	/**
	 * Flag stored in the row: 1 when isQr is true, 0 otherwise.
	 */
	int isQRInt;
	/**
	 * imageString receives the page's Base64 image and is empty before that; timeString is set
	 * once in onCreate.
	 */
	String imageString = "",timeString;
	String imageDataText;
	Lister ls;
	Time tm;
	String filePath;

	/**
	 * Holds the string passed to getSomeString so the posted Runnable can decode it.
	 */
	public String wbview_imagedata;
	Bitmap bm; 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Intent intent = this.getIntent();
		// value and imageDataText hold the same "key" extra: value is turned into the code, and
		// imageDataText is stored in the row.
		value   = intent.getStringExtra("key");
		getfn = intent.getStringExtra("fn");
		getln = intent.getStringExtra("ln");
		getcn = intent.getStringExtra("cn");
		getms = intent.getStringExtra("ms");
		getem = intent.getStringExtra("em");
		getpn = intent.getStringExtra("pn");
		isQr = intent.getBooleanExtra("IsQR", true);
		imageDataText=intent.getStringExtra("key");
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// Weekday, day, month abbreviation, two-digit year and 24-hour time, taken once when the
		// screen opens.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss");
		timeString= df.format(c.getTime());

		if (isQr) {
			isQRInt=1;
		}else {
			isQRInt=0;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_business);
		// Container that receives the banner ad view created below.
		LinearLayout v = (LinearLayout)findViewById(R.id.adlayout);
		
		// Create an ad.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		//Create ad request
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		Button bTHome  = (Button) findViewById(R.id.btHome);
		bTHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Log.d("Home chalaa","01010101");

				Intent myIntent = new Intent(C_BusinessCards.this , MainActivity.class);
				C_BusinessCards.this.startActivity(myIntent);

			}
		});
		TextToQrBitmap tqr=new TextToQrBitmap();
		try {
			tqr.myCreate(C_BusinessCards.this, value,1);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			// The pause blocks the UI thread for one second before the preference is read.
			Thread.sleep(1000);
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			// The preview uses the last string stored under "key_name" in "MyPref".
			OrignalTextToBase64 = pref.getString("key_name",""); 

		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		ImageView ivPrev=(ImageView)findViewById(R.id.ivPreview);
		byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
		// decodeByteArray returns null for bytes it cannot decode, leaving decodedByte null until
		// the page sends an image.
		decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		ivPrev.setImageBitmap(decodedByte);
		// Kept hidden; it is only the fallback image for saving.
		ivPrev.setVisibility(View.GONE);
		ctx=this;
		TextView textfn = (TextView) findViewById(R.id.tvfnmame);
		// Each of the six extras goes into its own text view.
		textfn.setText(getfn);
		TextView textln = (TextView) findViewById(R.id.tvlnmame);
		textln.setText(getln);
		TextView textem = (TextView) findViewById(R.id.tvemail);
		textem.setText(getem);
		TextView textpn = (TextView) findViewById(R.id.tvpnum);
		textpn.setText(getpn);
		TextView textcn = (TextView) findViewById(R.id.tvcname);
		textcn.setText(getcn);
		TextView textms = (TextView) findViewById(R.id.tvmsg);
		textms.setText(getms);
		
		btSave = (Button) findViewById(R.id.qrSaveBt);
		btSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				saveFile();

			}


		});


		// Edit Button on receiver side
		Button btEdit = (Button) findViewById(R.id.BtEdit);
		btEdit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ctx.finish();
			}
		});


		// Back Button on Report Screen
		Button btBack =(Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ctx.finish();
			}
		});


		text=value;
		// Both branches wire the WebView the same way and differ only in the asset page they load,
		// qrcode or barcode.
		if(isQr==true){
			Log.d("Qr -----","--------QR");
			btSave.setVisibility(View.VISIBLE);
			Log.d("Full info","---- "+text);
			String url = "file:///android_asset/qrcode/index.html";  
			WebView wv;  
			wv = (WebView)findViewById(R.id.myWebV);  
			// Registered before loadUrl so the page script can call getSomeString as
			// "jsinterface".
			wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient(){
			    public void onPageFinished(WebView view, String url) {
			        	super.onPageFinished(view, url);
			        	// The text is escaped before injection; a value like it's becomes
			        	// myinit('it\'s').
			        	String str="javascript:myinit('"+escapeJs(text)+"');";
			        	view.loadUrl(str);
			        	
			           }
			    });
			// Asynchronous; the injected call runs from onPageFinished above.
			wv.loadUrl(url);
		}else{
			Log.d("Bar --------","Bar -------");
			btSave.setVisibility(View.VISIBLE);
			String url = "file:///android_asset/barcode/index.html";  
			WebView wv;  
			wv = (WebView)findViewById(R.id.myWebV);  
			wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient(){
			    public void onPageFinished(WebView view, String url) {
			        	super.onPageFinished(view, url);
			        	String str="javascript:myinit('"+escapeJs(text)+"');";
			        	view.loadUrl(str);
			        	
			           }
			    });
			wv.loadUrl(url);
		}
	


	}

	// escapes text for use inside a single-quoted JavaScript string
	private static String escapeJs(String s) {
		if (s == null)
			return null;
		// Backslashes are doubled before the other replacements so the escapes they add stay
		// single; a newline becomes \n.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	// escapes text for use inside a single-quoted SQL literal
	private static String escapeSql(String s) {
		if (s == null)
			return null;
		// Only single quotes are doubled: O'Brien becomes O''Brien.
		return s.replace("'", "''");
	}

	
	/**
	 * Save dialog sized to its content. Yes writes /sdcard/LanvoNix/<name>.jpg, then inserts the
	 * row.
	 */
	private void saveFile() {
        
		// Built with the default dialog style and keeps its title area, unlike the full-height
		// variant.
		final  Dialog dialog = new Dialog(C_BusinessCards.this);
		dialog.setContentView(R.layout.dialog_save_file);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xee207874));

		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		btnYes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String emptyString = "";


				File myDir = new File("/sdcard/LanvoNix");    
				filePath="/sdcard/LanvoNix";
				// Returns false without error when the folder already exists.
				myDir.mkdirs();


				Toast.makeText(C_BusinessCards.this, "Saving File, Please wait..", Toast.LENGTH_SHORT).show();

				EditText etFileName = (EditText)  dialog.findViewById(R.id.etFileName);
				
				String fName= etFileName.getText().toString();
				
				// No length or character check here, so an empty field saves as
				// /sdcard/LanvoNix/.jpg and "card" as /sdcard/LanvoNix/card.jpg.
				fName = fName+".jpg";
				filePath=filePath+"/"+fName;
				//check file exists or not
				File file = new File (myDir, fName);
				// An existing file is never overwritten; the user only gets a toast.
				if (file.exists ()){
					Toast.makeText(C_BusinessCards.this, "File name already exists", Toast.LENGTH_SHORT).show();
				}

				else {
					try (FileOutputStream out = new FileOutputStream(file)) {
						// JPEG at quality 90 of 100.
						decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
						// The row is inserted only after the file is written and flushed; a
						// failure in the insert also reaches the catch.
						ls = new Lister(C_BusinessCards.this);
						ls.createAndOpenDB("QR_APP");
						// Row values: null, the escaped text, the creation time, the Base64 image
						// or empty string, the 1/0 type flag, and an empty string.
						ls.executeNonQuery("Insert into QR_Table values("+null+",'"+escapeSql(imageDataText)+"','"+timeString+"','"+imageString+"','"+isQRInt+"','"+emptyString+"')");
						Intent i = new Intent(C_BusinessCards.this, Create_act.class);
						Toast.makeText(C_BusinessCards.this, "File Saved as "+filePath, Toast.LENGTH_SHORT).show();
						// CLEAR_TOP finishes activities above an existing Create_act before
						// showing it.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						C_BusinessCards.this.startActivity(i);
					}catch (Exception e) {
						e.printStackTrace();
						// The file is removed on any failure in the try, so no picture is left for
						// a failed save.
						file.delete();
						Toast.makeText(C_BusinessCards.this, "Save Failed, File name already exists, Try a unique name", Toast.LENGTH_SHORT).show();
					}

				}

				// ask the media scanner to add the picture to the gallery
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file))); 

				// The dialog closes after every Yes press, including when the name exists or the
				// save fails.
				dialog.dismiss();

			}



		});


		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Returns immediately; the listeners above do the work.
		dialog.show();

	}

	/**
	 * True for an empty string because the loop never runs; "ab1" passes and "a-b" fails.
	 */
	public static boolean isAlphanumeric(String str)
	{
		for (char c : str.toCharArray())
		{
			if (!Character.isLetterOrDigit(c))
				return false;
		}
		return true;
	}

	final class JavaScriptInterface
	{
	    /**
	     * Runs on a WebView thread, so decoding and view updates are posted to the UI thread.
	     */
	    @JavascriptInterface
	    public void getSomeString(String data)//data is base64 image data
	    {
	    		
	    			Log.d("yahoo","DAta"+data);
					wbview_imagedata=data;
					C_BusinessCards.this.runOnUiThread(new Runnable() {

 						public void run() {
							Log.d("image set hui","dsfds");
							ImageView im=(ImageView)findViewById(R.id.immm);
							 byte[] decodedString = Base64.decode(wbview_imagedata, Base64.DEFAULT);
							 bm= BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
							// From here on, saveFile writes this image and stores its Base64 in
							// the row.
							decodedByte=bm;
							imageString= wbview_imagedata;
							im.setImageBitmap(bm);
							im.setVisibility(View.VISIBLE);
						}
					}) ;

	    	}
	}
	
}
