/*
 * Lets the user pick an image through ACTION_GET_CONTENT, turns it into ARGB pixels and runs
 * Scan_act.decode on them. A found code goes through Scan_act.showResult; every other outcome ends
 * in a toast.
 */
package com.lanvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.Result;

import java.io.InputStream;

/**
 * Decodes the code in a picture that the user picks, the same way as Scan_act, and hands it to
 * Scan_Result.
 */
public class Decode_act extends Activity {

	static final int PICK_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decode_layout);
		Button btPick = (Button) findViewById(R.id.btPick);
		btPick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_PICTURE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick and a missing result intent all end here without a
		// toast.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null) return;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			// decodeStream returns null for content it cannot read; the getWidth call then throws,
			// and the catch below leads to the toast.
			Bitmap picture = BitmapFactory.decodeStream(in);
			int width = picture.getWidth(), height = picture.getHeight();
			int[] pixels = new int[width * height];
			// The stride equals the width, so the pixels are packed row after row with no gaps.
			picture.getPixels(pixels, 0, width, 0, 0, width, height);
			Result result = Scan_act.decode(pixels, width, height);
			if (result != null) {
				Scan_act.showResult(this, result, pixels, width, height);
				return;
			}
		} catch (Exception e) {
			Log.e("decode", "picture not read", e);
		}
		// Reached when no code was found or reading failed; on success the return above skips it.
		Toast.makeText(this, "No QR code or barcode found in this picture", Toast.LENGTH_SHORT).show();
	}
}
