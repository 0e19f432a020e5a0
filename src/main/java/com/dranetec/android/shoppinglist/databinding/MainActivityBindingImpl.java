/*
 * Wires the main screen's buttons to the main activity: addItem handles the add and no-item
 * buttons, and editNewShoppingList handles the no-form button. setActivity and setVariable store
 * the activity, set a dirty bit and request a rebind. executeBindings drains the bits under the
 * binding's lock and installs the cached listeners, or null when no activity is held.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dranetec.android.shoppinglist.R;
import com.dranetec.android.shoppinglist.app.MainActivity;

public class MainActivityBindingImpl extends MainActivityBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Six views reached only through their ids fill slots 4 to 9. The root and the three buttons
   * take slots 0 to 3.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ad, 4);
    sViewsWithIds.put(R.id.list, 5);
    sViewsWithIds.put(R.id.progress, 6);
    sViewsWithIds.put(R.id.noform, 7);
    sViewsWithIds.put(R.id.noform_description, 8);
    sViewsWithIds.put(R.id.noword, 9);
  }
  private AddItemListener addItemListener;
  private EditNewShoppingListListener editNewShoppingListListener;

  public MainActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Ten slots, indices 0 through 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow superclass parameter order. addButton is slot 3, noItemButton slot 2 and
    // noFormButton slot 1.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[4]
        , (android.support.design.widget.FloatingActionButton) bindings[3]
        , (android.support.v7.widget.AppCompatButton) bindings[2]
        , (android.support.v7.widget.AppCompatButton) bindings[1]
        , (android.support.v7.widget.RecyclerView) bindings[5]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.RelativeLayout) bindings[0]
        );
    this.addButton.setTag(null);
    this.noItemButton.setTag(null);
    this.noFormButton.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    // The first rebind sees flag 0x2 and no activity, so all three buttons start with a null
    // listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment drops any pending 0x1 bit. This does no harm, because 0x2 alone passes the
        // 0x3 mask and every listener is set again.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Variable id 1 is the activity, the one that setActivity announces.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (1 == variableId) {
      setActivity((MainActivity) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is bound.
    return false;
  }

  @Override
  public void setActivity(MainActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // A mask of 0x1 joins whatever bits are pending. For example, 0x2 | 0x1 gives 0x3 if no
      // rebind ran in between.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and the reset happen under one lock, so bits set during the rest of this pass
      // belong to the next rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MainActivity Activity = mActivity;
    EditNewShoppingListListener activityEditNewShoppingList = null;
    AddItemListener activityAddItem = null;
    if ((dirtyFlags & 0x3L) != 0) {

      // A null activity gives a null listener. Otherwise the cached EditNewShoppingListListener is
      // created once and pointed at the current activity on later passes.
      activityEditNewShoppingList = (((Activity == null)) ? (null) : ((editNewShoppingListListener == null) ? (editNewShoppingListListener = new EditNewShoppingListListener()) : editNewShoppingListListener).setActivity(Activity));
      // A single AddItemListener serves both addButton and noItemButton, so the two buttons always
      // call the same handler on the same activity.
      activityAddItem = (((Activity == null)) ? (null) : ((addItemListener == null) ? (addItemListener = new AddItemListener()) : addItemListener).setActivity(Activity));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // Passing null removes any earlier listener, so after setActivity(null) none of the three
      // buttons reacts to clicks.
      this.addButton.setOnClickListener(activityAddItem);
      this.noItemButton.setOnClickListener(activityAddItem);
      this.noFormButton.setOnClickListener(activityEditNewShoppingList);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): activity
      flag 1 (0x2L): null
    flag mapping end*/
  public static class AddItemListener implements android.view.View.OnClickListener{
    private MainActivity value;
    public AddItemListener setActivity(MainActivity value) {
      this.value = value;
      // Returns this so the call can be chained inside the assignment in executeBindings. A null
      // argument yields null.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.addItem(arg0); 
    }
  }
  public static class EditNewShoppingListListener implements android.view.View.OnClickListener{
    private MainActivity value;
    public EditNewShoppingListListener setActivity(MainActivity value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.editNewShoppingList(arg0); 
    }
  }
}
