/*
 * Names the stored setting keys; getKey returns the exact string used to read or write each value.
 */
package com.dranetec.android.shoppinglist.support;

public enum SettingKey {
    MIGRATION_VERSION("migration_version"),
    ORDER_OF_SHOPPING_LISTS("order_of_shopping_lists"),
    ORDER_OF_SHOPPING_ITEMS("order_of_shopping_items");

    private final String key;

    SettingKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
