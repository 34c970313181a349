/*
 * Checks saving a made code, and offers the helpers that other result-screen tests share: clean-up
 * of saved files, the save dialog, the media-scan check and reading qr_table. The test makes a QR
 * code through the form, lets Pages.finishLoad draw it, saves it, and checks the table row, the
 * JPEG, the toast, the scan broadcast and the return to Create_act. It then saves again under the
 * same name. The picture must be drawn before Save is clicked, because the row stores that PNG.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Saving a made code: a row in qr_table and /sdcard/LanvoNix/<name>.jpg. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	static final File FOLDER = new File("/sdcard/LanvoNix");

	@After
	public void removeSavedFiles() {
		removeSaved();
	}

	/** Removes the files that the tests save, and their folders when nothing else is in them. */
	static void removeSaved() {
		// Only these known names are removed; File.delete fails on a folder that still holds
		// files, so other files are kept.
		for (String name : new String[] { "lanvonix-test-qr.jpg", "lanvonix-test-bar.jpg", "lanvonix-test-detail.jpg" }) {
			new File(FOLDER, name).delete();
		}
		FOLDER.delete();
		FOLDER.getParentFile().delete();
	}

	/** Clicks Save, types name into the dialog and answers Yes. */
	static void save(Activity screen, int saveButton, String name) {
		screen.findViewById(saveButton).performClick();
		// The latest dialog is taken to be the one Save just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etFileName)).setText(name);
		dialog.findViewById(R.id.btn_yes).performClick();
	}

	/** Checks that the last broadcast asks the media scanner for the saved picture name. */
	static void assertScanned(String name) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so the scan request must be the final one sent.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		assertEquals(Uri.fromFile(new File(FOLDER, name)), sent.get(sent.size() - 1).getData());
	}

	/** The rows of qr_table, oldest first. */
	static String[][] rows(Activity context) {
		Lister lister = new Lister(context);
		lister.createAndOpenDB("QR_APP");
		// The tests read the columns by position: 1 is the code text, 2 the date, 3 the Base64
		// PNG, and 4 is "1" for QR here and "0" for a barcode in ScreensTest.
		String[][] rows = lister.executeReader("SELECT * FROM qr_table ORDER BY ID");
		lister.closeDB();
		return rows;
	}

	@Test
	public void savesRowAndPictureThenRefusesAnExistingName() throws Exception {
		Activity form = FormTest.fromMenu(3);
		Activity screen = FormTest.makeCode(form, R.id.qrC, C_PlainText.class, FormTest.QR_PAGE, "Text:save me",
				new int[] { R.id.inpfn }, new int[] { R.id.tvfnmame }, "save me");
		String png = Pages.finishLoad(screen.findViewById(R.id.myWebV));

		save(screen, R.id.qrSaveBt, "lanvonix-test-qr");
		String[][] rows = rows(screen);
		assertEquals(1, rows.length);
		assertEquals("Text:save me", rows[0][1]);
		// The date is checked only by shape, a three-letter day, then dd-Mon-yy and a time,
		// because it depends on the clock.
		assertTrue(rows[0][2].matches("\\w{3}, \\d{2}-\\w{3}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(png, rows[0][3]);
		assertEquals("1", rows[0][4]);
		// The JPEG must still decode to the same text after lossy compression.
		assertEquals("Text:save me", Pages.read(new File(FOLDER, "lanvonix-test-qr.jpg")));
		assertEquals("File Saved as /sdcard/LanvoNix/lanvonix-test-qr.jpg", ShadowToast.getTextOfLatestToast());
		assertScanned("lanvonix-test-qr.jpg");
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(Create_act.class.getName(), back.getComponent().getClassName());

		// Same name again: the file from the first save now exists, so this save is refused.
		save(screen, R.id.qrSaveBt, "lanvonix-test-qr");
		assertEquals("File name already exists", ShadowToast.getTextOfLatestToast());
	}
}
