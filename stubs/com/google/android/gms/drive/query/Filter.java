// Replacement for a drive query's filter: a field that must equal a value.
package com.google.android.gms.drive.query;

public final class Filter {
    private final String field;
    private final String value;

    Filter(String field, String value) {
        this.field = field;
        this.value = value;
    }

    boolean matches(String title) {
        return SearchableField.TITLE.equals(field) && value.equals(title);
    }
}
