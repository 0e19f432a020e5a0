/*
 * Holds one item row of a shopping list so it can be passed between Android components as a
 * Parcelable, and also through Java serialization. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. CREATOR is the hook the platform uses to rebuild
 * instances from that stream. Dates are kept as plain strings, and an item counts as done whenever
 * doneAt is set.
 */
package com.dranetec.android.shoppinglist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class ShoppingItem implements Parcelable, ShoppingEntity, Serializable {

    private int id;
    /**
     * Mirrors the shopping_list_id column of the items table; nothing here checks that the id
     * exists.
     */
    private int shoppingListId;
    private String name;
    private String amount;
    private String memo;
    /**
     * Null means the item is not done; isDone relies on that.
     */
    private String doneAt;
    private String createdAt;
    private String updatedAt;

    public ShoppingItem() {

    }

    /**
     * Must read the same types in the same order as writeToParcel: two ints, then six strings.
     * Swapping any two reads would shift every later field.
     */
    public ShoppingItem(Parcel source) {
        id = source.readInt();
        shoppingListId = source.readInt();
        name = source.readString();
        amount = source.readString();
        memo = source.readString();
        doneAt = source.readString();
        createdAt = source.readString();
        updatedAt = source.readString();
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(shoppingListId);
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeString(memo);
        dest.writeString(doneAt);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShoppingListId() {
        return shoppingListId;
    }

    public void setShoppingListId(int shoppingListId) {
        this.shoppingListId = shoppingListId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDoneAt() {
        return doneAt;
    }

    public void setDoneAt(String doneAt) {
        this.doneAt = doneAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isDone() {
        // Done status depends only on doneAt being non-null, so an empty string still counts as
        // done.
        return doneAt != null;
    }

    /**
     * The Parcelable machinery looks up this public static field by name to recreate items and
     * arrays of items.
     */
    public static final Creator<ShoppingItem> CREATOR = new Creator<ShoppingItem>() {
        @Override
        public ShoppingItem createFromParcel(Parcel source) {
            return new ShoppingItem(source);
        }

        @Override
        public ShoppingItem[] newArray(int size) {
            return new ShoppingItem[size];
        }
    };
}
