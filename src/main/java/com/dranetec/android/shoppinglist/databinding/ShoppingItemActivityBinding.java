/*
 * Declares the typed view handles for a single shopping item: name, amount and memo text views
 * with their labels, edit and dismiss buttons, and a dialog container inside a backdrop frame. A
 * subclass locates these views in the inflated layout and implements setActivity to hook up the
 * click handlers.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetec.android.shoppinglist.app.ShoppingItemActivity;

public abstract class ShoppingItemActivityBinding extends ViewDataBinding {
  public final TextView amount;

  public final AppCompatButton editButton;

  public final AppCompatButton dismissButton;

  public final FrameLayout backdrop;

  public final LinearLayout dialogContainer;

  public final TextView labelAmount;

  public final TextView labelMemo;

  public final TextView labelName;

  public final TextView memo;

  public final TextView name;

  protected ShoppingItemActivity mActivity;

  protected ShoppingItemActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView amount, AppCompatButton editButton, AppCompatButton dismissButton,
      FrameLayout backdrop, LinearLayout dialogContainer, TextView labelAmount, TextView labelMemo,
      TextView labelName, TextView memo, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.editButton = editButton;
    this.dismissButton = dismissButton;
    this.backdrop = backdrop;
    this.dialogContainer = dialogContainer;
    this.labelAmount = labelAmount;
    this.labelMemo = labelMemo;
    this.labelName = labelName;
    this.memo = memo;
    this.name = name;
  }

  /**
   * Returns the activity from the last setActivity call, or null before any call.
   */
  public ShoppingItemActivity getActivity() {
    return mActivity;
  }

  /**
   * The concrete binding sends edit clicks to the activity's edit method, and sends dismiss-button
   * and backdrop clicks to its dismiss method.
   */
  public abstract void setActivity(ShoppingItemActivity activity);
}
