/*
 * Reads and writes rows of the SQLite shopping_items table for the shopping list screens. Each
 * call opens its own database through a new DatabaseHelper and closes its cursor or statement and
 * the database in finally. The one exception is deleteItemsOfList, which works on a database the
 * caller passes in. An item counts as done when its done_at is not null, and timestamps come from
 * SQLite DATETIME('now', 'localtime'). Every public write except deleteItemsOfList then calls
 * ShoppingListDao.refreshCounts for the list ids it touched.
 */
package com.dranetec.android.shoppinglist.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;
import com.dranetec.android.shoppinglist.support.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public final class ShoppingRepository extends BaseRepository {

    public ShoppingRepository(Context context) {
        super(context);
    }

    /**
     * Builds a new ShoppingListDao on each call. Callers run it after their own statement has
     * executed, so it sees the changed rows.
     */
    private final void notifyListChanged(int shopping_list_id) {
        (new ShoppingListDao(this.getContext())).refreshCounts(shopping_list_id);
    }

    private final void setItemDone(ShoppingItem item, boolean done) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        try {
            db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
            // Always rewrites the row. done=true stamps done_at with the current time, done=false
            // clears it, and updated_at is bumped in both cases. Unlike setDoneStatuses, this
            // applies even if the row is already in the requested state.
            StringBuilder query = new StringBuilder().append("UPDATE shopping_items SET ")
                    .append(done ? "done_at = DATETIME('now', 'localtime'), " : "done_at = NULL, ")
                    .append("updated_at = DATETIME('now', 'localtime') ").append("WHERE id = ?;");
            statement = db.compileStatement(query.toString());
            statement.bindLong(1, item.getId());
            statement.executeUpdateDelete();
        } finally {
            if(statement != null) {
                statement.close();
            }

            if(db != null) {
                db.close();
            }

        }
    }

    /**
     * A null or empty list does nothing, which also keeps the IN clause from being empty.
     */
    private final void setDoneStatuses(List<ShoppingItem> items, boolean done) {
        if(items != null && !items.isEmpty()) {
            SQLiteDatabase db = null;
            SQLiteStatement statement = null;

            try {
                db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
                StringBuilder query = new StringBuilder();
                query.append("UPDATE shopping_items SET ");
                query.append(done ? "done_at = DATETIME('now', 'localtime'), " : "done_at = NULL, ");
                query.append("updated_at = DATETIME('now', 'localtime') ");
                query.append("WHERE id IN (");
                int size = items.size();
                // Adds one placeholder per item. For example, 3 items with done=true give "WHERE
                // id IN (?, ?, ?) AND done_at IS NULL ;".
                for(int i = 0; i < size; i++) {
                    if(i > 0) {
                        query.append(", ");
                    }
                    query.append("?");
                }

                // The extra done_at condition limits the update to rows whose state actually
                // changes. Rows that are already done keep their original done_at and updated_at.
                query.append(") ").append(done ? "AND done_at IS NULL " : "AND done_at IS NOT NULL ").append(";");
                statement = db.compileStatement(query.toString());
                int count = items.size();
                // SQLite bind indexes start at 1, so item i goes to index i+1.
                int index = 1;
                for(int i = 0; i < count; i++) {
                    statement.bindLong(index, items.get(i).getId());
                    index++;
                }

                statement.executeUpdateDelete();
            } finally {
                if(statement != null) {
                    statement.close();
                }

                if(db != null) {
                    db.close();
                }

            }
        }
    }

    /**
     * Never returns null. If no row matches, the loop body never runs and the caller gets an item
     * with only the id set.
     */
    public final ShoppingItem getItem(int shopping_item_id) {
        ShoppingItem item = new ShoppingItem();
        item.setId(shopping_item_id);
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = (new DatabaseHelper(this.getContext())).getReadableDatabase();
            cursor = db.query("shopping_items", new String[]{"id", "shopping_list_id", "name", "amount", "memo", "done_at", "created_at", "updated_at"}, "id = ?", new String[]{String.valueOf(shopping_item_id)}, null, null, ShoppingItemOrder.BY_UPDATED_AT_DESC.getExpression());
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                // Column indexes follow the order of the projection array passed to query.
                item.setId(cursor.getInt(0));
                item.setShoppingListId(cursor.getInt(1));
                item.setName(cursor.getString(2));
                item.setAmount(cursor.getString(3));
                item.setMemo(cursor.getString(4));
                item.setDoneAt(cursor.getString(5));
                item.setCreatedAt(cursor.getString(6));
                item.setUpdatedAt(cursor.getString(7));
                cursor.moveToNext();
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }

        }

        return item;
    }

    /**
     * Wraps the id in a throwaway ShoppingList so that queryItems can be reused. Done items are
     * included.
     */
    public final List<ShoppingItem> getItemsByListId(int shopping_list_id, ShoppingItemOrder shoppingItemOrder) {
        ShoppingList list = new ShoppingList();
        list.setId(shopping_list_id);
        return this.queryItems(list, shoppingItemOrder, false);
    }

    public final List<ShoppingItem> queryItems(ShoppingList shoppingList, ShoppingItemOrder shoppingItemOrder, boolean hideDoneItem) {
        // A null order falls back to newest-updated first.
        ShoppingItemOrder order = shoppingItemOrder == null?ShoppingItemOrder.BY_UPDATED_AT_DESC:shoppingItemOrder;
        ArrayList<ShoppingItem> items = new ArrayList<ShoppingItem>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            StringBuilder where = new StringBuilder();
            where.append("shopping_list_id = ?");
            // hideDoneItem=true keeps only rows whose done_at is null, which are the items not yet
            // done.
            if(hideDoneItem) {
                where.append(" AND done_at IS NULL");
            }

            db = (new DatabaseHelper(this.getContext())).getReadableDatabase();
            // shoppingList must be non-null because getId is read here. With no matching rows, the
            // result is an empty list, not null.
            cursor = db.query("shopping_items", new String[]{"id", "shopping_list_id", "name", "amount", "memo", "done_at", "created_at", "updated_at"}, where.toString(), new String[]{String.valueOf(shoppingList.getId())}, null, null, order.getExpression());
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                ShoppingItem item = new ShoppingItem();
                item.setId(cursor.getInt(0));
                item.setShoppingListId(cursor.getInt(1));
                item.setName(cursor.getString(2));
                item.setAmount(cursor.getString(3));
                item.setMemo(cursor.getString(4));
                item.setDoneAt(cursor.getString(5));
                item.setCreatedAt(cursor.getString(6));
                item.setUpdatedAt(cursor.getString(7));
                items.add(item);
                cursor.moveToNext();
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(db != null) {
                db.close();
            }

        }

        return items;
    }

    public final void saveItem(ShoppingItem entity) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        try {
            db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
            // An id of 0 means the item is not stored yet, so it is inserted. Otherwise only name,
            // amount and memo are updated, and shopping_list_id stays as it was.
            if(entity.getId() == 0) {
                statement = db.compileStatement("INSERT INTO shopping_items (shopping_list_id, name, amount, memo, created_at, updated_at) values (?, ?, ?, ?, DATETIME('now', 'localtime'), DATETIME('now', 'localtime'));");
                statement.bindLong(1, entity.getShoppingListId());
                // bindString throws on null, so name must be set. A null amount or memo is stored
                // as an empty string instead.
                statement.bindString(2, entity.getName());
                String amount = entity.getAmount();
                statement.bindString(3, amount == null ? "" : amount);
                String memo = entity.getMemo();
                statement.bindString(4, memo == null ? "" : memo);
                statement.executeInsert();
            } else {
                statement = db.compileStatement("UPDATE shopping_items SET name = ?, amount = ?, memo = ?, updated_at = DATETIME('now', 'localtime') WHERE id = ?;");
                statement.bindString(1, entity.getName());
                String amount = entity.getAmount();
                statement.bindString(2, amount == null ? "" : amount);
                String memo = entity.getMemo();
                statement.bindString(3, memo == null ? "" : memo);
                statement.bindLong(4, entity.getId());
                statement.executeUpdateDelete();
            }

            (new ShoppingListDao(this.getContext())).refreshCounts(entity.getShoppingListId());
        } finally {
            if(statement != null) {
                statement.close();
            }

            if(db != null) {
                db.close();
            }

        }
    }

    /**
     * Marks the single item done or not done, then refreshes the counts of that item's own list.
     */
    public final void updateItem(ShoppingItem entity, boolean done) {
        this.setItemDone(entity, done);
        this.notifyListChanged(entity.getShoppingListId());
    }

    /**
     * Uses the caller's database and does not close it, so the delete can run inside the caller's
     * transaction. A null list or id 0 skips the delete, and no counts are refreshed here.
     */
    public final void deleteItemsOfList(ShoppingList shoppingList, SQLiteDatabase db) {
        if(shoppingList != null && shoppingList.getId() != 0) {
            SQLiteStatement stmt = null;

            try {
                stmt = db.compileStatement("DELETE FROM shopping_items WHERE shopping_list_id = ?;");
                stmt.bindLong(1, shoppingList.getId());
                stmt.executeUpdateDelete();
            } finally {
                if(stmt != null) {
                    stmt.close();
                }

            }

        }
    }

    public final void moveItemsToList(ShoppingList shoppingList, List<ShoppingItem> items) {
        if(shoppingList != null && shoppingList.getId() != 0 && items != null && !items.isEmpty()) {
            // The source list is taken from the first item, so the items are expected to share one
            // list. Only that list and the target are refreshed.
            int sourceListId = items.get(0).getShoppingListId();
            SQLiteDatabase db = null;
            SQLiteStatement statement = null;

            try {
                db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
                StringBuilder query = new StringBuilder();
                query.append("UPDATE shopping_items ");
                query.append("SET shopping_list_id = ?, ");
                query.append("updated_at = DATETIME('now', 'localtime') ");
                query.append("WHERE id IN (");
                int size = items.size();
                for(int i = 0; i < size; i++) {
                    if(i > 0) {
                        query.append(", ");
                    }
                    query.append("?");
                }

                query.append(");");
                statement = db.compileStatement(query.toString());
                // Parameter 1 is the target list id, and item ids follow from index 2. For
                // example, 2 items bind their ids at indexes 2 and 3.
                int index = 2;
                statement.bindLong(1, shoppingList.getId());
                int count = items.size();
                for(int i = 0; i < count; i++) {
                    statement.bindLong(index, items.get(i).getId());
                    index++;
                }

                statement.executeUpdateDelete();
                this.notifyListChanged(sourceListId);
                this.notifyListChanged(shoppingList.getId());
            } finally {
                if(statement != null) {
                    statement.close();
                }

                if(db != null) {
                    db.close();
                }

            }
        }
    }

    public final void insertItems(List<ShoppingItem> entities, boolean withTimestamps) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        ArrayList<Integer> shoppingListIds = new ArrayList<Integer>();
        // Collects the distinct list ids before inserting, so each affected list is refreshed once
        // at the end. Integer equality in contains compares values.
        for(ShoppingItem entity : entities) {
            if(!shoppingListIds.contains(entity.getShoppingListId())) {
                shoppingListIds.add(entity.getShoppingListId());
            }
        }

        try {
            db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
            // All inserts share one transaction, so an exception rolls back the whole batch.
            db.beginTransaction();
            for(ShoppingItem item : entities) {
                // The SQL is rebuilt per item because the column list depends on which timestamps
                // that item carries.
                StringBuilder query = new StringBuilder();
                query.append("INSERT INTO shopping_items (");
                query.append("shopping_list_id, ");
                query.append("name, ");
                query.append("amount, ");
                query.append("memo, ");
                // done_at is written only when withTimestamps is set and the item has a non-empty
                // doneAt. Otherwise the column is left out of the insert.
                if(withTimestamps && !TextUtils.isEmpty(item.getDoneAt())) {
                    query.append("done_at, ");
                }

                query.append("updated_at, ");
                query.append("created_at");
                query.append(") values (?, ?, ?, ?, ");
                if(withTimestamps && !TextUtils.isEmpty(item.getDoneAt())) {
                    query.append("?, ");
                }

                // With withTimestamps, an empty updatedAt or createdAt becomes the current time
                // and a non-empty one is bound. For example, doneAt empty, updatedAt set and
                // createdAt empty give "values (?, ?, ?, ?, ?, DATETIME('now', 'localtime'));"
                // with 5 bindings.
                if(withTimestamps) {
                    query.append(TextUtils.isEmpty(item.getUpdatedAt())?"DATETIME('now', 'localtime'), ":"?, ");
                }

                if(withTimestamps) {
                    query.append(TextUtils.isEmpty(item.getCreatedAt())?"DATETIME('now', 'localtime'));":"?);");
                } else {
                    // Without withTimestamps, both updated_at and created_at are always the
                    // current time.
                    query.append("DATETIME('now', 'localtime'), ");
                    query.append("DATETIME('now', 'localtime'));");
                }

                // Closes the previous item's compiled statement before compiling the next one.
                if(statement != null) {
                    statement.close();
                }
                statement = db.compileStatement(query.toString());

                int index = 1;
                statement.bindLong(index++, item.getShoppingListId());
                statement.bindString(index++, item.getName());
                // Unlike saveItem, amount and memo are bound without a null fallback, so they must
                // be non-null here.
                statement.bindString(index++, item.getAmount());
                statement.bindString(index++, item.getMemo());
                // These bindings follow the same conditions as the placeholders above, so the
                // indexes line up with the SQL built for this item.
                if(withTimestamps && !TextUtils.isEmpty(item.getDoneAt())) {
                    statement.bindString(index++, item.getDoneAt());
                }

                if(withTimestamps) {
                    if(!TextUtils.isEmpty(item.getUpdatedAt())) {
                        statement.bindString(index++, item.getUpdatedAt());
                    }

                    if(!TextUtils.isEmpty(item.getCreatedAt())) {
                        statement.bindString(index++, item.getCreatedAt());
                    }
                }

                statement.executeInsert();
            }

            // Commits before the count refresh, so refreshCounts sees all the inserted rows.
            db.setTransactionSuccessful();
            db.endTransaction();
            ShoppingListDao listDao = new ShoppingListDao(this.getContext());
            for(Integer shoppingListId : shoppingListIds) {
                listDao.refreshCounts(shoppingListId);
            }
        } finally {
            if(statement != null) {
                statement.close();
            }

            if(db != null) {
                // Still open only when an insert threw.
                if(db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }

        }

    }

    public final void deleteItem(ShoppingItem item) {
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;

        try {
            db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
            int itemId = item.getId();
            // An id of 0 skips the delete, but the refresh below still runs for the item's list.
            if(itemId != 0) {
                statement = db.compileStatement("DELETE FROM shopping_items WHERE id = ?;");
                statement.bindLong(1, item.getId());
                statement.executeUpdateDelete();
            }

            this.notifyListChanged(item.getShoppingListId());
        } finally {
            if(statement != null) {
                statement.close();
            }

            if(db != null) {
                db.close();
            }

        }

    }

    public final void deleteItemsFromList(ShoppingList shoppingList, List<ShoppingItem> items) {
        if(shoppingList != null && shoppingList.getId() != 0 && items != null && !items.isEmpty()) {
            SQLiteDatabase db = null;
            SQLiteStatement statement = null;

            try {
                db = (new DatabaseHelper(this.getContext())).getWritableDatabase();
                StringBuilder query = new StringBuilder();
                // The shopping_list_id condition restricts the delete to that list. Ids that
                // belong to another list are left untouched.
                query.append("DELETE FROM shopping_items WHERE id IN(");
                int size = items.size();
                for(int i = 0; i < size; i++) {
                    if(i > 0) {
                        query.append(", ");
                    }
                    query.append("?");
                }

                statement = db.compileStatement(query.append(") and shopping_list_id = ?;").toString());
                int count = items.size();
                int index = 1;
                for(int i = 0; i < count; i++) {
                    statement.bindLong(index, items.get(i).getId());
                    index++;
                }

                // After the loop, index is items.size()+1. For example, 3 items bind the list id
                // at index 4.
                statement.bindLong(index, shoppingList.getId());
                statement.executeUpdateDelete();
                this.notifyListChanged(shoppingList.getId());
            } finally {
                if(statement != null) {
                    statement.close();
                }

                if(db != null) {
                    db.close();
                }

            }
        }
    }

    /**
     * Only the first item's list is refreshed, so the items are expected to come from one list.
     */
    public final void updateDoneStatuses(List<ShoppingItem> items, boolean done) {
        if(items != null && !items.isEmpty()) {
            this.setDoneStatuses(items, done);
            this.notifyListChanged(items.get(0).getShoppingListId());
        }
    }
}
