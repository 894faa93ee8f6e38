/*
 * Binds the Arena sign-up layout to its view model. The constructor collects the views into an
 * array by index, fixed by the id table below. It then marks everything dirty so the first pass
 * binds all. Dirty bit 0x1 means the view model's error field changed, 0x2 that a new view model
 * was set, and 0x4 a full invalidation. executeBindings clears the flags and, for any of them,
 * re-registers the error observable and writes its message into errorTextView.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.callalin.npaccount.BR;
import com.callalin.platform.ui.model.NUIError;

import kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt;
import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

public class NuiArenaAccountSignUpViewBindingImpl extends NuiArenaAccountSignUpViewBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the bindings array. Slot 0 is the root.
    sViewsWithIds.put(com.callalin.npaccount.R.id.titleTextView, 1);
    sViewsWithIds.put(com.callalin.npaccount.R.id.subTitleTextView, 2);
    sViewsWithIds.put(com.callalin.npaccount.R.id.emailComponent, 3);
    sViewsWithIds.put(com.callalin.npaccount.R.id.passwordComponent, 4);
    sViewsWithIds.put(com.callalin.npaccount.R.id.errorTextView, 5);
    sViewsWithIds.put(com.callalin.npaccount.R.id.createBtn, 6);
    sViewsWithIds.put(com.callalin.npaccount.R.id.termsNoticeTextView, 7);
  }

  public NuiArenaAccountSignUpViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root plus the seven views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }
  private NuiArenaAccountSignUpViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, which executeBindings uses for viewModel.error.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[6]
        , NuiArenaInputComponentBinding.bind((View) bindings[3])
        , (android.widget.TextView) bindings[5]
        , NuiArenaInputComponentBinding.bind((View) bindings[4])
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
    // Attaches this binding to the root view, so a later lookup of the root finds it.
    setRootTag(root);
    // Forces a first pass that binds everything.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside the 0x7 mask of executeBindings, so a full pass runs.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a pass is still owed.
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // viewModel is the only variable. Any other id returns false, and a value of the wrong type
    // fails the cast.
    if (BR.viewModel == variableId) {
      setViewModel((NUIArenaSignUpViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable NUIArenaSignUpViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Marks only the view-model bit, which is enough to pass the 0x7 mask.
        mDirtyFlags |= 0x2L;
    }
    // Lets observers of this binding know the view model changed.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // viewModel.error
    if (localFieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      // Returning true tells the caller a rebind is needed.
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Flags are taken and cleared under the lock, so a change arriving during the pass is kept
      // for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    NUIArenaSignUpViewModel viewModel = mViewModel;
    // 0x7 covers all three bits. Any error change, new model or full invalidation rebinds the
    // error.
    if ((dirtyFlags & 0x7L) != 0) {
      // viewModel.error.message: errorTextView, hidden without one
      ObservableField<NUIError> error = viewModel != null ? viewModel.getError() : null;
      // Moves slot 0's observation to the current model's error field. With no model, the
      // registration is dropped.
      updateRegistration(0, error);
      NUIError errorGet = error != null ? error.get() : null;
      // Passes a null message when there is no model or no error, and true as the adapter's third
      // argument.
      NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, errorGet != null ? errorGet.getMessage() : null, true);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
