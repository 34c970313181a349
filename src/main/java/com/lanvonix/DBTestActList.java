/*
 * Rebuilds the history data from the database on each resume and maps a tapped list position back
 * to that row's ID for the detail screen.
 */
package com.lanvonix;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * History list: the rows of qr_table, newest first. The texts and times go into
 * Create_act.scannedDATA and scannedDateTime, which MobileArrayAdapter shows in reverse. A tap
 * opens HistoryListDetail for the row shown there.
 */
public class DBTestActList extends ListActivity {

	/** Row IDs in the order of scannedDATA, oldest first. */
	ArrayList<Integer> rowIds;

	// Read on every return, so a row saved meanwhile shows on top.
	@Override
	protected void onResume() {
		super.onResume();
		Lister lister = new Lister(this);
		lister.createAndOpenDB("QR_APP");
		// ORDER BY ID keeps rowIds, scannedDATA and scannedDateTime oldest first and aligned by
		// index.
		String[][] rows = lister.executeReader("SELECT ID, ScanData, Time FROM qr_table ORDER BY ID");
		lister.closeDB();

		Create_act.scannedDATA = new ArrayList<String>();
		Create_act.scannedDateTime = new ArrayList<String>();
		rowIds = new ArrayList<Integer>();
		// executeReader gives null rather than an empty array when the table has no rows, which
		// leaves all three lists empty.
		if (rows != null) {
			for (String[] row : rows) {
				rowIds.add(Integer.parseInt(row[0]));
				Create_act.scannedDATA.add(row[1]);
				Create_act.scannedDateTime.add(row[2]);
			}
		}
		setListAdapter(new MobileArrayAdapter(this, null, null));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent detail = new Intent(this, HistoryListDetail.class);
		// The list is shown reversed, so position p maps to index size - p - 1: with three rows,
		// position 0 gives rowIds.get(2), the newest ID.
		detail.putExtra("itemPosition", rowIds.get(rowIds.size() - position - 1));
		startActivity(detail);
		overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
	}
}
