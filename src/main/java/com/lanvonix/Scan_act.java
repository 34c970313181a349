/*
 * Opens the camera on resume, releases it on pause and decodes every preview frame with the shared
 * decode method. The surface callback attaches the preview display once the surface exists. When a
 * frame holds a code, the camera is released, and showResult stores the time and text in static
 * fields before it starts Scan_Result with the frame as a JPEG. Decode_act reuses decode and
 * showResult for chosen pictures.
 */
package com.lanvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Camera screen. Each preview frame is decoded; the first code found releases the camera and
 * opens Scan_Result with its text, the frame as a JPEG and its type.
 */
public class Scan_act extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** When the last code was found, in the create screens' pattern. */
	public static String formattedDate;
	/** The text of the last code found. Scan_Result saves it to history. */
	public static String imageDataText_ScanAct;

	Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_layout);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(this);
	}

	// Preview frames flow once the surface below is handed to the camera.
	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open with no argument opens the first back-facing camera; releaseCamera in
		// onPause gives it up again.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed first so that no frame reaches onPreviewFrame after release;
			// setting camera to null makes a second call do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Does nothing when the camera is not open; a failed attach is only logged.
			if (camera != null) camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("scan", "no preview display", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** The frame is NV21: its first width × height bytes are the grey picture. */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		int[] pixels = new int[size.width * size.height];
		for (int i = 0; i < pixels.length; i++) {
			// Each grey byte is masked to 0–255 and multiplied by 0x010101 to copy it into red,
			// green and blue, then made opaque: 0x80 becomes 0xFF808080.
			pixels[i] = 0xFF000000 | (data[i] & 0xFF) * 0x010101;
		}
		Result result = decode(pixels, size.width, size.height);
		if (result != null) {
			// Releasing first stops further frames, so a code opens Scan_Result only once.
			releaseCamera();
			showResult(this, result, pixels, size.width, size.height);
		}
	}

	/** The code in an ARGB picture, or null when it holds none. Decode_act uses it too. */
	static Result decode(int[] pixels, int width, int height) {
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		try {
			// MultiFormatReader tries every format it supports; NotFoundException, the only
			// checked exception it declares, means no code and becomes null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * Opens Scan_Result for a code found in the picture, with "type" 64 for a QR code and 128 for
	 * a barcode.
	 */
	static void showResult(Activity from, Result result, int[] pixels, int width, int height) {
		formattedDate = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss").format(Calendar.getInstance().getTime());
		imageDataText_ScanAct = result.getText();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The JPEG is built from the same pixels that were decoded, so a camera frame is saved in
		// grey, at quality 90.
		Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Intent intent = new Intent(from, Scan_Result.class);
		intent.putExtra("text", result.getText());
		intent.putExtra("imgData", jpeg.toByteArray());
		intent.putExtra("type", result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? 64 : 128);
		from.startActivity(intent);
	}
}
