/*
 * Declares the typed handles for the item edit form: three text fields with their input-layout
 * wrappers, a row of cancel and two save buttons, and the root frame. The constructor only stores
 * the views it is handed. A subclass finds them in the inflated layout and implements setActivity
 * to attach the button handlers.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dranetec.android.shoppinglist.app.EditShoppingItemActivity;

public abstract class EditShoppingItemActivityBinding extends ViewDataBinding {
  public final EditText amount;

  public final AppCompatButton cancelButton;

  public final AppCompatButton saveAndFinishButton;

  public final AppCompatButton saveAndNextButton;

  public final LinearLayout buttonsLayout;

  public final FrameLayout rootLayout;

  public final TextInputLayout amountLayout;

  public final TextInputLayout memoLayout;

  public final TextInputLayout nameLayout;

  public final EditText memo;

  public final EditText name;

  /**
   * Holds the activity most recently passed to setActivity, or null until then.
   */
  protected EditShoppingItemActivity mActivity;

  protected EditShoppingItemActivityBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText amount, AppCompatButton cancelButton,
      AppCompatButton saveAndFinishButton, AppCompatButton saveAndNextButton,
      LinearLayout buttonsLayout, FrameLayout rootLayout, TextInputLayout amountLayout,
      TextInputLayout memoLayout, TextInputLayout nameLayout, EditText memo, EditText name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.cancelButton = cancelButton;
    this.saveAndFinishButton = saveAndFinishButton;
    this.saveAndNextButton = saveAndNextButton;
    this.buttonsLayout = buttonsLayout;
    this.rootLayout = rootLayout;
    this.amountLayout = amountLayout;
    this.memoLayout = memoLayout;
    this.nameLayout = nameLayout;
    this.memo = memo;
    this.name = name;
  }

  /**
   * Stores the activity and triggers a rebind. The concrete binding then points each of the three
   * buttons at a listener that forwards to that activity.
   */
  public abstract void setActivity(EditShoppingItemActivity activity);
}
