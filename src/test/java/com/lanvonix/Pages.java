/*
 * Test helper that makes real code pictures and reads them back. render copies a page's asset
 * folder into a temporary folder and patches its index.html: a fake jsinterface stores the PNG on
 * the root element, and a script evals the address's fragment after load. It then takes the PNG
 * from the DOM that headless Chromium dumps. finishLoad stands in for Robolectric's script-less
 * WebView: it renders the last loaded page, then hands the PNG to the app's real bridge the way
 * WebView would. Every read overload ends in the byte-array one, which decodes with ZXing.
 */
package com.lanvonix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Test helper: runs the app's code pages in headless Chromium, with a stand-in jsinterface, and
 * reads codes back from pictures with ZXing.
 */
final class Pages {

	private Pages() {
	}

	/**
	 * The Base64 PNG that a page (qrcode or barcode) hands to jsinterface.getSomeString: loaded
	 * with query as its address's query when that is not null, and with script (such as
	 * "myinit('text')", or a "javascript:" address the app loads) run once it has loaded when that
	 * is not null.
	 */
	static String render(String page, String query, String script) throws Exception {
		// A fresh folder for each call, so parallel renders never share files or a browser
		// profile; the finally block removes it.
		Path dir = Files.createTempDirectory("page");
		try {
			// listFiles gives null when target/assets/<page> does not exist, so a missing page
			// fails here with a NullPointerException.
			for (File file : new File("target/assets/" + page).listFiles()) {
				Files.copy(file.toPath(), dir.resolve(file.getName()));
			}
			Path index = dir.resolve("index.html");
			// Both edits match the literal tags "<head>" and "</body>"; if a page lacks either,
			// replace changes nothing and the PNG or the script never appears. The PNG is kept as
			// an attribute because --dump-dom prints only the DOM.
			String html = Files.readString(index)
					.replace("<head>", "<head><script>var jsinterface = {getSomeString: function(d) {"
							+ " document.documentElement.setAttribute('data-png', d); }};</script>")
					.replace("</body>", "<script>if (location.hash) addEventListener('load', function() {"
							+ " eval(decodeURIComponent(location.hash.slice(1))); });</script></body>");
			Files.writeString(index, html);
			// The script rides in the fragment, encoded so decodeURIComponent can restore it. For
			// example "javascript:myinit('a b')" loses its prefix, URLEncoder gives
			// "myinit%28%27a+b%27%29", and "+" becomes "%20" because decodeURIComponent would
			// leave a "+" as it is.
			String url = index.toUri() + (query == null ? "" : "?" + query)
					+ (script == null ? "" : "#" + URLEncoder.encode(script.replaceFirst("^javascript:", ""), "UTF-8")
							.replace("+", "%20"));
			// The virtual time budget lets page scripts and timers run up to 5000 ms of virtual
			// time before the DOM is dumped. The profile lives inside dir, so it is deleted with
			// it.
			Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
					"--disable-quic", "--no-first-run", "--disable-background-networking",
					"--disable-component-update", "--disable-sync", "--user-data-dir=" + dir.resolve("profile"),
					"--virtual-time-budget=5000", "--dump-dom", url)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// Standard output is read to its end before waitFor, so a large DOM cannot fill the
			// pipe and stall the browser.
			String dom = new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			chromium.waitFor();
			Matcher png = Pattern.compile("data-png=\"([^\"]*)\"").matcher(dom);
			// Null when the page never called getSomeString within the time budget.
			return png.find() ? png.group(1) : null;
		} finally {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order visits children before their folders, so each folder is already
				// empty when File.delete reaches it.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/** The text of the code in a picture (PNG or JPEG bytes). */
	static String read(byte[] picture) throws Exception {
		// ImageIO.read returns null for a format it cannot read, which fails on the next line;
		// decode throws ZXing's NotFoundException when no code is found.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
		int width = image.getWidth(), height = image.getHeight();
		// Packed ARGB pixels, row by row, with the row stride equal to the width.
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)))).getText();
	}

	/** The text of the code in a Base64 picture, as the pages hand it over. */
	static String read(String base64) throws Exception {
		return read(Base64.getDecoder().decode(base64));
	}

	static String read(File picture) throws Exception {
		return read(Files.readAllBytes(picture.toPath()));
	}

	/** The text of the code that an ImageView shows. */
	static String read(ImageView view) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		((BitmapDrawable) view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		return read(png.toByteArray());
	}

	/**
	 * Plays the page's part under Robolectric, whose WebView runs no script: a page loaded with a
	 * query draws it; else the load finishes and the script that the app then loads runs in the
	 * page. Chromium makes the image, which goes to the app's jsinterface on a thread of its own, as
	 * WebView calls it. Returns that image.
	 */
	static String finishLoad(WebView webView) throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		// Any address without "/barcode/" is treated as the qrcode page.
		String page = url.contains("/barcode/") ? "barcode" : "qrcode";
		int query = url.indexOf('?');
		String png;
		// A query already carries the data, so the page needs no script.
		if (query >= 0) {
			png = render(page, url.substring(query + 1), null);
		} else {
			// Otherwise onPageFinished makes the app load its "javascript:" address, which then
			// becomes the last loaded URL and is run in Chromium.
			shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
			png = render(page, null, shadowOf(webView).getLastLoadedUrl());
		}
		Object bridge = shadowOf(webView).getJavascriptInterface("jsinterface");
		Method getSomeString = bridge.getClass().getMethod("getSomeString", String.class);
		// Needed when the bridge's class is not public, since getMethod alone does not allow the
		// call.
		getSomeString.setAccessible(true);
		// A one-element array lets the lambda pass the failure back to the test thread.
		Throwable[] thrown = new Throwable[1];
		Thread pageThread = new Thread(() -> {
			try {
				getSomeString.invoke(bridge, png);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		pageThread.start();
		// Joining first means the bridge call has ended before the main looper runs what it
		// posted, so the ImageView is set when this returns.
		pageThread.join();
		// reflection wraps the app's own exception in an InvocationTargetException, which stays as
		// the cause.
		if (thrown[0] != null) throw new AssertionError("the bridge failed on the page's thread", thrown[0]);
		shadowOf(Looper.getMainLooper()).idle();
		return png;
	}
}
