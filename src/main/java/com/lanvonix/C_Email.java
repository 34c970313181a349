/*
 * Shows the email fields passed in the launching Intent and draws the "key" text as a QR code or
 * barcode in a WebView that loads a bundled asset page. It then lets the user save the image as a
 * JPEG and record it in the QR_Table database table. onCreate reads the extras, calls
 * TextToQrBitmap.myCreate and decodes a fallback bitmap from the "key_name" preference, then loads
 * the page and hands it the escaped text through myinit. When the page calls
 * jsinterface.getSomeString with Base64 data, that image replaces decodedByte and imageString.
 * saveFile uses whichever values those fields hold when Yes is pressed.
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

public class C_Email extends Activity {

	Intent i;
	String getto, getsub,getbody;
	private C_Email ctx;
	String value;
	String OrignalTextToBase64;
	/**
	 * The bitmap saveFile writes to disk; it starts as the preference image and becomes the page's
	 * image once the bridge callback runs.
	 */
	Bitmap decodedByte;
	Bitmap bm;
	String text = "";
	String filePath;
	Lister ls;
	String str;
	@SuppressLint("SimpleDateFormat")
	String timeString,imageDataText,imageString = "";
	Button btSave;
	Time tm;
	/**
	 * 1 for a QR code and 0 for a barcode, stored in the row as quoted text.
	 */
	int isQRInt;
	boolean isQr = true;
	/**
	 * Raw Base64 handed over by the page, shared between the bridge thread and the UI Runnable.
	 */
	public String wbview_imagedata;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		value = intent.getStringExtra("key");
		getto = intent.getStringExtra("fn");
		getsub = intent.getStringExtra("ln");
		// The recipient, subject and body arrive under the same extra names the contact screen
		// uses: "fn", "ln" and "pn".
		getbody = intent.getStringExtra("pn");
		// A missing "IsQR" extra counts as true, which selects the QR page.
		isQr=intent.getBooleanExtra("IsQR", true);
		// Holds the same "key" string as value; this is the field escaped into the saved row.
		imageDataText=intent.getStringExtra("key");

		// get current date time with Calendar()

		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// Weekday, day, month name, two-digit year and 24-hour time, formatted in the device's
		// default locale.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss");
		timeString = df.format(c.getTime());
		

		if (isQr) {
			isQRInt = 1;
		} else {

			isQRInt = 0;
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_email);

		// ****************************** Start of Banner Code ***********************
		
		LinearLayout v=(LinearLayout) findViewById(R.id.adlayout);
		// Banner ad using the unit id in the myAdmob string resource, attached to adlayout and
		// loaded immediately.
		AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
		v.addView(adView);
		
		 AdRequest adRequest = new AdRequest();
		 adView.loadAd(adRequest);
		 
		// **************************** End of Banner Code **********************

		 
		// ******************************Start of Home button code ***********************
		 
		 Button bTHome = (Button)findViewById(R.id.btHome);
		 bTHome.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View arg0) {
					
					Log.d("Home chalaa", ""+"01010101");
					Intent myIntent = new Intent(C_Email.this, MainActivity.class);
					// MainActivity is started on top of this screen without finishing it.
					C_Email.this.startActivity(myIntent);
					
				}

			});
			
			// ****************************** End of Home button code ***********************
			 
			// ****************************** Start of Base64 String/ Image code ***********************

			TextToQrBitmap tqr = new TextToQrBitmap();
			try {
				// If encoding fails, only the trace is printed, and the preference is still read
				// below.
				tqr.myCreate(C_Email.this, value, 1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			try {
				// Sleeps on the UI thread for one second before reading "key_name". An
				// interruption skips the read and leaves OrignalTextToBase64 null.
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
			// The hidden preview only keeps the fallback bitmap for saving; the visible code image
			// is immm.
			ivPrev.setVisibility(View.GONE);
			
			// ****************************** End of Base64 String/ Image code ***********************

			ctx = this;

			TextView textto = (TextView) findViewById(R.id.tvto);
			textto.setText(getto);

			TextView textsub = (TextView) findViewById(R.id.tvsub);
			textsub.setText(getsub);

			TextView textemail = (TextView) findViewById(R.id.tvbody);
			textemail.setText(getbody);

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
					// Edit and Back both close this screen and reveal the one beneath it.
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

			text = value;

			// Both branches set up the same bridge and client; only the asset page and the log tag
			// differ.
			if (isQr) {
				Log.d("Qr -----", "--------QR");
				btSave.setVisibility(View.VISIBLE);
				Log.d("Full info", "---- " + text);
				String url2 = "file:///android_asset/qrcode/index.html";
				WebView wv = (WebView) findViewById(R.id.myWebV);
				// Registering the bridge, enabling JavaScript and setting the client before
				// loadUrl lets this load report onPageFinished and lets the page call back.
				wv.addJavascriptInterface(new JavaScriptInterface(),
						"jsinterface");
				wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// jsEscape keeps the text inside the single-quoted argument; for example,
						// a line break is sent as \n.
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
		// Backslashes are escaped before quotes and line breaks so the backslashes added by the
		// later steps are not doubled. For example, x'y becomes x\'y.
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// Escapes text for use inside a single-quoted SQL string literal
	private static String sqlEscape(String s) {
		if (s == null)
			return null;
		// Doubling quotes keeps them inside the SQL literal: it's becomes it''s. A null input
		// comes back null.
		return s.replace("'", "''");
	}

	private void saveFile() {
		// The dialog asks for a file name; Yes saves and No only closes it.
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
				// Creates /sdcard/LanvoNix when it is missing; an existing folder is left as is.
				myDir.mkdirs();
				Toast.makeText(C_Email.this, "Saving File, Please wait..",
						Toast.LENGTH_SHORT).show();

				EditText etFileName = (EditText) dialog
						.findViewById(R.id.etFileName);
				String imagefilename = etFileName.getText().toString();
				imagefilename = imagefilename + ".jpg";
				// For example, entering mail gives /sdcard/LanvoNix/mail.jpg, and filePath is
				// shown in the success toast.
				filePath = filePath + "/" + imagefilename;

				File file = new File(myDir, imagefilename);
				// A name already taken only produces a toast; no file is written and no row is
				// inserted.
				if (file.exists()) {
					Toast.makeText(C_Email.this,
							"File name already exists", Toast.LENGTH_SHORT)
							.show();
				} else {
					try (FileOutputStream out = new FileOutputStream(file)) {
						// Compresses decodedByte as JPEG at quality 90, so the file holds the
						// page's image only if the callback has already arrived.
						decodedByte.compress(Bitmap.CompressFormat.JPEG, 90,
								out);
						out.flush();
						out.close();
						ls = new Lister(C_Email.this);
						ls.createAndOpenDB("QR_APP");
						// Inserted once the file is saved. Order: NULL, input text, timestamp,
						// page image Base64 (empty before the callback), quoted QR flag, empty
						// string.
						ls.executeNonQuery("Insert into QR_Table values(" + null + ",'"
								+ sqlEscape(imageDataText) + "'" + ",'"+ timeString + "'" + ",'" + sqlEscape(imageString)
								+ "'" + ",'" + isQRInt + "'" + ",'" + emptyString
								+ "')");

						Intent i = new Intent(C_Email.this,
								Create_act.class);
						Toast.makeText(C_Email.this,
								"File Saved as " + filePath,
								Toast.LENGTH_SHORT).show();
						// CLEAR_TOP finishes the activities above an existing Create_act, this one
						// included, and brings that Create_act forward.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					} catch (Exception e) {
						// Catches failures from writing, the database or starting Create_act.
						// Deleting the file keeps a failed attempt from leaving an image behind.
						e.printStackTrace();
						file.delete();
						Toast.makeText(C_Email.this,
								"Save Failed, File name already exists, Try a unique name",
								Toast.LENGTH_SHORT).show();

					}
				}

				// Asks the media scanner to scan the file so galleries see the image. It is sent
				// even when the save failed.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(file)));
				// The dialog closes whether the save worked, failed or hit a duplicate name.
				dialog.dismiss();

			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing without saving leaves the folder and the database untouched.
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * true when every character is a letter or digit in any script; an empty string gives true,
	 * and null throws NullPointerException.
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
			// This runs on a WebView background thread, so decoding and setting the view are
			// posted to the UI thread.
			wbview_imagedata = data;
			C_Email.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Log.d("image set hui", "dsfds");

					ImageView im = (ImageView) findViewById(R.id.immm);

					byte[] decodedString = Base64.decode(wbview_imagedata,
							Base64.DEFAULT);
					bm = BitmapFactory.decodeByteArray(decodedString, 0,
							decodedString.length);
					// Later saves now write this image, and imageString carries its Base64 into
					// the row. Each new callback replaces both.
					decodedByte=bm;

					imageString=wbview_imagedata;
					im.setImageBitmap(bm);
					im.setVisibility(View.VISIBLE);

				}
			});

		}

	}
	}
