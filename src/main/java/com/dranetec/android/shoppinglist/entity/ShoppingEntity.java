/*
 * Empty marker type that ShoppingItem and ShoppingList both implement; it declares no methods.
 */
package com.dranetec.android.shoppinglist.entity;

public interface ShoppingEntity {

}
