package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetec.android.shoppinglist.app.MainActivity;

/**
 * Binding for the main list screen. It holds the list, an add button, empty-state layouts for the
 * no-item and no-form cases with their buttons, a progress layout and an ad container.
 */
public abstract class MainActivityBinding extends ViewDataBinding {
  public final LinearLayout adContainer;

  public final FloatingActionButton addButton;

  public final AppCompatButton noItemButton;

  public final AppCompatButton noFormButton;

  public final RecyclerView list;

  public final LinearLayout noFormLayout;

  public final TextView noFormDescription;

  public final LinearLayout noItemLayout;

  public final LinearLayout progressLayout;

  public final RelativeLayout rootLayout;

  protected MainActivity mActivity;

  /**
   * Order must match the implementing constructor's casts. Four LinearLayouts and two
   * AppCompatButtons share types, so a swapped argument still compiles and wires the wrong view.
   */
  protected MainActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adContainer, FloatingActionButton addButton, AppCompatButton noItemButton,
      AppCompatButton noFormButton, RecyclerView list, LinearLayout noFormLayout,
      TextView noFormDescription, LinearLayout noItemLayout, LinearLayout progressLayout,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.addButton = addButton;
    this.noItemButton = noItemButton;
    this.noFormButton = noFormButton;
    this.list = list;
    this.noFormLayout = noFormLayout;
    this.noFormDescription = noFormDescription;
    this.noItemLayout = noItemLayout;
    this.progressLayout = progressLayout;
    this.rootLayout = rootLayout;
  }

  /**
   * On rebind, implementations route the add and no-item buttons to one handler and the no-form
   * button to another.
   */
  public abstract void setActivity(MainActivity activity);
}
