/*
 * Concrete binding for the terms agreement layout. It wires an included top app bar in as a child
 * binding and keeps the child's state in step with its own. The static tables tell mapBindings
 * that the container at slot 1 includes the header layout into slot 2, and that five id views
 * occupy slots 3 to 7. Invalidation, pending checks, the lifecycle owner and execution each reach
 * the header after acting on this binding, while the header's own changes come back through
 * onFieldChange as local field 0. The view model is held, but no view reads it during
 * executeBindings.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.callalin.platform.ui.BR;

public class NuiRichContentTermsAgreementViewBindingImpl extends NuiRichContentTermsAgreementViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Eight slots match the 8 later passed to mapBindings; setIncludes(1, ...) marks index 1 as
    // the parent whose included layout's binding is stored at index 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(1, 
            new String[] {"nui_top_app_bar_data"},
            new int[] {2},
            new int[] {com.callalin.platform.ui.R.layout.nui_top_app_bar_data});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.callalin.platform.ui.R.id.dividerView, 3);
    sViewsWithIds.put(com.callalin.platform.ui.R.id.termsRecyclerView, 4);
    sViewsWithIds.put(com.callalin.platform.ui.R.id.footerView, 5);
    sViewsWithIds.put(com.callalin.platform.ui.R.id.outlinedButton, 6);
    sViewsWithIds.put(com.callalin.platform.ui.R.id.filledButton, 7);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public NuiRichContentTermsAgreementViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private NuiRichContentTermsAgreementViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves one observed local field, which setContainedBinding fills with headerView
    // under id 0.
    super(bindingComponent, root, 1
        , (android.view.View) bindings[3]
        , (androidx.appcompat.widget.AppCompatButton) bindings[7]
        , (android.widget.LinearLayout) bindings[5]
        , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
        , (android.widget.Button) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        );
    // Registers the header so that its invalidations arrive in onFieldChange and it can be
    // executed from this binding.
    setContainedBinding(this.headerView);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // termsVisibleLayout is not in the id table, so the tag used to find it is cleared, as it is
    // for the root.
    this.termsVisibleLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 marks the whole binding dirty, while bit 0x1 is set only by header changes.
        mDirtyFlags = 0x4L;
    }
    // The header is invalidated as well, so the next pass rebinds it too.
    headerView.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // A pending header counts as pending here even when this binding's own flags are zero.
    if (headerView.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.viewModel is accepted; any other id returns false and changes nothing.
    if (BR.viewModel == variableId) {
      setViewModel((com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel ViewModel) {
    // Only stores the reference; no flag is set and no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the header observes with the same owner as this binding.
    this.headerView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeHeaderView((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHeaderView(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding HeaderView, int fieldId) {
    // Only a whole-object change (BR._all) sets bit 0x1 and returns true to ask for a rebind;
    // other field ids are ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared before the header runs, so changes arriving during the pass set new bits
      // for a later pass.
      mDirtyFlags = 0;
    }
    // Runs the header's pending bindings, which is the only view work this pass does.
    executeBindingsOn(headerView);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
