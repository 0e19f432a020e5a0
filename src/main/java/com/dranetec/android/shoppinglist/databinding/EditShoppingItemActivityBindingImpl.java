/*
 * Wires the edit form's three buttons to the edit activity: cancel goes to checkChangeAndFinish,
 * save-and-finish to saveItemAndFinish and save-and-next to saveItemAndNext. The activity arrives
 * through setActivity or setVariable, which set a dirty bit and request a rebind. executeBindings
 * later takes and clears the bits under the binding's lock and gives each button its cached
 * listener, or null when no activity is set. Each listener type is created once per binding and
 * then reused.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dranetec.android.shoppinglist.R;
import com.dranetec.android.shoppinglist.app.EditShoppingItemActivity;

public class EditShoppingItemActivityBindingImpl extends EditShoppingItemActivityBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Seven id-only views map to slots 4 through 10. Slots 0 to 3, which hold the root and the three
   * buttons, are not listed.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.buttons, 4);
    sViewsWithIds.put(R.id.input_layout_word, 5);
    sViewsWithIds.put(R.id.name, 6);
    sViewsWithIds.put(R.id.input_layout_amount, 7);
    sViewsWithIds.put(R.id.amount, 8);
    sViewsWithIds.put(R.id.input_layout_meaning, 9);
    sViewsWithIds.put(R.id.memo, 10);
  }
  private CheckChangeAndFinishListener checkChangeListener;
  private SaveItemAndFinishListener saveItemAndFinishListener;
  private SaveItemAndNextListener saveItemAndNextListener;

  public EditShoppingItemActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private EditShoppingItemActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot to parameter: amount is 8, the three buttons are 1, 2 and 3, buttonsLayout is 4,
    // rootLayout is 0, the input layouts are 7, 9 and 5, memo is 10 and name is 6.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[8]
        , (android.support.v7.widget.AppCompatButton) bindings[1]
        , (android.support.v7.widget.AppCompatButton) bindings[2]
        , (android.support.v7.widget.AppCompatButton) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.FrameLayout) bindings[0]
        , (android.support.design.widget.TextInputLayout) bindings[7]
        , (android.support.design.widget.TextInputLayout) bindings[9]
        , (android.support.design.widget.TextInputLayout) bindings[5]
        , (android.widget.EditText) bindings[10]
        , (android.widget.EditText) bindings[6]
        );
    // Tags are cleared only on the three buttons and the root, which are the views in slots 0 to
    // 3.
    this.cancelButton.setTag(null);
    this.saveAndFinishButton.setTag(null);
    this.saveAndNextButton.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns the flags rather than OR-ing them, so only the 0x2 bit remains. That bit still
        // passes the 0x3 test in executeBindings, so every listener is set again.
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
      setActivity((EditShoppingItemActivity) variable);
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
  public void setActivity(EditShoppingItemActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // OR keeps a pending 0x2 bit. If no rebind ran in between, an invalidateAll followed by
      // setActivity leaves 0x2 | 0x1 = 0x3 and is handled in one pass.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are read and zeroed under one lock. A setActivity that arrives during the rest
      // of this pass therefore sets a fresh bit and gets its own rebind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    EditShoppingItemActivity Activity = mActivity;
    SaveItemAndNextListener activitySaveItemAndNext = null;
    SaveItemAndFinishListener activitySaveItemAndFinish = null;
    CheckChangeAndFinishListener activityCheckChangeAndFinish = null;
    if ((dirtyFlags & 0x3L) != 0) {

      // With a non-null activity, each expression creates its listener on the first pass and
      // reuses it later, updating its target. With null, each result is null and the cached
      // listeners stay as they were.
      activitySaveItemAndNext = (((Activity == null)) ? (null) : ((saveItemAndNextListener == null) ? (saveItemAndNextListener = new SaveItemAndNextListener()) : saveItemAndNextListener).setActivity(Activity));
      activitySaveItemAndFinish = (((Activity == null)) ? (null) : ((saveItemAndFinishListener == null) ? (saveItemAndFinishListener = new SaveItemAndFinishListener()) : saveItemAndFinishListener).setActivity(Activity));
      activityCheckChangeAndFinish = (((Activity == null)) ? (null) : ((checkChangeListener == null) ? (checkChangeListener = new CheckChangeAndFinishListener()) : checkChangeListener).setActivity(Activity));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // A null listener leaves the button with no click handler, so taps do nothing until an
      // activity is set.
      this.cancelButton.setOnClickListener(activityCheckChangeAndFinish);
      this.saveAndFinishButton.setOnClickListener(activitySaveItemAndFinish);
      this.saveAndNextButton.setOnClickListener(activitySaveItemAndNext);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): activity
      flag 1 (0x2L): null
    flag mapping end*/
  public static class CheckChangeAndFinishListener implements android.view.View.OnClickListener{
    private EditShoppingItemActivity value;
    public CheckChangeAndFinishListener setActivity(EditShoppingItemActivity value) {
      this.value = value;
      // Returns this for a non-null activity and null otherwise, so the caller can pass the result
      // straight to setOnClickListener.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.checkChangeAndFinish(arg0); 
    }
  }
  public static class SaveItemAndFinishListener implements android.view.View.OnClickListener{
    private EditShoppingItemActivity value;
    public SaveItemAndFinishListener setActivity(EditShoppingItemActivity value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.saveItemAndFinish(arg0); 
    }
  }
  public static class SaveItemAndNextListener implements android.view.View.OnClickListener{
    private EditShoppingItemActivity value;
    public SaveItemAndNextListener setActivity(EditShoppingItemActivity value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.saveItemAndNext(arg0); 
    }
  }
}
