/*
 * Shows a code generated from the text in the "key" extra and lets the user save it as a JPEG file
 * and a database row. onCreate reads the extras, records the current time, calls
 * TextToQrBitmap.myCreate, waits, then decodes a Base64 string from shared preferences into a
 * hidden preview bitmap. For barcodes it also loads a local page that draws the code and returns
 * its Base64 image through JavaScriptInterface. That callback replaces decodedByte and
 * imageString, which saveFile later writes to disk and to QR_Table. Home starts MainActivity; Edit
 * and Back finish the activity.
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
import android.view.Window;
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

public class C_Barcode extends Activity
{
	/**
	 * Comes from the "IsQR" extra, defaulting to true when the extra is absent, and decides
	 * whether the barcode page is loaded.
	 */
	boolean isQr=true;
	String str;
	String value,getfn,getln,getcn,getms,getpn,getem;

	Intent i;
	String text="";
	/**
	 * Set to this activity at the start of onCreate so the anonymous listeners and the JavaScript
	 * callback can reach it.
	 */
	C_Barcode ctx;
	Button btSave;
	/**
	 * The bitmap saveFile compresses: first the decoded preview, then the image the web page sends
	 * back, if it arrives.
	 */
	Bitmap decodedByte;
	String OrignalTextToBase64;
	/**
	 * Numeric copy of isQr stored in the database row: 1 for a QR code, 0 for a barcode.
	 */
	int isQRInt;
	/**
	 * imageString holds the Base64 image sent by the page and stays empty until it arrives;
	 * timeString is the formatted creation time stored with the row.
	 */
	String imageString = "",timeString;
	String imageDataText;
	Lister ls;

	Time tm;
	String filePath;

	/**
	 * Last Base64 string received from the page, kept in a field so the UI-thread Runnable can
	 * read it.
	 */
	public String wbview_imagedata;
	Bitmap bm; 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Intent intent = this.getIntent();
		value   = intent.getStringExtra("key");   //text to covert
		getfn = intent.getStringExtra("fn");      //entered first name
		ctx=this;
		isQr = intent.getBooleanExtra("IsQR", true);

		// Same extra as value; this copy is the text stored in the database row.
		imageDataText=intent.getStringExtra("key");//text to covert
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// The pattern gives weekday, day, month abbreviation, two-digit year and 24-hour time; it
		// is fixed here, so a save records when the screen opened rather than when the file was
		// written.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss");
		timeString= df.format(c.getTime());//current time
		if (isQr) {
			isQRInt=1;
		}else {
			isQRInt=0;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_barcode);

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

				Intent myIntent = new Intent(ctx , MainActivity.class);
				ctx.startActivity(myIntent);

			}
		});
		// converting text  to base64
		TextToQrBitmap tqr=new TextToQrBitmap();
		try {
			tqr.myCreate(ctx, value,1);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			Thread.sleep(1000);//sleep so that base 64 is created first
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
			// Whatever Base64 string was last stored under "key_name" in the private "MyPref" file
			// becomes the preview.
			OrignalTextToBase64 = pref.getString("key_name",""); // to retrieve earlier stored base64

		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		//Show code preview
		ImageView ivPrev=(ImageView)findViewById(R.id.ivPreview);
		 byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
		 // BitmapFactory returns null when the bytes are not a decodable image, and decodedByte
		 // then stays null unless the page callback replaces it.
		 decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		 ivPrev.setImageBitmap(decodedByte);
		// The preview stays hidden but is still the image saveFile writes if the page never calls
		// back.
		ivPrev.setVisibility(View.GONE);
		ctx=this;

		//show first name on receiver side
		TextView textfn = (TextView) findViewById(R.id.tvfnmame);
		// Only the first-name extra is shown on this screen.
		textfn.setText(getfn);

		// save button on receiver side
		btSave =(Button) findViewById(R.id.qrSaveBt);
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



			// text is captured by the WebViewClient below and injected into the page once loading
			// finishes.
			text=value;
			// Only barcodes load a page here. When isQr is true, getSomeString never runs and
			// imageString is still empty when saving.
			if(isQr==false){
				Log.d("Bar --------","Bar -------");
				btSave.setVisibility(View.VISIBLE);
				String url = "file:///android_asset/barcode/index.html";  
				WebView wv;  
				wv = (WebView)findViewById(R.id.myWebV);  
				// The page reaches getSomeString under the name "jsinterface"; the interface is
				// added before loadUrl so it exists when the page script runs.
				wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
				wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.setWebViewClient(new WebViewClient(){
				    public void onPageFinished(WebView view, String url) {
				        	super.onPageFinished(view, url);
				        	// Escaping keeps the text inside the quoted argument; for example a'b
				        	// becomes javascript:myinit('a\'b');.
				        	String str="javascript:myinit('"+escapeJs(text)+"');";
				        	view.loadUrl(str);
				        	
				           }
				    });
				// Loading is asynchronous, and onPageFinished above runs when it completes.
				wv.loadUrl(url);
			}



	}

	// escapes text for use inside a single-quoted JavaScript string
	private static String escapeJs(String s) {
		if (s == null)
			return null;
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; for example it's becomes it\'s, and a real newline becomes the two
		// characters \n.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	// escapes text for use inside a single-quoted SQL literal
	private static String escapeSql(String s) {
		if (s == null)
			return null;
		// Each single quote is doubled, so O'Brien becomes O''Brien inside the literal.
		return s.replace("'", "''");
	}

	
	/**
	 * Full-screen save dialog. Yes inserts the database row only once the picture is written, so no
	 * row is added when the name is rejected, the file already exists or the write fails.
	 */
	private void saveFile() {
        
        final Dialog dialog = new Dialog(ctx,R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_file);
        // The background colour carries alpha 0xee, so the window behind shows through slightly.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xee207874));
        
        Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
        
        // MATCH_PARENT in both directions, so the dialog fills the window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        
        btnYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
        		String emptyString = "";
        		
        		
        		File myDir = new File("/sdcard/LanvoNix");    
        		filePath="/sdcard/LanvoNix";
        		// The folder is created on each Yes press; when it already exists mkdirs just
        		// returns false.
        		myDir.mkdirs();
        	

        		Toast.makeText(ctx, "Saving File..", Toast.LENGTH_SHORT).show();

        		EditText etFileName = (EditText)  dialog.findViewById(R.id.etFileName);
        		String fName=etFileName.getText().toString();
        		
        		// Names shorter than three characters are refused with a toast and the dialog
        		// stays open; for example "ab" is refused, while "abc" is saved as
        		// /sdcard/LanvoNix/abc.jpg.
        		if(fName.length()>=3){
        			fName = fName+".jpg";
        			filePath=filePath+"/"+fName;

        			//check file exists or not
        			File file = new File (myDir, fName);
        			if (file.exists ()){
        				Toast.makeText(ctx, "File name already exists", Toast.LENGTH_SHORT).show();
        			}

        			else {
        				// try-with-resources closes the stream again after the explicit close,
        				// which FileOutputStream permits.
        				try (FileOutputStream out = new FileOutputStream(file)) {
        					// Quality 90 on the JPEG scale of 0 to 100.
        					decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, out);

        					out.flush();
        					out.close();
        					// The database is opened only after the bytes are flushed; an
        					// exception from here on still lands in the catch below.
        					ls = new Lister(ctx);
        					ls.createAndOpenDB("QR_APP");
        					// Values in order: a null first value, the escaped text, the creation
        					// time, the Base64 image (empty if the page never sent one), the type
        					// flag 1 or 0, and an empty string.
        					ls.executeNonQuery("Insert into QR_Table values("+null+",'"+escapeSql(imageDataText)+"','"+timeString+"','"+imageString+"','"+isQRInt+"','"+emptyString+"')");
        					Intent i = new Intent(ctx, Create_act.class);
        					Toast.makeText(ctx, "File Saved as "+filePath, Toast.LENGTH_SHORT).show();
        					// With CLEAR_TOP, if Create_act is already in the task, the activities
        					// above it are finished and it comes to the front.
        					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        					ctx.startActivity(i);
        				}catch (Exception e) {
        					e.printStackTrace();
        					// Any failure, from opening the stream through the insert, deletes the
        					// file so the name can be used again.
        					file.delete();
        					Toast.makeText(ctx, "Save Failed, File name already exists, Try a unique name", Toast.LENGTH_SHORT).show();
        				}

           }
        			
        			// ask the media scanner to add the picture to the gallery
        			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file))); 
        			
           // Dismissal happens only for names that pass the length check, whatever the outcome of
           // the save.
           dialog.dismiss();
      
      
      }
       else
         Toast.makeText(ctx, "Please enter File name", Toast.LENGTH_SHORT).show();

            }
        });
        
        btnNo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // show returns at once; all further work happens in the two button listeners.
        dialog.show();
    
    }


	/**
	 * An empty string gives true because the loop never runs; for example "ab1" gives true and "a
	 * b" gives false, and non-ASCII letters and digits also count.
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
	     * The WebView calls this on its own thread rather than the UI thread, so the view and
	     * field updates are posted through runOnUiThread.
	     */
	    @JavascriptInterface
	    public void getSomeString(String data)//data is base64 image data
	    {
	    		
	    			Log.d("yahoo","DAta"+data);
					wbview_imagedata=data;
					ctx.runOnUiThread(new Runnable() {

 						public void run() {
							Log.d("image set hui","dsfds");
							ImageView im=(ImageView)findViewById(R.id.immm);
							 byte[] decodedString = Base64.decode(wbview_imagedata, Base64.DEFAULT);
							 bm= BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
							// After this, a save writes the web-drawn image instead of the hidden
							// preview, and imageString puts the same Base64 into the row.
							decodedByte=bm;
							imageString= wbview_imagedata;
							im.setImageBitmap(bm);
							im.setVisibility(View.VISIBLE);
						}
					}) ;

	    	}
	}
	
}
