/*
 * Starts three screens directly with hand-built intents, not from the menu. C_Barcode draws and
 * saves the key it is given. QrGen draws a fixed text and hands its image to HistoryListDetail.
 * More_act shows a banner and buttons that start nothing. Drawing goes through Pages.finishLoad
 * and is checked by decoding the ImageView with ZXing. Saved files are removed after each test.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The result screens that open when started directly. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@After
	public void removeSavedFiles() {
		SaveTest.removeSaved();
	}

	/** C_Barcode draws the key as a barcode; its save refuses a name under three characters. */
	@Test
	public void barcodeScreenDrawsAndSavesTheKey() throws Exception {
		// key is the text drawn, fn the name shown, and IsQR false selects the barcode path.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("key", "LNX-42").putExtra("fn", "LNX-42")
				.putExtra("IsQR", false);
		Activity screen = Robolectric.buildActivity(C_Barcode.class, intent).setup().get();
		WebView webView = screen.findViewById(R.id.myWebV);
		// The page loads without a query, so finishLoad takes the onPageFinished branch and runs
		// the script the screen loads.
		assertEquals(FormTest.BARCODE_PAGE, shadowOf(webView).getLastLoadedUrl());
		Pages.finishLoad(webView);
		assertEquals("LNX-42", Pages.read((ImageView) screen.findViewById(R.id.immm)));
		assertEquals("LNX-42", ScanResultTest.text(screen, R.id.tvfnmame));

		// "ab" is two characters, below the three required; the refusal leaves the dialog open, so
		// the next lines reuse it.
		SaveTest.save(screen, R.id.qrSaveBt, "ab");
		assertEquals("Please enter File name", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(SaveTest.FOLDER, "ab.jpg").exists());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFileName)).setText("lanvonix-test-bar");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("LNX-42", Pages.read(new File(SaveTest.FOLDER, "lanvonix-test-bar.jpg")));
		SaveTest.assertScanned("lanvonix-test-bar.jpg");
		String[][] rows = SaveTest.rows(screen);
		// The newest row is the barcode, whose column 4 is "0", where the QR save in SaveTest
		// gives "1".
		assertEquals("0", rows[rows.length - 1][4]);
	}

	@Test
	public void qrGenDrawsGoogleAndHandsTheImageOn() throws Exception {
		QrGen screen = Robolectric.buildActivity(QrGen.class).setup().get();
		assertEquals("google", ScanResultTest.text(screen, R.id.tvfnmame));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.qrSaveBt).getVisibility());
		String png = Pages.finishLoad(screen.findViewById(R.id.myWebV));
		assertEquals("google", Pages.read((ImageView) screen.findViewById(R.id.immm)));
		// QrGen starts the detail screen only once the bridge has delivered the image, with that
		// same Base64 PNG.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HistoryListDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(png, detail.getStringExtra("base64Data"));
		// Built from this intent, the detail screen finishes itself during setup.
		assertTrue(Robolectric.buildActivity(HistoryListDetail.class, detail).setup().get().isFinishing());
	}

	@Test
	public void moreScreenShowsBannerAndButtonsThatDoNothing() {
		More_act screen = Robolectric.buildActivity(More_act.class).setup().get();
		assertTrue(((LinearLayout) screen.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
		for (int id : new int[] { R.id.btGreen, R.id.btYellow, R.id.btBrown, R.id.btBlue }) {
			// performClick returns true only when a click listener is set, so each button has one,
			// yet none starts or finishes anything.
			assertTrue(screen.findViewById(id).performClick());
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
