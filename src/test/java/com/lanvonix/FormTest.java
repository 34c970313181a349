/*
 * Drives each create form end to end: it starts the form from the menu, fills its fields, clicks
 * its button and checks the result screen's key, shown texts, page and code image. makeCode holds
 * that path, fromMenu and start rebuild screens from recorded intents, and saveAndScan checks the
 * saved picture. Other tests cover each form's refusal of missing input and its Clear, Home and
 * Back buttons.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each form as the create menu opens it: its fields make the key of the result screen, which
 * shows them and the code that its page draws for the key.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

	static final String QR_PAGE = "file:///android_asset/qrcode/index.html";
	static final String BARCODE_PAGE = "file:///android_asset/barcode/index.html";

	/** The form that a row of the create menu opens, started with the menu's intent. */
	static Activity fromMenu(int row) throws Exception {
		Create_act menu = Robolectric.buildActivity(Create_act.class).setup().get();
		shadowOf(menu.getListView()).performItemClick(row);
		return start(shadowOf(menu).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		// The started class is read from the intent's component; asSubclass throws if that class
		// is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Building with the intent makes getIntent in the new screen return the extras the caller
		// put in.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Types texts into the form's inputs, clicks its button and checks that the result screen
	 * starts with key, shows each text in the matching shown view, loads page and shows the code
	 * of key that the page hands back. Returns the result screen.
	 */
	static Activity makeCode(Activity form, int button, Class<?> result, String page, String key,
			int[] inputs, int[] shown, String... texts) throws Exception {
		// texts[i] goes into inputs[i], and the first shown.length texts must appear in shown, so
		// texts must be at least as long as both arrays.
		for (int i = 0; i < inputs.length; i++) {
			((EditText) form.findViewById(inputs[i])).setText(texts[i]);
		}
		form.findViewById(button).performClick();
		// Null when the form refused, which makes the next line throw.
		Intent intent = shadowOf(form).getNextStartedActivity();
		assertEquals(result.getName(), intent.getComponent().getClassName());
		assertEquals(key, intent.getStringExtra("key"));

		Activity screen = start(intent);
		for (int i = 0; i < shown.length; i++) {
			assertEquals(texts[i], ScanResultTest.text(screen, shown[i]));
		}
		WebView webView = screen.findViewById(R.id.myWebV);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		// The code image is checked only after Pages.finishLoad; it must then be visible and read
		// back as key.
		Pages.finishLoad(webView);
		ImageView code = screen.findViewById(R.id.immm);
		assertEquals(View.VISIBLE, code.getVisibility());
		assertEquals(key, Pages.read(code));
		return screen;
	}

	/** Saves the result screen's code as the user does; the picture goes to the media scanner. */
	static void saveAndScan(Activity screen) throws Exception {
		SaveTest.save(screen, R.id.qrSaveBt, "lanvonix-test-qr");
		assertEquals("File Saved as /sdcard/LanvoNix/lanvonix-test-qr.jpg", ShadowToast.getTextOfLatestToast());
		SaveTest.assertScanned("lanvonix-test-qr.jpg");
	}

	@Test
	public void businessCard() throws Exception {
		// The business card key joins each field as label, colon, value and " /", including after
		// the last field.
		saveAndScan(makeCode(fromMenu(0), R.id.qrC, C_BusinessCards.class, QR_PAGE,
				"First Name:Ann /Last Name:Lee /Email:ann@lee.org /Phone:5550101 /Company:Acme /Message:Hi there /",
				new int[] { R.id.inpfn, R.id.inpln, R.id.inpem, R.id.inpnm, R.id.inpcn, R.id.inpms },
				new int[] { R.id.tvfnmame, R.id.tvlnmame, R.id.tvemail, R.id.tvpnum, R.id.tvcname, R.id.tvmsg },
				"Ann", "Lee", "ann@lee.org", "5550101", "Acme", "Hi there"));
	}

	@After
	public void removeSavedFiles() {
		// JUnit runs this after every test, whether the test passed or failed.
		SaveTest.removeSaved();
	}

	@Test
	public void webAddress() throws Exception {
		Activity screen = makeCode(fromMenu(1), R.id.qrC, C_WebAddress.class, QR_PAGE, "http://example.org/a?b=c&d=e",
				new int[] { R.id.inpfn }, new int[] { R.id.tvfnmame }, "http://example.org/a?b=c&d=e");
		saveAndScan(screen);
	}

	@Test
	public void contact() throws Exception {
		saveAndScan(makeCode(fromMenu(2), R.id.qrC, C_Contact.class, QR_PAGE, "First Name:Ann /Last Name:O'Neil /Phone:5550101",
				new int[] { R.id.inpfn, R.id.inpln, R.id.inpnm }, new int[] { R.id.tvfnmame, R.id.tvlnmame, R.id.tvpnum },
				"Ann", "O'Neil", "5550101"));
	}

	@Test
	public void plainText() throws Exception {
		makeCode(fromMenu(3), R.id.qrC, C_PlainText.class, QR_PAGE, "Text:It's \"quoted\"",
				new int[] { R.id.inpfn }, new int[] { R.id.tvfnmame }, "It's \"quoted\"");
	}

	@Test
	public void localImage() throws Exception {
		// The Local Image row opens a form whose result screen is C_PlainText; its key puts the
		// path between "Text/ " and a trailing space.
		makeCode(fromMenu(4), R.id.qrC, C_PlainText.class, QR_PAGE, "Text/ photos/cat.jpg ",
				new int[] { R.id.inpfn }, new int[] { R.id.tvfnmame }, "photos/cat.jpg");
	}

	@Test
	public void sms() throws Exception {
		// The SMS key ends with a space after the message, unlike the contact and email keys.
		saveAndScan(makeCode(fromMenu(5), R.id.qrC, C_SMS.class, QR_PAGE, "Phone #:5550101 /Message:On my way ",
				new int[] { R.id.inpfn, R.id.inpln }, new int[] { R.id.tvfnmame, R.id.tvlnmame }, "5550101", "On my way"));
	}

	@Test
	public void email() throws Exception {
		saveAndScan(makeCode(fromMenu(6), R.id.qrC, C_Email.class, QR_PAGE, "To:ann@lee.org /Subject:Lunch /Body:At noon?",
				new int[] { R.id.etTo, R.id.etSub, R.id.etBody }, new int[] { R.id.tvto, R.id.tvsub, R.id.tvbody },
				"ann@lee.org", "Lunch", "At noon?"));
	}

	@Test
	public void barcode() throws Exception {
		Activity form = Robolectric.buildActivity(C_N_Barcode.class).setup().get();
		// The barcode form is not in the create menu, so it is built directly, and its result
		// screen loads the barcode page.
		Activity screen = makeCode(form, R.id.barC, C_PlainText.class, BARCODE_PAGE, "ABC-123 ",
				new int[] { R.id.inpfn }, new int[] { R.id.tvfnmame }, "ABC-123");
		// The default true makes this fail both when IsQR is missing and when it is true.
		assertEquals(false, screen.getIntent().getBooleanExtra("IsQR", true));
	}

	/** Each form's own refusal shows its toast and opens nothing. */
	@Test
	public void formsRefuseMissingInput() throws Exception {
		// The toast texts differ in case and trailing space from form to form, and each one is
		// compared exactly. Rows 4 and 5 are left out: Local Image is not checked here, and SMS is
		// checked below with a number filled in.
		Object[][] refusals = {
				{ fromMenu(0), R.id.qrC, "Required Fields not filled " },
				{ fromMenu(1), R.id.qrC, "Required Fields not filled " },
				{ fromMenu(2), R.id.qrC, "Required Fields not Filled " },
				{ fromMenu(3), R.id.qrC, "Required Fields not filled" },
				{ fromMenu(6), R.id.qrC, "Required Fields not filled" },
				{ Robolectric.buildActivity(C_N_Barcode.class).setup().get(), R.id.barC, "Please enter something to proceed" },
		};
		for (Object[] refusal : refusals) {
			Activity form = (Activity) refusal[0];
			form.findViewById((Integer) refusal[1]).performClick();
			assertEquals(refusal[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(form).getNextStartedActivity());
		}
		Activity barcode = (Activity) refusals[5][0];
		((EditText) barcode.findViewById(R.id.inpfn)).setText("ab");
		barcode.findViewById(R.id.barC).performClick();
		assertNull(shadowOf(barcode).getNextStartedActivity());

		Activity sms = fromMenu(5);
		((EditText) sms.findViewById(R.id.inpfn)).setText("12345678");
		sms.findViewById(R.id.qrC).performClick();
		assertEquals("Required Fields not filled ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sms).getNextStartedActivity());
	}

	/** Clear empties every field of a form, Home opens the home screen, Back closes the form. */
	@Test
	public void clearHomeAndBackOnEachForm() throws Exception {
		// Rows 0 to 6 come from the menu; row 7 is the barcode form.
		for (int row = 0; row < 8; row++) {
			Activity form = row < 7 ? fromMenu(row) : Robolectric.buildActivity(C_N_Barcode.class).setup().get();
			List<EditText> fields = new ArrayList<>();
			// Walks the whole view tree from the decor view, so every EditText is found however
			// deeply it is nested.
			collectFields(form.getWindow().getDecorView(), fields);
			assertTrue(fields.size() > 0);
			for (EditText field : fields) field.setText("x");
			form.findViewById(R.id.BtClear).performClick();
			for (EditText field : fields) assertEquals("", field.getText().toString());
			form.findViewById(R.id.btHome).performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
			form.findViewById(R.id.btBack).performClick();
			assertTrue(form.isFinishing());
		}
	}

	private static void collectFields(View view, List<EditText> fields) {
		if (view instanceof EditText) fields.add((EditText) view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collectFields(group.getChildAt(i), fields);
		}
	}
}
