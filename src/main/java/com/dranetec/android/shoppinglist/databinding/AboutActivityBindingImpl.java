/*
 * Connects the about layout's rate button to the activity. Construction maps the inflated views
 * into five slots and marks the binding dirty. setActivity stores the activity, sets a dirty bit
 * and requests a rebind. executeBindings then takes the bits and installs a cached
 * RateAppListener, which forwards clicks to the activity's rateApp method. The dirty bits are
 * shared state, guarded by synchronizing on the binding.
 */
package com.dranetec.android.shoppinglist.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dranetec.android.shoppinglist.R;
import com.dranetec.android.shoppinglist.app.AboutActivity;

public class AboutActivityBindingImpl extends AboutActivityBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to bindings-array slots for views that are reached only by id. Slots 0 and 1,
   * which hold the root layout and the rate button, are not listed here.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.app_name, 2);
    sViewsWithIds.put(R.id.version_name, 3);
    sViewsWithIds.put(R.id.copyright, 4);
  }
  // views
  private final LinearLayout rootLayout;
  private RateAppListener rateAppListener;

  public AboutActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AboutActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.Button) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tags of the two views that carry bindings. setRootTag then marks the root with
    // this binding.
    this.rateButton.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Starts with only flag 0x2 set and no activity, so the first pass installs a null click
    // listener.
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
      setActivity((AboutActivity) variable);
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
  public void setActivity(AboutActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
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
    AboutActivity Activity = mActivity;
    RateAppListener activityRateApp = null;
    if ((dirtyFlags & 0x3L) != 0) {

      // Either dirty bit rebuilds the listener. A null activity yields null. Otherwise one
      // RateAppListener is created on first use and reused later, with its activity swapped, and
      // it returns itself.
      activityRateApp = (((Activity == null)) ? (null) : ((rateAppListener == null) ? (rateAppListener = new RateAppListener()) : rateAppListener).setActivity(Activity));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.rateButton.setOnClickListener(activityRateApp);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): activity
      flag 1 (0x2L): null
    flag mapping end*/
  public static class RateAppListener implements android.view.View.OnClickListener{
    private AboutActivity value;
    public RateAppListener setActivity(AboutActivity value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.rateApp(arg0); 
    }
  }
}
