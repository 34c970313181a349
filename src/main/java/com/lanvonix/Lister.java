/*
 * Wraps the QR_APP SQLite database opened through Helper. createAndOpenDB must run before
 * executeNonQuery, executeReader, executeReader64 or closeDB, since those use the handle it
 * stores. deleteEntry and updateEntry reopen the database themselves and replace that handle. Both
 * readers copy the cursor into a String[rows][columns] array and return null when the query yields
 * no rows.
 */
package com.lanvonix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

public class Lister {

    private Context context;
    private Helper help;
    private SQLiteDatabase sq_db;

    public Lister(Context context) {
        this.context = context;

    }

    /**
     * Opens the database for reading but keeps no handle, so sq_db is still unset afterwards.
     */
    public void createDB(String db_name) {
        help = new Helper(context, db_name, null, 1);
        help.getReadableDatabase();

    }

    public SQLiteDatabase createAndOpenDB(String db_name) {
        help = new Helper(context, db_name, null, 1);
        sq_db = help.getWritableDatabase();
        return sq_db;
    }

    /**
     * Any exception from execSQL is swallowed and reported as false.
     */
    public boolean executeNonQuery(String command) {
        try {
            sq_db.execSQL(command);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public String[][] executeReader(String command) {
        Cursor cursor = sq_db.rawQuery(command, null);
        int col = cursor.getColumnCount();
        int row = cursor.getCount();
        String[][] str_arry = new String[row][col];
        // The cursor is moved to the first row before the row check. Each pass reads every column
        // of the current row, then advances.
        cursor.moveToFirst();

        if (row != 0) {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    str_arry[i][j] = cursor.getString(j);
                }
                cursor.moveToNext();
            }
            cursor.close();
            return str_arry;
        } else {
            cursor.close();
            return null;
        }
    }

    public String[][] executeReader64(String command) {
        Cursor cursor = sq_db.rawQuery(command, null);
        int col = cursor.getColumnCount();
        int row = cursor.getCount();
        String[][] str_arry = new String[row][col];
        if (row != 0) {
            for (int i = 0; i < row; i++) {
                // The cursor starts before the first row, so this move reaches row i. Each column
                // is Base64-decoded without padding and built into a String with the platform
                // default charset.
                cursor.moveToNext();
                for (int j = 0; j < col; j++) {
                    str_arry[i][j] = new String(Base64.decode(cursor.getString(j), Base64.NO_PADDING));
                }
            }
            cursor.close();
            return str_arry;
        }
        cursor.close();
        return null;
    }

    public void deleteEntry(int id) {
        help = new Helper(context, "QR_APP", null, 1);
        sq_db = help.getWritableDatabase();
        sq_db.delete("qr_table", "id = ?", new String[]{"" + id});
    }

    public void updateEntry(int id, String new_name) {
        help = new Helper(context, "QR_APP", null, 1);
        sq_db = help.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Label", new_name);
        // Only the Label column changes, on rows whose id equals the given value passed as a
        // string argument.
        sq_db.update("qr_table", cv, "id = ?", new String[]{"" + id});
    }

    public void closeDB() {
        sq_db.close();
    }
}
