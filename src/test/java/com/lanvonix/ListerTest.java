/*
 * Runs Lister's create, write, read, update and delete calls in order on one database, so each
 * step relies on the rows left by the step before it.
 */
package com.lanvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lister's calls on the app's database, QR_APP. */
@RunWith(RobolectricTestRunner.class)
public class ListerTest {

	private final Lister lister = new Lister(RuntimeEnvironment.getApplication());

	@Test
	public void createsTableAndRunsStatements() {
		lister.createDB("QR_APP");
		SQLiteDatabase db = lister.createAndOpenDB("QR_APP");
		assertTrue(db.isOpen());
		// An empty result is null, not an empty array.
		assertNull(lister.executeReader("SELECT * FROM qr_table"));

		// A null ID lets AUTOINCREMENT assign 1 and 2, which updateEntry and deleteEntry use
		// below.
		assertTrue(lister.executeNonQuery("INSERT INTO qr_table VALUES(null,'hello','Mon, 01-Jan-24 10:00:00','SGVsbG8','1','')"));
		assertTrue(lister.executeNonQuery("INSERT INTO qr_table VALUES(null,'bar','Tue, 02-Jan-24 11:00:00','QmFy','0','')"));
		// A bad statement returns false instead of throwing.
		assertFalse(lister.executeNonQuery("INSERT INTO no_table VALUES(1)"));
		assertFalse(lister.executeNonQuery("NOT SQL"));

		// Every column comes back as a string in table order, the integer ID and Type included.
		assertArrayEquals(new String[][] { { "1", "hello", "Mon, 01-Jan-24 10:00:00", "SGVsbG8", "1", "" },
				{ "2", "bar", "Tue, 02-Jan-24 11:00:00", "QmFy", "0", "" } },
				lister.executeReader("SELECT * FROM qr_table ORDER BY ID"));
		assertArrayEquals(new String[][] { { "Hello" }, { "Bar" } },
				lister.executeReader64("SELECT ImageData FROM qr_table ORDER BY ID"));
		assertNull(lister.executeReader64("SELECT ImageData FROM qr_table WHERE ID = 9"));

		lister.updateEntry(1, "Shop");
		assertEquals("Shop", lister.executeReader("SELECT Label FROM qr_table WHERE ID = 1")[0][0]);
		lister.deleteEntry(2);
		assertEquals("1", lister.executeReader("SELECT COUNT(ID) FROM qr_table")[0][0]);

		// closeDB closes the database that the latest createAndOpenDB returned.
		SQLiteDatabase reopened = lister.createAndOpenDB("QR_APP");
		lister.closeDB();
		assertFalse(reopened.isOpen());
	}
}
