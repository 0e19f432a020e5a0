package com.dranetec.android.shoppinglist.entity.preference.holder;

import b.r;

/**
 * Carries no value and only exposes onClick for reading.
 */
public final class ClickablePreference extends Preference<Void> {

    private b.e.a.a_2<r> onClick;

    public b.e.a.a_2<r> getOnClick() {
        return onClick;
    }
}
