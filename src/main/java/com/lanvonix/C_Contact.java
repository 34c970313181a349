/*
 * Shows the contact fields passed in the launching Intent and draws the "key" text as a QR code or
 * barcode in a WebView that loads a bundled asset page. It then lets the user save the image as a
 * JPEG and record it in a database. onCreate reads the extras, calls TextToQrBitmap.myCreate and
 * decodes a first bitmap from the "key_name" preference, then loads the page and passes the text
 * to myinit once the page has finished loading. The page can call back through "jsinterface" with
 * Base64 image data, which replaces decodedByte and imageString. saveFile writes whatever
 * decodedByte holds at that moment, so a save made before the callback stores the preference
 * bitmap and an empty image string.
 */
package com.lanvonix;

import android.annotation.SuppressLint;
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

public class C_Contact extends Activity {

	Intent i;
	String getfn, getln,getpn;
	private C_Contact ctx;
	/**
	 * The "key" extra, and the one text this screen turns into a code; onCreate copies it into
	 * text for the page.
	 */
	String value;
	String OrignalTextToBase64;
	/**
	 * The bitmap saveFile compresses. It is set first from the stored preference and replaced by
	 * the page's image each time getSomeString runs.
	 */
	Bitmap decodedByte;
	Bitmap bm;
	String text = "";
	String filePath;
	Lister ls;
	String str;
	/**
	 * timeString is fixed when onCreate runs, so every row saved from this screen shares that
	 * timestamp even if saved much later. Only imageString starts as an empty string; the other
	 * two stay null until onCreate sets them.
	 */
	@SuppressLint("SimpleDateFormat")
	String timeString,imageDataText,imageString = "";
	Button btSave;
	Time tm;
	/**
	 * isQr as 1 or 0, written into the database row inside quotes.
	 */
	int isQRInt;
	/**
	 * onCreate overwrites this from "IsQR", which also defaults to true, so a caller that omits
	 * the extra gets the QR page.
	 */
	boolean isQr = true;
	/**
	 * Base64 text last sent by the page. It is written on the bridge thread and read inside the
	 * Runnable posted from there.
	 */
	public String wbview_imagedata;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		value = intent.getStringExtra("key");
		getfn = intent.getStringExtra("fn");
		getln = intent.getStringExtra("ln");
		getpn = intent.getStringExtra("pn");
		isQr=intent.getBooleanExtra("IsQR", true);
		// Holds the same "key" string as value; this is the field escaped into the database row.
		imageDataText=intent.getStringExtra("key");

		// get current date time with Calendar()

		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// Pattern of abbreviated weekday, day, month name, two-digit year and 24-hour time, all in
		// the device's default locale.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss");
		timeString = df.format(c.getTime());
		

		if (isQr) {
			isQRInt = 1;
		} else {

			isQRInt = 0;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_contact);

		// ***************************** Start of Banner Code ******************
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		// Banner ad whose unit id comes from the myAdmob string resource. It is added to the
		// adlayout container and requested at once.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		
		 AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		 
		// ************************* End of Banner Code ******************************
		 
		// ************************* Start of Home Button Code ******************************
		 
