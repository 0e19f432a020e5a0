// Replacement for the drive query's filter factory.
package com.google.android.gms.drive.query;

public final class Filters {
    private Filters() {
    }

    public static Filter eq(String field, String value) {
        return new Filter(field, value);
    }
}
