/*
 * Renders each code page through Pages in headless Chromium and reads the resulting PNG back, as
 * plain JUnit without Robolectric.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;

/**
 * The two code pages in headless Chromium: myinit(text) and ?query=text each hand over a PNG
 * whose code reads back as text.
 */
public class PageTest {

	/**
	 * Mixes quotes, '%', '&' and non-ASCII letters, so a wrong escaping step in either hand-over
	 * changes the text that is read back.
	 */
	private static final String TEXT = "It's a tést: Grüße, ñandú, € 5 Ωμέγα & 100% \"done\"";
	private static final String BARCODE_TEXT = "It's 100% done & \"ok\" ";

	@Test
	public void qrPageDrawsTheTextHandedToMyinit() throws Exception {
		// JSONObject.quote turns the text into a quoted and escaped string literal for the myinit
		// call.
		assertEquals(TEXT, Pages.read(Pages.render("qrcode", null, "myinit(" + JSONObject.quote(TEXT) + ")")));
	}

	/** TextToQrBitmap's query is URLEncoder's form ('+' for a space), Scan_Result's uses %20. */
	@Test
	public void qrPageDrawsTheQueryAtLoad() throws Exception {
		String query = "query=" + URLEncoder.encode(TEXT, "UTF-8");
		assertEquals(TEXT, Pages.read(Pages.render("qrcode", query, null)));
		// The same text with %20 for spaces must read back identically.
		assertEquals(TEXT, Pages.read(Pages.render("qrcode", query.replace("+", "%20"), null)));
	}

	@Test
	public void barcodePageDrawsMyinitTextAndQuery() throws Exception {
		assertEquals(BARCODE_TEXT, Pages.read(Pages.render("barcode", null, "myinit(" + JSONObject.quote(BARCODE_TEXT) + ")")));
		String query = "query=" + URLEncoder.encode(BARCODE_TEXT, "UTF-8");
		assertEquals(BARCODE_TEXT, Pages.read(Pages.render("barcode", query, null)));
	}
}
