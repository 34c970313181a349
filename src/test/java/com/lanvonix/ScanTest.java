/*
 * Drives both ways into Scan_Result. For the camera, the Robolectric shadow camera receives a
 * made-up NV21 preview frame holding a code drawn by Pages.render. For Decode_act, a picked
 * content address serves a PNG. scan checks everything a good camera scan must do and returns the
 * intent, which ScanResultTest uses to open the result screen. The other tests cover a frame with
 * no code, the camera's release with the screen, and a picture without a code.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Scanning with the camera and decoding a picture, both handing the code to Scan_Result. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	static final String DATE = "\\w{3}, \\d{2}-\\w{3}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

	/** A 640x480 NV21 preview frame showing the picture (Base64 PNG, or null for none) in its middle. */
	static byte[] frame(String png) throws Exception {
		int width = 640, height = 480;
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size:
		// 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		// Chroma 128 is neutral, so the frame is grey-scale and white around the code.
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		if (png != null) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
			// The picture is centred and must fit in 640x480; a larger one makes left or top
			// negative and the writes leave its area.
			int left = (width - image.getWidth()) / 2, top = (height - image.getHeight()) / 2;
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					// Only the blue byte is copied as luma, which matches the brightness only for
					// grey pixels such as a black and white code.
					frame[(top + y) * width + left + x] = (byte) (image.getRGB(x, y) & 0xFF);
				}
			}
		}
		return frame;
	}

	/** Shows the camera a frame of the code that page draws for text; returns what opens. */
	static Intent scan(String page, String text) throws Exception {
		Scan_act scan = Robolectric.buildActivity(Scan_act.class).setup().get();
		Camera camera = scan.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		// The same "query=" form that the app's result page uses, so the page draws the text at
		// once.
		shadowOf(camera).invokePreviewCallback(frame(Pages.render(page, "query=" + Uri.encode(text), null)));
		// A decoded frame must release the camera before the result screen opens.
		assertTrue(shadowOf(camera).isReleased());
		Intent result = shadowOf(scan).getNextStartedActivity();
		assertEquals(Scan_Result.class.getName(), result.getComponent().getClassName());
		assertEquals(text, result.getStringExtra("text"));
		byte[] jpeg = result.getByteArrayExtra("imgData");
		// The passed image is the preview frame, so it is 640 wide.
		assertEquals(640, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		// Scan_act also leaves the text and date in static fields that later screens read.
		assertEquals(text, Scan_act.imageDataText_ScanAct);
		assertTrue(Scan_act.formattedDate.matches(DATE));
		return result;
	}

	@Test
	public void scansQrCodeAndBarcode() throws Exception {
		// getIntExtra defaults to 0, so a missing type extra fails these checks instead of
		// passing.
		assertEquals(64, scan("qrcode", "https://example.org/?a=1&b=2").getIntExtra("type", 0));
		assertEquals(128, scan("barcode", "LNX-42").getIntExtra("type", 0));
	}

	@Test
	public void frameWithNoCodeStartsNothingAndCameraGoesWithTheScreen() throws Exception {
		ActivityController<Scan_act> controller = Robolectric.buildActivity(Scan_act.class).setup();
		Camera camera = controller.get().camera;
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		// A frame without a code keeps the camera open; only the pause, stop and destroy path
		// releases it.
		assertFalse(shadowOf(camera).isReleased());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	/** Picks a picture (Base64 PNG) in Decode_act; returns the screen. */
	static Activity decode(String png) {
		Activity decode = Robolectric.buildActivity(Decode_act.class).setup().get();
		decode.findViewById(R.id.btPick).performClick();
		Intent pick = shadowOf(decode).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picture = Uri.parse("content://media/picture");
		// The content resolver shadow serves these bytes for the made-up address that the pick
		// result returns.
		shadowOf(decode.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Base64.getDecoder().decode(png)));
		shadowOf(decode).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		return decode;
	}

	@Test
	public void decodesPictureOrSaysItHoldsNoCode() throws Exception {
		String text = "Decoded from a picture";
		Intent result = shadowOf(decode(Pages.render("qrcode", "query=" + Uri.encode(text), null))).getNextStartedActivity();
		assertEquals(Scan_Result.class.getName(), result.getComponent().getClassName());
		assertEquals(text, result.getStringExtra("text"));
		assertEquals(64, result.getIntExtra("type", 0));
		assertNotNull(result.getByteArrayExtra("imgData"));

		// The test expects this picture to hold no code.
		Activity blank = decode("iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAIAAAADnC86AAAAK0lEQVR42u3NMQ0AAAwDoPo33ZpYsgcMkD6JWCwWi8VisVgsFovFYrFYfGcs0K5PRsg8wgAAAABJRU5ErkJggg==");
		assertNull(shadowOf(blank).getNextStartedActivity());
		assertEquals("No QR code or barcode found in this picture", ShadowToast.getTextOfLatestToast());
	}
}
