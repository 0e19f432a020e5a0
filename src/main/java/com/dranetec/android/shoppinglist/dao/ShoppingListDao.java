/*
 * Stores shopping lists in the shopping_lists table and keeps them in step with their rows in
 * shopping_items. Each method opens a database through DatabaseHelper and closes it in a finally
 * block. deleteList and findAll can instead use a database passed in by the caller, which they
 * leave open. Deleting lists also removes their items through ShoppingRepository on the same
 * connection and in the same transaction. num_of_items and num_of_done_items are stored counts
 * that change only when refreshCounts recomputes them from shopping_items.
 */
package com.dranetec.android.shoppinglist.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public final class ShoppingListDao extends BaseRepository {
    public ShoppingListDao(Context context) {
        super(context);
    }

    /**
     * An id of 0 marks a new entity, which is inserted; the method then returns the new row's
     * rowid narrowed to int. Any other id updates the name and stamps updated_at with the local
     * time, then returns the entity's own id. When useGivenTimestamp is true, each timestamp the
     * entity holds is bound as given, and each empty one falls back to the current local time.
     */
    public final int save(ShoppingList entity, boolean useGivenTimestamp) {
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = new DatabaseHelper(getContext()).getWritableDatabase();
            if (entity.getId() == 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("INSERT INTO shopping_lists (")
                        .append("name, ")
                        .append("updated_at, ")
                        .append("created_at");
                /* Define values */
                builder.append(") values (?, ");
                // For example, with useGivenTimestamp true, an empty updatedAt and a set
                // createdAt, the SQL ends "values (?, DATETIME('now', 'localtime'), ?);", so only
                // two values are bound.
                if (useGivenTimestamp) {
                    if (!TextUtils.isEmpty(entity.getUpdatedAt())) {
                        builder.append("?, ");
                    } else {
                        builder.append("DATETIME('now', 'localtime'), ");
                    }
                    if (!TextUtils.isEmpty(entity.getCreatedAt())) {
                        builder.append("?);");
                    } else {
                        builder.append("DATETIME('now', 'localtime'));");
                    }
                } else {
                    builder.append("DATETIME('now', 'localtime'), ")
                            .append("DATETIME('now', 'localtime'));");
                }
                stmt = db.compileStatement(builder.toString());
                // The bind steps below test the same conditions in the same order as the SQL
                // builder above, so idx stays on the right placeholder. In the example above, name
                // goes to 1 and createdAt to 2.
                int idx = 1;
                stmt.bindString(idx++, entity.getName());
                if (useGivenTimestamp) {
                    if (!TextUtils.isEmpty(entity.getUpdatedAt())) {
                        stmt.bindString(idx++, entity.getUpdatedAt());
                    }
                    if (!TextUtils.isEmpty(entity.getCreatedAt())) {
                        stmt.bindString(idx++, entity.getCreatedAt());
                    }
                }
                long rowId = stmt.executeInsert();
                return (int)rowId;
            } else {
                String sql = "UPDATE shopping_lists SET name = ?, updated_at = DATETIME('now', 'localtime') WHERE id = ?;";
                stmt = db.compileStatement(sql);
                stmt.bindString(1, entity.getName());
                stmt.bindLong(2, entity.getId());
                stmt.executeUpdateDelete();
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return entity.getId();
    }

    /**
     * Always stamps both timestamps with the current local time on insert, and drops the returned
     * id.
     */
    public final void save(ShoppingList entity) {
        save(entity, false);
    }

    private final void deleteList(ShoppingList entity, SQLiteDatabase db) {
        SQLiteStatement stmt = null;
        // A database passed in by the caller stays open; only one opened here is closed
        SQLiteDatabase writableDb = db;
        try {
            if (writableDb == null) {
                writableDb = new DatabaseHelper(getContext()).getWritableDatabase();
            }
            // An entity with id 0 has no row, so nothing is deleted for it.
            if (entity.getId() != 0) {
                // If the caller already holds a transaction, these deletes join it and the caller
                // commits. Otherwise the method begins and commits its own, so the list row and
                // its items are removed together.
                boolean needCommit = (writableDb.inTransaction() == false);
                if (needCommit) {
                    writableDb.beginTransaction();
                }
                stmt = writableDb.compileStatement("DELETE FROM shopping_lists WHERE id = ?;");
                stmt.bindLong(1, entity.getId());
                stmt.executeUpdateDelete();
                new ShoppingRepository(getContext()).deleteItemsOfList(entity, writableDb);
                if (needCommit) {
                    writableDb.setTransactionSuccessful();
                    writableDb.endTransaction();
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (db == null && writableDb != null) {
                writableDb.close();
            }
        }
    }

    /**
     * Null or empty input returns before any database is opened.
     */
    public final void deleteAll(List<ShoppingList> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = new DatabaseHelper(getContext()).getWritableDatabase();
            db.beginTransaction();
            int listSize = list.size();
            StringBuilder builder = new StringBuilder();
            // A single DELETE with one placeholder per list. For three lists the SQL is "DELETE
            // FROM shopping_lists WHERE id IN(?, ?, ?);".
            builder.append("DELETE FROM shopping_lists WHERE id IN(");
            for (int idx = 0; idx < listSize; idx++) {
                if (idx > 0) {
                    builder.append(", ");
                }
                builder.append("?");
            }
            builder.append(");");
            stmt = db.compileStatement(builder.toString());

            // Placeholders are numbered from 1, in the same order as the list.
            int col = 1;
            for (int idx = 0, num = list.size(); idx < num; idx++) {
                ShoppingList item = list.get(idx);
                stmt.bindLong(col++, item.getId());
            }
            stmt.executeUpdateDelete();

            // Items are deleted on the same db, so they fall inside this transaction and are
            // committed with the list rows.
            for (ShoppingList item : list) {
                new ShoppingRepository(getContext()).deleteItemsOfList(item, db);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public final List<ShoppingList> findAll(SortOrder sortOrder) {
        return findAll(sortOrder, null);
    }

    /**
     * A null sortOrder falls back to newest updated_at first. The result is never null; it is
     * empty when no lists exist.
     */
    public final List<ShoppingList> findAll(SortOrder sortOrder, SQLiteDatabase db) {
        if (sortOrder == null) {
            sortOrder = SortOrder.BY_UPDATED_AT_DESC;
        }
        List<ShoppingList> list = new ArrayList<>();
        Cursor cursor = null;
        // A database passed in by the caller stays open; only one opened here is closed
        SQLiteDatabase readableDb = db;
        try {
            if (readableDb == null) {
                readableDb = new DatabaseHelper(getContext()).getReadableDatabase();
            }
            cursor = readableDb.query("shopping_lists",
                    new String[] { "id",
                            "name",
                            "num_of_items",
                            "num_of_done_items",
                            "created_at",
                            "updated_at" },
                    null, null, null, null,
                    sortOrder.getExpression());
            boolean ok = cursor.moveToFirst();
            while (ok) {
                ShoppingList item = new ShoppingList();
                // The reads below follow the order of the columns in the projection above;
                // reordering either one shifts the values into the wrong fields.
                int idx = 0;
                item.setId(cursor.getInt(idx++));
                item.setName(cursor.getString(idx++));
                item.setNumOfItems(cursor.getInt(idx++));
                item.setNumOfDoneItems(cursor.getInt(idx++));
                item.setCreatedAt(cursor.getString(idx++));
                item.setUpdatedAt(cursor.getString(idx++));
                list.add(item);
                ok = cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db == null && readableDb != null) {
                readableDb.close();
            }
        }
        return list;
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst cannot miss. A list with no items
     * gives 0.
     */
    private final int countItems(int listId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(getContext()).getReadableDatabase();
            cursor = db.query("shopping_items",
                    new String[] { "count(*)" },
                    "shopping_list_id = ?",
                    new String[] { String.valueOf(listId) },
                    null, null, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private final int countDoneItems(int listId) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(getContext()).getReadableDatabase();
            cursor = db.query("shopping_items",
                    new String[] { "count(*)" },
                    "shopping_list_id = ? and done_at IS NOT NULL",
                    new String[] { String.valueOf(listId) },
                    null, null, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Loads every list, keeps only those whose ids occur in the given list, and sets the done
     * status of all their items.
     */
    public final void refreshItems(List<ShoppingList> list, boolean doneStatus) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ShoppingRepository dao = new ShoppingRepository(getContext());
        List<ShoppingList> lists = this.findAll(null);
        List<Integer> ids = new ArrayList<>();
        for (ShoppingList entity : list) {
            ids.add(entity.getId());
        }

        for (ShoppingList shoppingList : lists) {
            if (!ids.contains(shoppingList.getId())) {
                continue;
            }
            dao.updateDoneStatuses(dao.getItemsByListId(shoppingList.getId(), ShoppingItemOrder.BY_CREATED_AT_ASC), doneStatus);
        }

    }

    /**
     * Both counts are read first, each on a connection it opens and closes. They are then written
     * to the list row, so the stored num_of_items and num_of_done_items match shopping_items at
     * the time of reading.
     */
    public final void refreshCounts(int listId) {
        int numOfItems = countItems(listId);
        int numOfDoneItems = countDoneItems(listId);
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = new DatabaseHelper(getContext()).getWritableDatabase();
            stmt = db.compileStatement("UPDATE shopping_lists SET num_of_items = ?, num_of_done_items = ? WHERE id = ?;");
            stmt.bindLong(1, numOfItems);
            stmt.bindLong(2, numOfDoneItems);
            stmt.bindLong(3, listId);
            stmt.executeUpdateDelete();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