		Button bTHome = (Button)findViewById(R.id.btHome);
		 bTHome.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View arg0) {
					
					Log.d("Home chalaa", ""+"01010101");
					// Starts MainActivity without flags, so this screen stays on the back stack
					// beneath it.
					Intent myIntent = new Intent(C_Contact.this, MainActivity.class);
					C_Contact.this.startActivity(myIntent);
					
				}

			});
			
			// ***************************** End of Home Button Code ******************
			 
			// ***************************** Start of Base64 String/Image Creator Code ******************

			TextToQrBitmap tqr = new TextToQrBitmap();
			try {
				// An encoding failure only prints the trace; the code goes on and reads whatever
				// the preference already holds.
				tqr.myCreate(C_Contact.this, value, 1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			try {
				// Blocks the UI thread for one second before reading "key_name" from "MyPref". If
				// the sleep is interrupted, the read is skipped and OrignalTextToBase64 stays
				// null.
				Thread.sleep(1000);
				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("MyPref", MODE_PRIVATE);
				OrignalTextToBase64 = pref.getString("key_name", "");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			ImageView ivPrev = (ImageView) findViewById(R.id.ivPreview);
			byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
			decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
					decodedString.length);
			ivPrev.setImageBitmap(decodedByte);
			// The preview is hidden, so this bitmap serves only as saveFile's fallback; the image
			// the user sees is immm, set by the bridge.
			ivPrev.setVisibility(View.GONE);

			// ***************************** End of Base64 String/Image Creator Code ******************

			ctx = this;

			TextView textfn = (TextView) findViewById(R.id.tvfnmame);
			textfn.setText(getfn);

			TextView textln = (TextView) findViewById(R.id.tvlnmame);
			textln.setText(getln);

			TextView textpn = (TextView) findViewById(R.id.tvpnum);
			textpn.setText(getpn);

			btSave = (Button) findViewById(R.id.qrSaveBt);
			btSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveFile();
				}
			});
			Button btEdit = (Button) findViewById(R.id.BtEdit);
			btEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Edit and Back both just finish this activity and return to the screen that
					// launched it.
					ctx.finish();
				}

			});
			Button btBack = (Button) findViewById(R.id.btBack);
			btBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ctx.finish();
				}

			});
			
			// ***************************** End of Back Button Code ******************

			text = value;

			// The two branches differ only in the asset page and the log tag; Save is made visible
			// either way.
			if (isQr) {
				Log.d("Qr -----", "--------QR");
				btSave.setVisibility(View.VISIBLE);
				Log.d("Full info", "---- " + text);
				String url2 = "file:///android_asset/qrcode/index.html";
				WebView wv = (WebView) findViewById(R.id.myWebV);
				// The bridge is registered, JavaScript is enabled and the client is set before
				// loadUrl. This lets the page call jsinterface.getSomeString and makes
				// onPageFinished fire for this load.
				wv.addJavascriptInterface(new JavaScriptInterface(),
						"jsinterface");
				wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// Escaping keeps quotes, backslashes or line breaks in text from ending
						// the myinit argument early; for example, It's is sent as It\'s. A null
						// text is concatenated as the word null.
						String str = "javascript:myinit('" + jsEscape(text) + "');";
						view.loadUrl(str);

					}
				});
				wv.loadUrl(url2);
			} else {
				Log.d("Bar --------", "Bar -------");
				btSave.setVisibility(View.VISIBLE);
				String url2 = "file:///android_asset/barcode/index.html";
				WebView wv = (WebView) findViewById(R.id.myWebV);
				wv.addJavascriptInterface(new JavaScriptInterface(),
						"jsinterface");
				wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						String str = "javascript:myinit('" + jsEscape(text) + "');";
						view.loadUrl(str);
					}
				});
				wv.loadUrl(url2);
			}

		}

	// Escapes text for use inside a single-quoted JavaScript string literal
	private static String jsEscape(String s) {
		// Backslashes are doubled first; doing it later would also double the backslash just put
		// before each quote. For example, a\b'c becomes a\\b\'c.
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// Escapes text for use inside a single-quoted SQL string literal
	private static String sqlEscape(String s) {
		if (s == null)
			return null;
		// Each single quote is doubled, so O'Brien becomes O''Brien. A null input stays null and
		// becomes the text 'null' once concatenated into the statement.
		return s.replace("'", "''");
	}

	/**
	 * Asks for a file name in a dialog. On Yes it writes the current bitmap as a JPEG under
	 * /sdcard/LanvoNix, then inserts a database row.
	 */
	private void saveFile() {
		// The dialog holds the file name field and the Yes and No buttons from dialog_save_file.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_save_file);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0xee207874));
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("resource")
			@SuppressLint({ "SimpleDateFormat", "NewApi" })
			@Override
			public void onClick(View v) {

				String emptyString = "";

				File myDir = new File("/sdcard/LanvoNix");
				 
				filePath = "/sdcard/LanvoNix";
				// mkdirs creates the fixed folder when it is missing and changes nothing when it
				// already exists.
				myDir.mkdirs();
				Toast.makeText(C_Contact.this, "Saving File, Please wait..",
						Toast.LENGTH_SHORT).show();

				EditText etFileName = (EditText) dialog
						.findViewById(R.id.etFileName);
				String imagefilename = etFileName.getText().toString();
				imagefilename = imagefilename + ".jpg";
				// Entering card gives /sdcard/LanvoNix/card.jpg. The suffix is always added, so
				// entering card.jpg gives card.jpg.jpg.
				filePath = filePath + "/" + imagefilename;

				File file = new File(myDir, imagefilename);
				// An existing name is only reported, so nothing is written or inserted and the
				// earlier image is kept.
				if (file.exists()) {
					Toast.makeText(C_Contact.this,
							"File name already exists", Toast.LENGTH_SHORT)
							.show();
				} else {
					try (FileOutputStream out = new FileOutputStream(file)) {
						// JPEG at quality 90 of 100, using the preference bitmap or the page's
						// image, depending on whether getSomeString has run yet.
						decodedByte.compress(Bitmap.CompressFormat.JPEG, 90,
								out);
						out.flush();
						out.close();
						ls = new Lister(C_Contact.this);
						ls.createAndOpenDB("QR_APP");
						// The row is written only once the file is saved. Values in order: NULL,
						// the input text, the timestamp, the page's Base64 image (empty until the
						// page has called back), the QR flag as quoted text, and an empty string.
						ls.executeNonQuery("Insert into QR_Table values(" + null + ",'"
								+ sqlEscape(imageDataText) + "'" + ",'"+ timeString + "'" + ",'" + sqlEscape(imageString)
								+ "'" + ",'" + isQRInt + "'" + ",'" + emptyString
								+ "')");

						Intent i = new Intent(C_Contact.this,
								Create_act.class);
						Toast.makeText(C_Contact.this,
								"File Saved as " + filePath,
								Toast.LENGTH_SHORT).show();
						// If Create_act is already in the task, every activity above it, this one
						// included, is finished and it comes to the front.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					} catch (Exception e) {
						// Any exception from writing, opening the database, inserting or starting
						// Create_act lands here. The file is deleted so a failed attempt leaves no
						// image behind, even one written in full before the insert threw.
						e.printStackTrace();
						file.delete();
						Toast.makeText(C_Contact.this,
								"Save Failed, File name already exists, Try a unique name",
								Toast.LENGTH_SHORT).show();

					}
				}

				// Asks the media scanner to scan the file so the new image shows in gallery
				// apps. It is sent whether or not the save worked.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(file)));
				// The dialog closes on every path, including a duplicate name, so another try
				// starts again from Save.
				dialog.dismiss();

			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No closes the dialog without touching any file or the database.
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Returns true only when every character passes Character.isLetterOrDigit, which accepts
	 * letters and digits of any script. Empty input gives true, and null input throws
	 * NullPointerException.
	 */
	public static boolean isAlphanumeric(String str) {
		for (char c : str.toCharArray()) {
			if (!Character.isLetterOrDigit(c))
				return false;
		}
		return true;
	}

	@SuppressLint("JavascriptInterface")
	final class JavaScriptInterface {

		public JavaScriptInterface() {
		}

		@JavascriptInterface
		public void getSomeString(final String data) {
			Log.d("yahoo", "DAta" + data);
			// The page calls this on a WebView background thread, so all view work is posted
			// through runOnUiThread.
			wbview_imagedata = data;
			C_Contact.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Log.d("image set hui", "dsfds");

					ImageView im = (ImageView) findViewById(R.id.immm);

					byte[] decodedString = Base64.decode(wbview_imagedata,
							Base64.DEFAULT);
					bm = BitmapFactory.decodeByteArray(decodedString, 0,
							decodedString.length);
					// From here on a save writes the page's image instead of the preference
					// bitmap, and imageString gives the row the same data as Base64. A later
					// callback overwrites both again.
					decodedByte=bm;

					imageString=wbview_imagedata;
					im.setImageBitmap(bm);
					im.setVisibility(View.VISIBLE);

				}
			});

		}

	}
	}
