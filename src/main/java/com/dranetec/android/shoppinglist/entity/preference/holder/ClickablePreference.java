/*
 * Value-less settings entry that exposes a Kotlin no-argument click callback through getOnClick.
 */
package com.dranetec.android.shoppinglist.entity.preference.holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickablePreference extends Preference<Void> {

    private Function0<Unit> onClick;

    public Function0<Unit> getOnClick() {
        return onClick;
    }
}
