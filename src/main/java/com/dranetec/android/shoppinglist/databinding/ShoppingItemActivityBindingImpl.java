/*
 * Routes clicks on the item view to the item activity. The edit button calls edit, while the
 * dismiss button and the backdrop frame share one DismissItemListener that calls dismiss.
 * Construction maps ten view slots, clears tags and marks the binding dirty. setActivity records
 * the activity and requests a rebind, and executeBindings drains the dirty bits under the
 * binding's lock before installing the cached listeners.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dranetec.android.shoppinglist.R;
import com.dranetec.android.shoppinglist.app.ShoppingItemActivity;

public class ShoppingItemActivityBindingImpl extends ShoppingItemActivityBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Seven id-only views fill slots 3 to 9. The backdrop root is slot 0, and the edit and dismiss
   * buttons are slots 1 and 2.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.dialog_container, 3);
    sViewsWithIds.put(R.id.label_name, 4);
    sViewsWithIds.put(R.id.name, 5);
    sViewsWithIds.put(R.id.label_amount, 6);
    sViewsWithIds.put(R.id.amount, 7);
    sViewsWithIds.put(R.id.label_memo, 8);
    sViewsWithIds.put(R.id.memo, 9);
  }
  private EditItemListener editListener;
  private DismissItemListener dismissListener;

  public ShoppingItemActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ShoppingItemActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Parameter order differs from slot order: amount is slot 7, labelName 4, memo 9 and name 5.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        , (android.support.v7.widget.AppCompatButton) bindings[1]
        , (android.support.v7.widget.AppCompatButton) bindings[2]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[5]
        );
    this.editButton.setTag(null);
    this.dismissButton.setTag(null);
    // The root here is the backdrop FrameLayout itself, so its tag is cleared through the backdrop
    // field.
    this.backdrop.setTag(null);
    setRootTag(root);
    // Leaves only the 0x2 flag set, so the first pass gives all three clickable views a null
    // listener while no activity is present.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      setActivity((ShoppingItemActivity) variable);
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
  public void setActivity(ShoppingItemActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // OR-ing 0x1 keeps any pending 0x2 bit. Both bits fall under the 0x3 test, so one rebind
      // covers them.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ShoppingItemActivity Activity = mActivity;
    DismissItemListener activityDismiss = null;
    EditItemListener activityEdit = null;
    if ((dirtyFlags & 0x3L) != 0) {

      // Each listener is built on first use and kept in its field, and later passes only change
      // its target. A null activity skips the listener and yields null.
      activityDismiss = (((Activity == null)) ? (null) : ((dismissListener == null) ? (dismissListener = new DismissItemListener()) : dismissListener).setActivity(Activity));
      activityEdit = (((Activity == null)) ? (null) : ((editListener == null) ? (editListener = new EditItemListener()) : editListener).setActivity(Activity));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.editButton.setOnClickListener(activityEdit);
      this.dismissButton.setOnClickListener(activityDismiss);
      // The backdrop and the dismiss button get the same listener object, so both end in the
      // activity's dismiss method.
      this.backdrop.setOnClickListener(activityDismiss);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): activity
      flag 1 (0x2L): null
    flag mapping end*/
  public static class DismissItemListener implements android.view.View.OnClickListener{
    private ShoppingItemActivity value;
    public DismissItemListener setActivity(ShoppingItemActivity value) {
      this.value = value;
      // Gives back this for a real activity and null otherwise, so the result can go straight to
      // setOnClickListener.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.dismiss(arg0); 
    }
  }
  public static class EditItemListener implements android.view.View.OnClickListener{
    private ShoppingItemActivity value;
    public EditItemListener setActivity(ShoppingItemActivity value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.edit(arg0); 
    }
  }
}
