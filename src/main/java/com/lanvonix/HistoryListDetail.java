/*
 * Shows one saved scan from the qr_table history. onCreate loads the row whose ID comes in the
 * intent extra and fills the time and result views. It then calls a QR or barcode generator and
 * reads a Base64 image back from the MyPref preferences. The click handlers share or copy the
 * scanned text, start a web search for it, toggle a preview that can add a white border and a
 * drawn label, and save a JPEG through saveFile. A label typed in the edit dialog is held in
 * stringLabel and only written to the database when the edit row's save button is pressed.
 */
package com.lanvonix;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * State shared between onCreate's click handlers and saveFile lives in these fields. decodedByte
 * is the bitmap saveFile writes, and OrignalTextToBase64 is the Base64 image last read from
 * preferences.
 */
public class HistoryListDetail extends Activity {
	Context context;
	String stringLabel;
	ImageView  ivdown;
	LinearLayout buttonLay;
	EditText etLabel;
	/**
	 * The R* fields hold the loaded record's columns by index: 0 ID, 1 scanned text, 2 time, 3
	 * stored image, 4 type, 5 label.
	 */
	String RID ;
	String RScanData ;
	String RTime ;
	String RImageData ;
	String RType ;
	String RLabel ;
	/**
	 * Tracks whether previewPanel is shown. The preview button toggles it, and confirming the edit
	 * dialog sets it to true.
	 */
	boolean previewOpen=false;
	LinearLayout previewPanel;
	TextView tvTime,tvResult;
	/**
	 * newImageString receives the Base64 JPEG of each labelled bitmap built by the preview or edit
	 * handlers, and oldImageString takes the stored image column.
	 */
	String newImageString,oldImageString;
	String OrignalTextToBase64;
	/**
	 * Reset to the folder path and extended with the typed name on each save click, so earlier
	 * names don't accumulate.
	 */
	String filePath="";
	Lister ls;
	Bitmap decodedByte;
	String base64Data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list_detail);
		LinearLayout adLayout= (LinearLayout) findViewById(R.id.adlayout);

		  // Banner ad whose unit id comes from the myAdmob string resource.
		  AdView adView = new AdView(this, AdSize.BANNER, getString(R.string.myAdmob));
          adLayout.addView(adView);
          
          AdRequest adRequest = new AdRequest();
          
          adView.loadAd(adRequest);
         
		
	 Intent intent = getIntent();
     // Defaults to 0 when the extra is absent, and the value is matched against the table's ID
     // column rather than used as a list position.
     int itemPosition = intent.getIntExtra("itemPosition", 0);


		context = HistoryListDetail.this;
	 ls = new Lister(this);
	 // Must run before executeReader, which queries through the handle this call stores.
	 ls.createAndOpenDB("QR_APP");
	 
		String[][] data  =ls.executeReader("SELECT * FROM qr_table\tWHERE ID =" + Integer.toString(itemPosition));
		// executeReader returns null when no row matches, so the activity finishes before any R*
		// field is used.
		if(data!=null){
			Log.d("data", "helper"+data.length);
		}
		else {
			Log.d("data", "null");
			finish();
			return;
		}
		
		// If several rows share the ID, the fields end up with the last row's values.
		for(int i=0;i<data.length;i++){
			RID = data[i][0];
			 RScanData = data[i][1];
			 RTime = data[i][2];
			 RImageData = data[i][3];
			 RType = data[i][4];
			 RLabel = data[i][5];
			Log.d("data var 0 id", ""+RID);
			Log.d("data var 1 Scan data", ""+RScanData);
			Log.d("data var 2 scan time", ""+RTime);
			Log.d("data var 3 imagedata 64", ""+RImageData);
			Log.d("data var 4 scan sacn type", ""+RType);
			Log.d("data var 5 scan Label", "........"+RLabel);
		}

		Button btPrev = (Button)findViewById(R.id.btPreview);
		Button btShare = (Button)findViewById(R.id.bt_h_share);
		Button btCopy = (Button)findViewById(R.id.bt_h_copy);
		Button btSaveFile = (Button)findViewById(R.id.bt_h_info);
		Button btEdit = (Button)findViewById(R.id.bt_h_edit);
		
		Button btEditSave =(Button)findViewById(R.id.btEditibleSave);
		Button btEditUndo =(Button)findViewById(R.id.btEditibleDelete);
		
		

		Button btHome = (Button)findViewById(R.id.btHome);
		Button btCancel = (Button)findViewById(R.id.btCancel);
		
		ImageView ivIcon = (ImageView)findViewById(R.id.iv_h_icon);
		TextView tvIsURL = (TextView)findViewById(R.id.tv_h_url);
		
		tvTime = (TextView)findViewById(R.id.tv_h_time);
		tvResult = (TextView)findViewById(R.id.tv_h_result);
		
		previewPanel = (LinearLayout)findViewById(R.id.visi);
		ImageView ivPrev = (ImageView)findViewById(R.id.ivPreview);
	    ivdown = (ImageView)findViewById(R.id.down);
	    buttonLay = (LinearLayout)findViewById(R.id.buttonLayout);
	   
	    
	    oldImageString = RImageData;
		
		
		btCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		btHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HistoryListDetail.this, MainActivity.class);
			  startActivity(i);	
				overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
		});

		// parseInt throws NumberFormatException if the type column isn't an integer. Type 0 is
		// labelled as a barcode key and loses the edit button.
		if (Integer.parseInt(RType)==0) {
			tvIsURL.setText("Barcode Key");
			btEdit.setVisibility(View.GONE);
		}
		
		
		// creating image

		TextToQrBitmap tqr = new TextToQrBitmap();
		TextToBarcodeBitmap tbar = new TextToBarcodeBitmap();
		
		try {
			// Type 1 goes to the QR generator, and every other value, including 0, goes to the
			// barcode generator.
			if (Integer.parseInt(RType)==1) {
				
			
			tqr.myCreate(this, RScanData,1);
			}else{
				tbar.myCreate(this, RScanData,0);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		try {
			// The thread sleeps one second before the preference read, and the string "null" is
			// used when key_name is absent. Only InterruptedException from the sleep is caught
			// here.
			Thread.sleep(1000);
			
			SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

			OrignalTextToBase64 = pref.getString("key_name", "null");
			// saveFile writes this unlabelled bitmap until the preview or undo button sets it again.
			byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
			decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	
			
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		tvTime.setText(RTime);
		tvResult.setText(RScanData);

		// Tapping the result text starts a web search with the scanned text as the query.
		tvResult.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
				search.putExtra(SearchManager.QUERY, RScanData);
				startActivity(search);
				overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
			}
		});
		
		
		// This is a text test, not the numeric one used above, so a type such as 10 also gets the
		// barcode icon.
		if (RType.contains("0")) {
			ivIcon.setImageResource(R.drawable.barcode_icon);
		}else{
			ivIcon.setImageResource(R.drawable.ecommerce_qr_code_icon);
		}
		
		
		btPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches run the same steps. Each re-reads the preference image into
				// decodedByte and shows it; when a label exists, it shows a bordered, labelled
				// copy instead and stores its Base64 in newImageString.
				if (Integer.parseInt(RType)==1) {
					  SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
					    OrignalTextToBase64 = pref.getString("key_name", "null");
					    byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
						Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
						decodedByte = bm;
						
						if(RLabel.length()>0){
							
							 Bitmap bordered = addWhiteBorder(decodedByte, 20);
							 Bitmap labelled = drawTextToBitmap(HistoryListDetail.this, bordered, RLabel);
							 newImageString=encodeTobase64(labelled);
								// Top padding is added only for the labelled image, which is
								// taller than the plain one.
								ivPrev.setPadding(0, 20, 0, 0);
							ivPrev.setImageBitmap(labelled);
						}else{
					
						ivPrev.setImageBitmap(bm);
						}
					// Each click flips previewOpen and swaps the arrow icon to match.
					if (previewOpen) {
						previewOpen = false;
						previewPanel.setVisibility(View.GONE);
						ivdown.setImageResource(R.drawable.h_dt_dwon);

					} else {
						previewOpen = true;

						previewPanel.setVisibility(View.VISIBLE);
						ivdown.setImageResource(R.drawable.h_dt_up);
					}
				}else{
					SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				    OrignalTextToBase64 = pref.getString("key_name", "null");
				    byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
					Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					decodedByte = bm;
					
					if(RLabel.length()>0){
						
						 Bitmap bordered = addWhiteBorder(decodedByte, 20);
						 Bitmap labelled = drawTextToBitmap(HistoryListDetail.this, bordered, RLabel);
						 newImageString=encodeTobase64(labelled);
							ivPrev.setPadding(0, 20, 0, 0);
						ivPrev.setImageBitmap(labelled);
					}else{
				
					ivPrev.setImageBitmap(bm);
					}
				if (previewOpen) {
					previewOpen = false;
					previewPanel.setVisibility(View.GONE);
					ivdown.setImageResource(R.drawable.h_dt_dwon);

				} else {
					previewOpen = true;

					previewPanel.setVisibility(View.VISIBLE);
					ivdown.setImageResource(R.drawable.h_dt_up);
				}
					
				}
				
			}
		});
		
		
		btCopy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the android.text ClipboardManager, whose setText replaces the clip with the
				// plain scanned text.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				    clipboard.setText(RScanData);
				    Toast.makeText(getApplicationContext(), "Result copy to clipboard", Toast.LENGTH_SHORT).show();
				}
			
		});
		btEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				final Dialog dialog = new Dialog(HistoryListDetail.this);
				dialog.setContentView(R.layout.dialog_signin);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(
								0xee207874));
				Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
				Button btnNo = (Button) dialog.findViewById(R.id.btn_no);
				
			 etLabel = (EditText)findViewById(R.id.etLabel);

				btnYes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Read from the dialog's own field. stringLabel is what the edit row's
						// save button later writes to the Label column.
						stringLabel = ((EditText)dialog.findViewById(R.id.etLabel)).getText().toString();
						
						// Starts again from the unlabelled preference image, so repeated edits
						// don't stack labels. The local decodedByte hides the field, which keeps
						// the unlabelled bitmap for saveFile.
						byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

						 Bitmap bordered = addWhiteBorder(decodedByte, 20);
						 Bitmap labelled = drawTextToBitmap(HistoryListDetail.this, bordered, stringLabel);
						 newImageString=encodeTobase64(labelled);
						 ivPrev.setImageBitmap(labelled);
						
						 // Opens the preview and shows the save/undo row. This is the only place
						 // the row is made visible, so once it appears stringLabel holds the
						 // confirmed text.
						 previewPanel.setVisibility(View.VISIBLE);
						 previewOpen = true;
						 ivdown.setImageResource(R.drawable.h_dt_up);
						buttonLay.setVisibility(View.VISIBLE);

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
		});
		btSaveFile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveFile();
			}
		});
		btShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				   sharingIntent.setType("text/plain");
				   String shareBody = ""+RScanData;
				   sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "QR APP");
				   sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				   startActivity(Intent.createChooser(sharingIntent, "Share via"));
				
			}
		});
		
		
		btEditSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// UPDATING EDIT OPERATION 
				
				 ls= new Lister(HistoryListDetail.this);
				 ls.createAndOpenDB("QR_APP");
			    // The row ID is stored as text, so it is parsed back to int for the id = ? match.
			    int id = Integer.parseInt(RID);
				ls.updateEntry(id, stringLabel);
				
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

				
			}
		});
		btEditUndo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Undo only restores the unlabelled image and hides the row. The database is
				// untouched because only the save button calls updateEntry.
				byte[] decodedString = Base64.decode(OrignalTextToBase64, Base64.DEFAULT);
				decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				
				ivPrev.setImageBitmap(decodedByte);
				buttonLay.setVisibility(View.GONE);
			}
		});
		
		
	}
	
	
	/**
	 * Asks for a file name and writes the decodedByte field as a quality-90 JPEG under
	 * /sdcard/LanvoNix. That field holds the unlabelled bitmap last set by onCreate, the preview or
	 * the undo button.
	 */
	private void saveFile() {
		   final Dialog dialog = new Dialog(HistoryListDetail.this);
			dialog.setContentView(R.layout.dialog_save_file);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(
							0xee207874));
			Button btnYes = (Button) dialog
					.findViewById(R.id.btn_yes);
			Button btnNo = (Button) dialog
					.findViewById(R.id.btn_no);

			dialog.getWindow().setLayout(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Creates the folder on each confirm; mkdirs simply returns false when it
					// already exists.
					File myDir = new File("/sdcard/LanvoNix");  
					filePath = "/sdcard/LanvoNix/";
					myDir.mkdirs();
					Toast.makeText(HistoryListDetail.this, "Saving File, Please wait..", Toast.LENGTH_SHORT).show();
					String strFileName = ((EditText) dialog
		             		   .findViewById(R.id.etFileName)).getText()
		             		   .toString();
					// ".jpg" is always appended, so the name "code" becomes
					// /sdcard/LanvoNix/code.jpg.
					strFileName = strFileName+".jpg";
					filePath = filePath+strFileName;
		             
		             File file = new File (myDir, strFileName);
		             // An existing name is never overwritten: the toast shows, nothing is written,
		             // and the dialog still closes.
		             if (file.exists ()) 
		            	 Toast.makeText(HistoryListDetail.this, "File name already exists", Toast.LENGTH_SHORT).show();
		             else
		             {
		                // try-with-resources closes the stream too, after the explicit flush and
		                // close.
		                try (FileOutputStream out = new FileOutputStream(file)) {
		                	 decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, out);
			                    out.flush();
			                    out.close();
	
		                    
		                    Toast.makeText(HistoryListDetail.this, "File Saved as " + filePath, Toast.LENGTH_SHORT).show();
		                } 
		                catch (Exception e) 
		                {
		                    e.printStackTrace();
		                    // On any failure, whatever part of the file was created is removed
		                    // before the error toast.
		                    file.delete();
		                    Toast.makeText(HistoryListDetail.this, "Save failed, File name already exist. Enter a unique name", Toast.LENGTH_SHORT).show();
		                }
		            }
					dialog.dismiss();
					 // Asks the media scanner to scan the file so gallery apps show it. This is
					 // sent even when nothing was written.
					 sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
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

	private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
		
		  // Width always grows by 20 and height by three times borderSize. For example, a 200x200
		  // image with borderSize 20 becomes 220x260, drawn at (10, 10), leaving 10 px on the
		  // sides and top and 50 px below for the label.
		  Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth()+20, bmp.getHeight() + borderSize * 3, bmp.getConfig());
		  Canvas canvas = new Canvas(bmpWithBorder);
		  canvas.drawColor(Color.WHITE);
		  canvas.drawBitmap(bmp, 10, -borderSize +30, null);
		  return bmpWithBorder;
		}
	/**
	 * Returns a mutable copy of bitmap with mText drawn in black 20 px text with a green shadow.
	 * Any exception makes it return null.
	 */
	public Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap, String mText) {
	    try {
	      Resources resources = mContext.getResources();
	      float scale = resources.getDisplayMetrics().density;
	      Bitmap.Config bitmapConfig =   bitmap.getConfig();
	      // set default bitmap config if none
	      if(bitmapConfig == null) {
	        bitmapConfig = Bitmap.Config.ARGB_8888;
	      }
	      // resource bitmaps are imutable,
	      // so we need to convert it to mutable one
	      bitmap = bitmap.copy(bitmapConfig, true);

	      Canvas canvas = new Canvas(bitmap);
	      // new antialised Paint
	      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	      // text color - black
	      paint.setColor(Color.BLACK);
	      // text size in pixels
	      paint.setTextSize(20f);
	      // text shadow
	      paint.setShadowLayer(1f, 0f, 1f, 0xff3cb371);

	      Rect bounds = new Rect();
	      paint.getTextBounds(mText, 0, mText.length(), bounds);
	      int centerX = (bitmap.getWidth() - bounds.width())/5;
	      int centerY = (bitmap.getHeight() + bounds.height()-43)/2;

	      // draw text at a fixed offset below the image
	      int y = 120;
	      int x = 5;
	      // The offsets are in dp and scaled by density. At density 2 the text baseline sits at
	      // (10, 240) px, which on the 260 px example above falls in the bottom border.
	      canvas.drawText(mText, x * scale, y * scale, paint);

	      return bitmap;
	    } catch (Exception e) {
	      return null;
	    }

	  }
	
	public static String encodeTobase64(Bitmap image) {

ByteArrayOutputStream baos = new ByteArrayOutputStream();
// Quality-100 JPEG. The DEFAULT flag wraps the Base64 output into lines.
image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
byte[] b = baos.toByteArray();
String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

Log.e("LOOK", imageEncoded);

return imageEncoded;
}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

}
