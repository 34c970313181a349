/*
 * Checks that each home button starts its screen only after the one-second spin, that More starts
 * nothing, and that Back stores displayAds and finishes. spin advances the main looper's clock
 * instead of waiting in real time.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The home screen: each button spins the buttons, and the screen opens only when the spin ends. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity home;

	@Before
	public void openHome() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the button: nothing opens until the one-second spin has run to its end. */
	private Intent spin(int buttonId) {
		long clicked = SystemClock.uptimeMillis();
		home.findViewById(buttonId).performClick();
		// Nothing may start at click time, before the spin has run.
		assertNull(shadowOf(home).getNextStartedActivity());
		// 1100 ms runs the looper past the one-second spin; the check below confirms that the
		// clock really moved by at least 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(SystemClock.uptimeMillis() - clicked >= 1000);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreenAfterTheSpin() {
		int[] buttons = { R.id.bt_scan, R.id.bt_create, R.id.bt_history, R.id.bt_decode };
		Class<?>[] screens = { Scan_act.class, Create_act.class, DBTestActList.class, Decode_act.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), spin(buttons[i]).getComponent().getClassName());
		}
	}

	@Test
	public void moreSpinsAndOpensNothing() {
		assertNull(spin(R.id.bt_more));
	}

	@Test
	public void backStoresDisplayAdsAndLeaves() {
		home.onBackPressed();
		assertTrue(home.getSharedPreferences("AppNameSettings", Context.MODE_PRIVATE)
				.getBoolean("displayAds", false));
		assertTrue(home.isFinishing());
	}
}
