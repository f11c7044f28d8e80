/*
 * SQLite store of saved accounts. The helper creates accounts.db with one accounts table on first
 * open. infaSaveAccount appends a row, and getAccountNames reads the names back in row order.
 */
package com.iptv.app.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The saved user accounts, a row each. */
public class AccountDatabaseHelper extends SQLiteOpenHelper {

    public AccountDatabaseHelper(Context context) {
        // Schema version 1. onUpgrade is empty, so a higher number would leave the old table as it
        // is.
        super(context, "accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is unique or required, so duplicate names and null values are stored as given.
        db.execSQL("CREATE TABLE accounts (name TEXT, username TEXT, password TEXT, url TEXT, api TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns the new row's id, or -1 when the insert fails. */
    public long infaSaveAccount(String name, String username, String password, String url, String api) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("username", username);
        values.put("password", password);
        values.put("url", url);
        values.put("api", api);
        // insert reports failure as -1 rather than throwing.
        return getWritableDatabase().insert("accounts", null, values);
    }

    public ArrayList<String> getAccountNames() {
        ArrayList<String> names = new ArrayList<>();
        // ORDER BY rowid returns names in insertion order, oldest first. An empty table gives an
        // empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM accounts ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }
}
