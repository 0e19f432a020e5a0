/*
 * Declares the typed view handles and the activity slot for the about screen's binding. A concrete
 * subclass passes in the views found in the inflated layout and implements setActivity to wire up
 * the rate button.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranetec.android.shoppinglist.app.AboutActivity;

public abstract class AboutActivityBinding extends ViewDataBinding {
  public final TextView appName;

  public final Button rateButton;

  public final TextView copyrightText;

  public final TextView versionText;

  /**
   * Holds the activity from the last setActivity call. It stays null until that call, and the
   * subclass reads it when rebinding.
   */
  protected AboutActivity mActivity;

  protected AboutActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView appName, Button rateButton, TextView copyrightText, TextView versionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appName = appName;
    this.rateButton = rateButton;
    this.copyrightText = copyrightText;
    this.versionText = versionText;
  }

  public abstract void setActivity(AboutActivity activity);
}
