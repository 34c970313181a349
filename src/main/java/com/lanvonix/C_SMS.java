/*
 * Shows a code for the text in the "key" extra and lets the user save it as a JPEG recorded in the
 * QR_APP database. onCreate reads the extras, stamps the open time, adds a banner ad, decodes a
 * Base64 bitmap from the "MyPref" preferences into decodedByte, then loads a QR or barcode page
 * from assets and calls its myinit with the text once loading ends. The page may send back a
 * Base64 image through JavaScriptInterface, which replaces decodedByte and fills imageString.
 * saveFile writes whatever decodedByte holds when Yes is clicked and inserts a row.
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
import android.view.ViewGroup.LayoutParams;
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

public class C_SMS extends Activity {

	/**
	 * Set to this in onCreate; the Edit and Back listeners finish the activity through it, which
	 * works because clicks arrive only after onCreate returns.
	 */
	private C_SMS ctx;

	/**
	 * decodedByte is the bitmap saveFile writes: first decoded from preferences, later replaced by
	 * the page's image.
	 */
	Bitmap decodedByte, bm;

	String getln, getfn, value;

	Button btSave;

	/**
	 * Overwritten from the IsQR extra, which also falls back to true, so a missing extra means QR.
	 */
	boolean isQr = true;

	/**
	 * imageString stays empty until the page callback sets it to the Base64 image text that
	 * saveFile stores in the row.
	 */
	String text = "", timeString, imageString = "", str, imageDataText;

	Time tm;

	public String wbview_imagedata;

	Lister ls;

	String OrignalTextToBase64;

	Intent i;

	String filePath;

	/**
	 * 1 for QR, 0 for barcode; stored quoted in the saved row.
	 */
	int isQRInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		value = intent.getStringExtra("key");
		getfn = intent.getStringExtra("fn");
		getln = intent.getStringExtra("ln");
		isQr = intent.getBooleanExtra("IsQR", true);

		// Same extra as value; this copy goes into the row through escapeSql.
		imageDataText = intent.getStringExtra("key");

		// Current Time
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// Weekday, two-digit day, short month, two-digit year and 24-hour time; set once here, so
		// the row records when the screen opened, not when the file was saved.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss");
		timeString = df.format(c.getTime());

		if (isQr)
			isQRInt = 1;
		else
			isQRInt = 0;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_sms);

		LinearLayout v = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this, AdSize.BANNER,
				getString(R.string.myAdmob));
		v.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

		Button bTHome = (Button) findViewById(R.id.btHome);
		bTHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("Home chalaa", "01010101");
				Intent myIntent = new Intent(C_SMS.this, MainActivity.class);
				startActivity(myIntent);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		TextToQrBitmap tqr = new TextToQrBitmap();
		try {
			// The text goes to myCreate with the argument 1; an UnsupportedEncodingException is
			// only logged and setup continues.
			tqr.myCreate(C_SMS.this, value, 1);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			// The "key_name" preference is read only after myCreate returns and this one-second
			// pause, which blocks the UI thread; if the pause is interrupted the read is skipped.
			Thread.sleep(1000);
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("MyPref", MODE_PRIVATE);
			OrignalTextToBase64 = pref.getString("key_name", "");
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		ImageView ivPrev = (ImageView) findViewById(R.id.ivPreview);

		// The decoded bitmap stays in decodedByte as what Save writes if no page image arrives,
		// while the preview view itself is hidden.
		byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
		decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
		ivPrev.setImageBitmap(decodedByte);
		ivPrev.setVisibility(View.GONE);

		ctx = this;

		TextView textfn = (TextView) findViewById(R.id.tvfnmame);
		textfn.setText((getfn));

		TextView textln = (TextView) findViewById(R.id.tvlnmame);
		textln.setText(getln);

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
				ctx.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		
		Button btBack = (Button) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ctx.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		text = value;
		// Both branches differ only in the asset page loaded; each exposes JavaScriptInterface as
		// "jsinterface" and shows the Save button.
		if (isQr == true) {
			Log.d("Qr -----", "--------QR");
			btSave.setVisibility(View.VISIBLE);
			Log.d("Full info", "---- " + text);
			String url = "file:///android_asset/qrcode/index.html";
			final WebView wv = (WebView) findViewById(R.id.myWebV);
			wv.addJavascriptInterface(new JavaScriptInterface(),
					"jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					String str = "javascript:myinit('" + escapeJs(text) + "');";
					view.loadUrl(str);
				}
			});
			wv.loadUrl(url);

		} else {
			Log.d("Bar --------", "Bar -------");
			btSave.setVisibility(View.VISIBLE);
			String url = "file:///android_asset/barcode/index.html";
			final WebView wv = (WebView) findViewById(R.id.myWebV);
			wv.addJavascriptInterface(new JavaScriptInterface(),
					"jsinterface");
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					String str = "javascript:myinit('" + escapeJs(text) + "');";
					view.loadUrl(str);
				}
			});
			wv.loadUrl(url);
		}
	}

	// Escapes text for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String s) {
		// Backslashes are doubled first so the ones added for quotes are not doubled again: a'b
		// becomes a\'b, whereas escaping quotes first would give a\\'b and end the literal early.
		// A null argument becomes the text "null" through String.valueOf.
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String s) {
		// O'Brien becomes O''Brien; a null argument becomes the text "null".
		return String.valueOf(s).replace("'", "''");
	}

	/**
	 * Asks for a file name. On Yes the row is inserted only once the JPEG is written, so none is
	 * added when the file already exists or the write fails.
	 */
	private void saveFile() {

		final Dialog dialog = new Dialog(C_SMS.this);
		dialog.setContentView(R.layout.dialog_save_file);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0xee207874));
		Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stored as the row's last column, so that column is empty for rows inserted here.
				String FolderPath = "";

				File myDir = new File("/sdcard/LanvoNix");
				filePath = "/sdcard/LanvoNix";

				myDir.mkdirs();

				Toast.makeText(C_SMS.this, "Saving File, Please wait..",
						Toast.LENGTH_SHORT).show();

				EditText etFileName = (EditText) dialog
						.findViewById(R.id.etFileName);
				String strFileName = etFileName.getText().toString();

				// A name of card gives /sdcard/LanvoNix/card.jpg in filePath; an empty name gives
				// .jpg.
				strFileName = strFileName + ".jpg";
				filePath = filePath + "/" + strFileName;
				File file = new File(myDir, strFileName);

				// An existing file is left untouched and no row is inserted.
				if (file.exists()) {
					Toast.makeText(C_SMS.this, "File name already exists",
							Toast.LENGTH_SHORT).show();
				} else {

					try (FileOutputStream out = new FileOutputStream(file)) {

						// JPEG at quality 90; the stream is flushed and closed before the database
						// is touched.
						decodedByte.compress(Bitmap.CompressFormat.JPEG, 90,
								out);
						out.flush();
						out.close();
						ls = new Lister(C_SMS.this);
						ls.createAndOpenDB("QR_APP");
						// The row is inserted only once the file is saved. The unquoted null puts
						// SQL NULL in the first column. imageString is set only by the page
						// callback; until then it is empty.
						ls.executeNonQuery("Insert into QR_Table values(" + null
								+ ",'" + escapeSql(imageDataText) + "','" + timeString + "','"
								+ imageString + "','" + isQRInt + "','" + FolderPath
								+ "')");

						Intent i = new Intent(C_SMS.this, Create_act.class);

						Toast.makeText(C_SMS.this, "File Saved as " + filePath,
								Toast.LENGTH_SHORT).show();
						// CLEAR_TOP brings an existing Create_act forward and finishes the
						// activities above it instead of stacking another copy.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);

					} catch (Exception e) {
						// Any exception in the block, including one from the insert, deletes the
						// file, so a kept file means the insert returned; the toast blames the
						// name whatever the cause.
						e.printStackTrace();
						file.delete();
						Toast.makeText(
								C_SMS.this,
								"Save Failed, File name already exists, Try a unique name",
								Toast.LENGTH_SHORT).show();
					}
				}

				// Sent on every Yes path, including when the file already existed or was deleted.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				dialog.dismiss();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public static boolean isAlphanumeric(String str) {
		// Returns true for an empty string; "ab1" gives true, "a b" gives false at the space.
		for (char c : str.toCharArray()) {
			if (!Character.isLetterOrDigit(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lets the page hand back its rendered image as Base64 text.
	 */
	final class JavaScriptInterface {
		@JavascriptInterface
		public void getSomeString(final String data) {
			Log.d("yahoo", "DAta" + data);
			wbview_imagedata = data;
			// WebView runs @JavascriptInterface methods on a background thread, so view access is
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {

					Log.d("image set hui", "dsfds");
					ImageView im = (ImageView) findViewById(R.id.immm);

				    byte[] decodedString = Base64.decode(wbview_imagedata, Base64.DEFAULT);
				    bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				    // Replacing decodedByte makes a later Save write the page's image; imageString
				    // keeps the Base64 text for the row.
				    decodedByte = bm;
					imageString = wbview_imagedata;
					im.setImageBitmap(bm);
					im.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Adds the slide transition when leaving the screen.
		super.onBackPressed();
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
