// Replacement for the fields a drive query can search: the local drive knows the title alone.
package com.google.android.gms.drive.query;

public final class SearchableField {
    public static final String TITLE = "title";

    private SearchableField() {
    }
}
