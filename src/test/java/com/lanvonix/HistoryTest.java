/*
 * Fills history through the app's own paths, a made code saved from its result screen and scanned
 * codes saved from Scan_Result, then checks the list order, the IDs the list hands on and the
 * detail screen's actions. newestDetail opens the top row's detail after placing the page's image
 * in MyPref; iconOf and heightOf read back what an ImageView shows. SaveTest and Pages supply
 * saving, row reading and code rendering.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The history list and the detail of a saved row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@After
	public void removeSavedFiles() {
		SaveTest.removeSaved();
	}

	/** Scans text from the code that page draws and saves it to history, as the user does. */
	static void scanAndSave(String page, String text) throws Exception {
		// ScanResultTest.resultOf gives a Scan_Result for text on page; the page load is finished
		// before the history button is clicked.
		Scan_Result screen = ScanResultTest.resultOf(page, text);
		Pages.finishLoad(screen.findViewById(R.id.myWebV));
		screen.findViewById(R.id.btHistory).performClick();
	}

	/**
	 * Opens the newest row's detail from the history list. The page's image of its text goes to
	 * MyPref, where TextToQrBitmap's and TextToBarcodeBitmap's bridge puts it.
	 */
	static HistoryListDetail newestDetail(String page, String text) throws Exception {
		DBTestActList list = Robolectric.buildActivity(DBTestActList.class).setup().get();
		// Position 0 is the newest row, since the list shows rows newest first.
		shadowOf(list.getListView()).performItemClick(0);
		// MyPref is written after the click but before HistoryListDetail is built, so the value is
		// there when the detail screen starts. Uri.encode gives %20 for spaces.
		list.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
				.putString("key_name", Pages.render(page, "query=" + Uri.encode(text), null)).commit();
		return Robolectric.buildActivity(HistoryListDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	static int iconOf(ImageView view) {
		// The resource ID that the shown drawable was inflated from, which tells the icons apart.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int heightOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
	}

	@Test
	public void listShowsSavedRowsNewestFirstAndOpensTheirDetail() throws Exception {
		ActivityController<DBTestActList> controller = Robolectric.buildActivity(DBTestActList.class).setup();
		// A fresh database has no rows, so the list starts empty.
		assertEquals(0, controller.get().getListAdapter().getCount());

		Activity made = FormTest.makeCode(FormTest.fromMenu(3), R.id.qrC, C_PlainText.class, FormTest.QR_PAGE,
				"Text:made", new int[] { R.id.inpfn }, new int[] { R.id.tvfnmame }, "made");
		SaveTest.save(made, R.id.qrSaveBt, "lanvonix-test-qr");
		scanAndSave("qrcode", "scanned");
		// The assertions below expect rows oldest first: rows[1 - position] pairs position 0 with
		// rows[1], the scan.
		String[][] rows = SaveTest.rows(made);

		// onResume re-reads the table, so pausing and resuming makes both new rows appear.
		controller.pause().resume();
		ListView list = controller.get().getListView();
		assertEquals(2, list.getAdapter().getCount());
		for (int position = 0; position < 2; position++) {
			String[] row = rows[1 - position];
			View view = list.getAdapter().getView(position, null, list);
			assertEquals(row[1], ((TextView) view.findViewById(R.id.label)).getText().toString());
			assertEquals(row[2], ((TextView) view.findViewById(R.id.label_1)).getText().toString());
			shadowOf(list).performItemClick(position);
			Intent detail = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(HistoryListDetail.class.getName(), detail.getComponent().getClassName());
			// The extra is the row's ID, not its list position.
			assertEquals(Integer.parseInt(row[0]), detail.getIntExtra("itemPosition", -1));
		}
	}

	@Test
	public void qrDetailPreviewsAndRelabels() throws Exception {
		scanAndSave("qrcode", "Label me");
		HistoryListDetail detail = newestDetail("qrcode", "Label me");
		assertEquals("Label me", ScanResultTest.text(detail, R.id.tv_h_result));
		// The detail shows the time that Scan_act.showResult stored in formattedDate for this
		// scan.
		assertEquals(Scan_act.formattedDate, ScanResultTest.text(detail, R.id.tv_h_time));
		assertEquals(R.drawable.ecommerce_qr_code_icon, iconOf(detail.findViewById(R.id.iv_h_icon)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_h_edit).getVisibility());

		// Save before the preview has opened.
		SaveTest.save(detail, R.id.bt_h_info, "lanvonix-test-detail");
		// The file saved from the detail reads back as the scanned text, even though the preview
		// was never opened.
		assertEquals("Label me", Pages.read(new File(SaveTest.FOLDER, "lanvonix-test-detail.jpg")));
		SaveTest.assertScanned("lanvonix-test-detail.jpg");

		ImageView preview = detail.findViewById(R.id.ivPreview);
		ImageView arrow = detail.findViewById(R.id.down);
		detail.findViewById(R.id.btPreview).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.visi).getVisibility());
		assertEquals(R.drawable.h_dt_up, iconOf(arrow));
		assertEquals("Label me", Pages.read(preview));
		// The preview's height without a label, the base for the checks below.
		int plainHeight = heightOf(preview);
		detail.findViewById(R.id.btPreview).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.visi).getVisibility());
		assertEquals(R.drawable.h_dt_dwon, iconOf(arrow));

		View saveRow = detail.findViewById(R.id.buttonLayout);
		// Round 0 adds the label and deletes it again, which hides the save row and restores the
		// height; round 1 adds it and keeps it for the save after the loop.
		for (int round = 0; round < 2; round++) {
			detail.findViewById(R.id.bt_h_edit).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.etLabel)).setText("Front door");
			dialog.findViewById(R.id.btn_yes).performClick();
			assertEquals(View.VISIBLE, detail.findViewById(R.id.visi).getVisibility());
			assertEquals(View.VISIBLE, saveRow.getVisibility());
			// A label makes the preview 60 pixels taller.
			assertEquals(plainHeight + 60, heightOf(preview));
			if (round == 0) {
				detail.findViewById(R.id.btEditibleDelete).performClick();
				assertEquals(View.GONE, saveRow.getVisibility());
				assertEquals(plainHeight, heightOf(preview));
			}
		}
		detail.findViewById(R.id.btEditibleSave).performClick();
		String[][] rows = SaveTest.rows(detail);
		// Column 5 is Label in qr_table's column order; the newest row is last.
		assertEquals("Front door", rows[rows.length - 1][5]);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void barcodeDetailCopiesSharesSavesAndSearches() throws Exception {
		scanAndSave("barcode", "LNX-42");
		HistoryListDetail detail = newestDetail("barcode", "LNX-42");
		// Barcode rows show the Barcode Key heading and no edit button.
		assertEquals("Barcode Key", ScanResultTest.text(detail, R.id.tv_h_url));
		assertEquals(View.GONE, detail.findViewById(R.id.bt_h_edit).getVisibility());
		assertEquals(R.drawable.barcode_icon, iconOf(detail.findViewById(R.id.iv_h_icon)));

		detail.findViewById(R.id.bt_h_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("LNX-42", clipboard.getText().toString());
		assertEquals("Result copy to clipboard", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.bt_h_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser, and the text travels in EXTRA_TEXT of the
		// inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("LNX-42", share.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.btPreview).performClick();
		assertEquals("LNX-42", Pages.read((ImageView) detail.findViewById(R.id.ivPreview)));
		SaveTest.save(detail, R.id.bt_h_info, "lanvonix-test-detail");
		assertEquals("LNX-42", Pages.read(new File(SaveTest.FOLDER, "lanvonix-test-detail.jpg")));
		assertEquals("File Saved as /sdcard/LanvoNix/lanvonix-test-detail.jpg", ShadowToast.getTextOfLatestToast());

		// Tapping the result text starts a web search with that text as the query.
		detail.findViewById(R.id.tv_h_result).performClick();
		Intent search = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("LNX-42", search.getStringExtra(SearchManager.QUERY));
	}
}
