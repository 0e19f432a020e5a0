/*
 * Opens the app's SQLite database and creates its two tables, one for shopping lists and one for
 * shopping items, on first use. SQLiteOpenHelper calls onCreate only when the database does not
 * exist yet. It calls onUpgrade when the stored version is lower than databaseVersion.
 */
package com.dranetec.android.shoppinglist.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.text.StringsKt;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "shoppinglist.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, not onCreate, on databases that
     * already exist.
     */
    private static int databaseVersion = 1;

    public DatabaseHelper(Context context) {
        super(
                context,
                databaseName,
                null,
                databaseVersion
        );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // trimMargin strips each line's leading whitespace and the "|" margin, and drops the blank
        // first line, so SQLite receives plain DDL text.
        db.execSQL(StringsKt.trimMargin("\n"
                + "            |CREATE TABLE shopping_lists (\n"
                + "            | id integer primary key autoincrement,\n"
                + "            | name text not null,\n"
                + "            | num_of_items integer not null default 0,\n"
                + "            | num_of_done_items integer not null default 0,\n"
                + "            | created_at datetime not null,\n"
                + "            | updated_at datetime not null\n"
                + "            |);", "|"));

        // Items point to their list only through shopping_list_id, with no foreign-key constraint.
        // done_at is the only nullable column, and null means the item is not done.
        db.execSQL(StringsKt.trimMargin("\n"
                + "            |CREATE TABLE shopping_items (\n"
                + "            | id integer primary key autoincrement,\n"
                + "            | shopping_list_id integer not null,\n"
                + "            | name text not null,\n"
                + "            | amount text not null,\n"
                + "            | memo text not null,\n"
                + "            | done_at datetime,\n"
                + "            | created_at datetime not null,\n"
                + "            | updated_at datetime not null\n"
                + "            |);", "|"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to do
    }
}
