/*
 * Checks Scan_Result as it opens from a real camera scan: ScanTest.scan produces the intent and
 * the screen is built from it. Each test checks the shown fields, draws the code through
 * Pages.finishLoad, then clicks buttons and inspects the intents the screen starts.
 * getNextStartedActivity removes each intent it returns, so the checks must follow the order of
 * the clicks. text and opened are also used by ScreensTest.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Scan_Result: what it shows of a code, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

	/** Scans text with the camera as the user does, and opens the result screen it starts. */
	static Scan_Result resultOf(String page, String text) throws Exception {
		Intent intent = ScanTest.scan(page, text);
		// setup takes the activity through create, start and resume, so the screen has loaded its
		// WebView when this returns.
		return Robolectric.buildActivity(Scan_Result.class, intent).setup().get();
	}

	/** The text that a TextView of the screen shows. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and gives the class name of the activity it starts; it fails with a
	 * NullPointerException if nothing was started.
	 */
	static String opened(Scan_Result screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsLinkAndActsOnIt() throws Exception {
		// The "&" checks the encoding of the page query: Uri.encode turns it into %26, so the link
		// stays a single query value.
		String link = "https://example.org/?a=1&b=2";
		Scan_Result screen = resultOf("qrcode", link);
		assertEquals(link, text(screen, R.id.tvText));
		// Scan_act keeps the scan date in a static field, and the result screen shows that value,
		// not its own time.
		assertEquals(Scan_act.formattedDate, text(screen, R.id.tvTime));
		assertEquals("QRCode Format", text(screen, R.id.tvFormat));
		assertEquals("Web Address", text(screen, R.id.tvType));
		WebView webView = screen.findViewById(R.id.myWebV);
		assertEquals(FormTest.QR_PAGE + "?query=" + Uri.encode(link), shadowOf(webView).getLastLoadedUrl());
		// This hands the PNG to the bridge, which sets immm, so the read on the next line decodes
		// the drawn code.
		Pages.finishLoad(webView);
		assertEquals(link, Pages.read((ImageView) screen.findViewById(R.id.immm)));

		screen.findViewById(R.id.btCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getText().toString());
		assertEquals("Result copy to clipboard", ShadowToast.getTextOfLatestToast());

		assertEquals(View.VISIBLE, screen.findViewById(R.id.btOpenLink).getVisibility());
		screen.findViewById(R.id.btOpenLink).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse(link), open.getData());

		screen.findViewById(R.id.btShareEmail).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent, and the link is read from that inner intent.
		assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Tapping the text, not a button, starts a web search for it.
		screen.findViewById(R.id.tvText).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals(link, search.getStringExtra(SearchManager.QUERY));

		assertEquals(MainActivity.class.getName(), opened(screen, R.id.btCancel));
		assertEquals(MainActivity.class.getName(), opened(screen, R.id.btHome));
		// Back leads to the scanner, not to the home screen as Cancel and Home do.
		screen.onBackPressed();
		assertEquals(Scan_act.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsBarcodeTextWithoutLink() throws Exception {
		Scan_Result screen = resultOf("barcode", "LNX-42");
		assertEquals("BarCode Format", text(screen, R.id.tvFormat));
		assertEquals("Text", text(screen, R.id.tvType));
		// Plain text gets no open-link button.
		assertEquals(View.GONE, screen.findViewById(R.id.btOpenLink).getVisibility());
	}

	@Test
	public void opensALinkWithoutSchemeOverHttp() throws Exception {
		Scan_Result screen = resultOf("qrcode", "www.example.org/menu");
		assertEquals("Web Address", text(screen, R.id.tvType));
		screen.findViewById(R.id.btOpenLink).performClick();
		assertEquals(Uri.parse("http://www.example.org/menu"), shadowOf(screen).getNextStartedActivity().getData());
	}

	@Test
	public void savesToHistoryThenOpensTheList() throws Exception {
		Scan_Result screen = resultOf("qrcode", "Saved from a scan");
		String png = Pages.finishLoad(screen.findViewById(R.id.myWebV));
		// The row must exist as soon as the click returns, while the list opens only later.
		screen.findViewById(R.id.btHistory).performClick();
		String[][] rows = SaveTest.rows(screen);
		assertEquals(1, rows.length);
		assertEquals("Saved from a scan", rows[0][1]);
		// The stored date is the scan's date, not the time of the click.
		assertEquals(Scan_act.formattedDate, rows[0][2]);
		assertEquals(png, rows[0][3]);
		assertEquals("1", rows[0][4]);
		// Moving the paused clock 1500 ms runs the delayed start of the list, which is not there
		// before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(DBTestActList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
