/*
 * Holds one shopping list with its stored item counts, passed between Android components through a
 * Parcel or Java serialization. writeToParcel and the Parcel constructor must agree on field
 * order: id, name, the two counts, then the two timestamps. copyFrom lets an existing instance
 * take over another's state in place, so every holder of the old reference sees the new values.
 */
package com.dranetec.android.shoppinglist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class ShoppingList implements Parcelable, ShoppingEntity, Serializable {

    private int id;
    private String name;
    /**
     * Plain stored counters that match the num_of_items and num_of_done_items columns; nothing in
     * this class recomputes them from the items.
     */
    private int numOfItems;
    private int numOfDoneItems;
    private String createdAt;
    private String updatedAt;

    public ShoppingList() {

    }

    /**
     * Reads in the same order writeToParcel writes: int, string, int, int, string, string. A
     * mismatch would silently corrupt every later field.
     */
    public ShoppingList(Parcel source) {
        id = source.readInt();
        name = source.readString();
        numOfItems = source.readInt();
        numOfDoneItems = source.readInt();
        createdAt = source.readString();
        updatedAt = source.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overwrites every field with the one from other, so one instance can be refreshed without
     * replacing references to it. A null other throws NullPointerException on the first field
     * access.
     */
    public void copyFrom(ShoppingList other) {
        this.id = other.id;
        this.name = other.name;
        this.numOfItems = other.numOfItems;
        this.numOfDoneItems = other.numOfDoneItems;
        this.updatedAt = other.updatedAt;
        this.createdAt = other.createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumOfItems() {
        return numOfItems;
    }

    public void setNumOfItems(int numOfItems) {
        this.numOfItems = numOfItems;
    }

    public int getNumOfDoneItems() {
        return numOfDoneItems;
    }

    public void setNumOfDoneItems(int numOfDoneItems) {
        this.numOfDoneItems = numOfDoneItems;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(numOfItems);
        dest.writeInt(numOfDoneItems);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    /**
     * The Parcelable machinery looks up this public static field by name to rebuild lists.
     */
    public static final Creator<ShoppingList> CREATOR = new Creator<ShoppingList>() {
        @Override
        public ShoppingList createFromParcel(Parcel source) {
            return new ShoppingList(source);
        }

        @Override
        public ShoppingList[] newArray(int size) {
            return new ShoppingList[size];
        }
    };
}
