/*
 * Common base for the app's activities: it wraps MaterialDialog and Snackbar helpers, turns the
 * action bar Up button on or off, and plays horizontal cover transitions when a screen opens and
 * closes. Each show method stores its dialog in one field, so getDialog and dismissDialog act only
 * on the dialog shown most recently. Subclasses turn the transitions off by overriding
 * shouldAnimate. Confirm dialogs run their callback through DialogCallback when the positive
 * button is pressed.
 */
package com.dranetec.android.shoppinglist.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dranetec.android.shoppinglist.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the dialog shown last, by a helper here or set by a subclass; showing a new dialog
     * replaces it without dismissing the old one.
     */
    private MaterialDialog dialog;

    private final void showDialog(final String title, final String message) {
        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        // A null title, as passed by showMessage, leaves the dialog without a title.
        if (title != null) {
            dialog.title(title);
        }
        this.dialog = dialog.content(message).positiveText(android.R.string.ok).show();
    }

    protected final MaterialDialog getDialog() {
        return this.dialog;
    }

    protected final void showProgressMessage(final int resId) {
        // progress(true, 0) gives an indeterminate spinner, and with cancelable and autoDismiss
        // off the dialog stays open until dismissDialog is called.
        this.dialog = new MaterialDialog.Builder(this).content(resId).progress(true, 0).cancelable(false).canceledOnTouchOutside(false).autoDismiss(false).show();
    }

    public final void showSnackbar(final int viewId, final int resId) {
        Snackbar.make(this.findViewById(viewId), resId, Snackbar.LENGTH_SHORT).show();
    }

    protected final void showConfirm(final int resId, final Function2<Object, Object, Unit> onPositive) {
        this.dialog = new MaterialDialog.Builder(this).content(resId).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).onPositive(new DialogCallback(onPositive)).show();
    }

    public final void showSnackbarMessage(final int viewId, final String message) {
        Snackbar.make(this.findViewById(viewId), message, Snackbar.LENGTH_SHORT).show();
    }

    protected final void setDialog(final MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public final void showMessage(final String message) {
        this.showDialog(null, message);
    }

    protected final void showConfirmMessage(final String message, final Function2<Object, Object, Unit> onPositive) {
        this.dialog = new MaterialDialog.Builder(this).content(message).positiveText(android.R.string.ok).negativeText(android.R.string.cancel).onPositive(new DialogCallback(onPositive)).show();
    }

    public final boolean canHandleIntent(final Intent intent) {
        // Flags of 0 list every activity that matches the intent; an empty list means
        // startActivity would find no target.
        return this.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    protected final int getCompatColor(final int color) {
        return ResourcesCompat.getColor(this.getResources(), color, null);
    }

    protected final void enableHomeUp() {
        final ActionBar actionBar = this.getSupportActionBar();
        // Without an action bar there is nothing to change.
        if (actionBar == null) {
            return;
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected final void showYesNo(final int resId, final Function2<Object, Object, Unit> onPositive) {
        this.dialog = new MaterialDialog.Builder(this).content(resId).positiveText(android.R.string.yes).negativeText(android.R.string.no).onPositive(new DialogCallback(onPositive)).show();
    }

    protected final void disableHomeUp() {
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Hook for subclasses; returning false skips both the opening and the closing cover
     * transitions.
     */
    protected boolean shouldAnimate() {
        return true;
    }

    protected final void showProcessing() {
        this.showProgressMessage(R.string.msg_processing);
    }

    protected final void dismissDialog() {
        final MaterialDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The override comes right after finish so it replaces the default exit animation.
        if (this.shouldAnimate()) {
            this.overridePendingTransition(R.anim.transition_cover_horizontal_entry_prev, R.anim.transition_cover_horizontal_exit_next);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the entry animation replaces the default one for this
        // launch.
        if (this.shouldAnimate()) {
            this.overridePendingTransition(R.anim.transition_cover_horizontal_entry_next, R.anim.transition_cover_horizontal_exit_prev);
        }
    }
}
