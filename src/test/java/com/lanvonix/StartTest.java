/*
 * Opens the app the way the launcher would: the package manager resolves the launch intent from
 * the manifest, and that activity is built. The test checks that it is MainActivity with its five
 * labelled buttons and its ad banner, then draws the window and saves it as target/home.png.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start, as the README's start command runs it: the launcher entry of the manifest opens the
 * home screen, whose picture is saved as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHomeScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanvonix");
		// The class comes from the manifest's launch component, so a change of launcher activity
		// makes the next assertion fail.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();

		assertEquals(MainActivity.class, home.getClass());
		int[] ids = { R.id.bt_scan, R.id.bt_create, R.id.bt_history, R.id.bt_decode, R.id.bt_more };
		String[] labels = { "Scan", "Create", "History", "Decode", "More" };
		for (int i = 0; i < ids.length; i++) {
			Button button = home.findViewById(ids[i]);
			assertEquals(labels[i], button.getText().toString());
			assertEquals(View.VISIBLE, button.getVisibility());
		}
		assertTrue(((LinearLayout) home.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);

		View screen = home.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this relies on setup having laid out the
		// window.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// FileOutputStream does not create folders, so target must exist when the test runs.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
