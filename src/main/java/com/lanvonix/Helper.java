/*
 * Creates the qr_table schema that Lister's queries work against; SQLiteOpenHelper calls onCreate
 * only when the database is first created.
 */
package com.lanvonix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and makes qr_table on first use. Callers insert by position and read
 * by index, so the columns keep this order: ID, scanned or typed text, time, Base64 image, type
 * (1 QR, 0 barcode), Label.
 */
public class Helper extends SQLiteOpenHelper {

	public Helper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT gives each new row a higher ID than any before it, which DBTestActList
		// relies on to order rows oldest first.
		db.execSQL("CREATE TABLE qr_table (ID INTEGER PRIMARY KEY AUTOINCREMENT, ScanData TEXT,"
				+ " Time TEXT, ImageData TEXT, Type INTEGER, Label TEXT)");
	}

	/** Version 1 is the only one, so there is nothing to upgrade. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
