/*
 * Adapts a Kotlin two-argument function to MaterialDialog's button callback, passing along the
 * dialog and the pressed action; the function's return value is ignored.
 */
package com.dranetec.android.shoppinglist.app;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.functions.Function2;

// Forwards a dialog button click to the given function
final class DialogCallback implements MaterialDialog.SingleButtonCallback {
    private final Function2 callback;

    DialogCallback(final Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final MaterialDialog dialog, final DialogAction action) {
        this.callback.invoke(dialog, action);
    }
}
