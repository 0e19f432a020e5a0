/*
 * Maps layout resource ids to data-binding classes for the app's four activity layouts.
 * getDataBinder turns the layout id into a small local code through a static table, checks the
 * root view's tag string, and builds the matching binding. Layouts not in the table give null.
 * collectDependencies names the base-adapters mapper as the one dependency.
 */
package com.dranetec.android.shoppinglist;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dranetec.android.shoppinglist.databinding.AboutActivityBindingImpl;
import com.dranetec.android.shoppinglist.databinding.EditShoppingItemActivityBindingImpl;
import com.dranetec.android.shoppinglist.databinding.MainActivityBindingImpl;
import com.dranetec.android.shoppinglist.databinding.ShoppingItemActivityBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout ids to local codes 1 to 4. SparseIntArray.get returns 0 for a missing key, so
   * the "> 0" checks below treat 0 as a layout this mapper does not handle.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(4);
  static {
    layoutIds.put(com.dranetec.android.shoppinglist.R.layout.activity_about, 1);
    layoutIds.put(com.dranetec.android.shoppinglist.R.layout.activity_edit_shopping_item, 2);
    layoutIds.put(com.dranetec.android.shoppinglist.R.layout.activity_main, 3);
    layoutIds.put(com.dranetec.android.shoppinglist.R.layout.activity_shopping_item, 4);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_main gives 3, which selects the MainActivityBindingImpl case.
    // An unknown layout gives 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Each layout accepts only the exact tag "layout/<name>_0". A null tag throws
      // RuntimeException, and any other tag throws IllegalArgumentException naming the layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_about_0".equals(tag)) {
            return new AboutActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_edit_shopping_item_0".equals(tag)) {
            return new EditShoppingItemActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_shopping_item is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_shopping_item_0".equals(tag)) {
            return new ShoppingItemActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shopping_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
