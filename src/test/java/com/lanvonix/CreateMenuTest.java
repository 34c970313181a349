/*
 * Opens the create menu under Robolectric and checks, for every row, the title and subtitle that
 * the adapter draws and the form that a click starts. The expected values are written out here
 * rather than read from Create_act, so any change to its arrays makes this test fail.
 */
package com.lanvonix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The create menu: seven options with their subtitles, each opening its form. */
@RunWith(RobolectricTestRunner.class)
public class CreateMenuTest {

	@Test
	public void eachOptionShowsItsSubtitleAndOpensItsForm() {
		Create_act menu = Robolectric.buildActivity(Create_act.class).setup().get();
		ListView list = menu.getListView();
		String[] titles = { "Bussiness Cards", "Web Adress", "Contact", "Plain Text", "Local Image", "SMS", "Email" };
		String[] subtitles = { "Create your QR business cards", "Share any URL as a QR code",
				"Create a QR code from a contact", "Paste or enter any text & encode it",
				"Upload any image and encode its link", "Create a QR code to send an SMS",
				"Share an email address and subject" };
		Class<?>[] forms = { C_N_BusinessCards.class, C_N_WebAddress.class, C_N_Contact.class,
				C_N_PlainText.class, C_LocalImage.class, C_N_SMS.class, C_N_Email.class };
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			// A null convertView makes the adapter build a fresh row view for each position.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
			assertEquals(subtitles[i], ((TextView) row.findViewById(R.id.label_1)).getText().toString());
			shadowOf(list).performItemClick(i);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// form started by its own click.
			assertEquals(forms[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
