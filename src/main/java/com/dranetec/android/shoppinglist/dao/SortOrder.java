/*
 * Sort orders for shopping lists. Each constant pairs a code, used to find it again through
 * Companion.fromCode, with an expression that findAll passes to the query as its ORDER BY clause.
 */
package com.dranetec.android.shoppinglist.dao;

public enum SortOrder {
    BY_UPDATED_AT_ASC("updated_at_asc", "updated_at asc"),
    BY_UPDATED_AT_DESC("updated_at_desc", "updated_at desc"),
    BY_NAME_ASC("name_asc", "name asc"),
    BY_NAME_DESC("name_desc", "name desc");

    public static final Companion Companion = new Companion();

    private final String code;

    private final String expression;

    public final String getCode() {
        return this.code;
    }

    public final String getExpression() {
        return this.expression;
    }

    private SortOrder(String code, String expression) {
        this.code = code;
        this.expression = expression;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Scans the constants in declaration order and returns the first whose code equals the
         * argument. It returns null for an unknown or null code, because equals is called on the
         * constant's code and not on the argument.
         */
        public final SortOrder fromCode(String code) {
            SortOrder[] values = SortOrder.values();
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                SortOrder sortOrder = values[i];
                if (sortOrder.getCode().equals(code)) {
                    return sortOrder;
                }
            }

            return null;
        }
    }
}
