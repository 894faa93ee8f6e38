/*
 * Binds the consent popup layout to the popup reply and a click listener. Dirty bit 0x1 marks a
 * new reply, 0x2 a new listener and 0x4 a full invalidation. executeBindings reads the flags and
 * clears them under the lock. It rewrites the title, contents and negative label for 0x1 or 0x4,
 * and sets the listener on both buttons for 0x2 or 0x4. No observable fields are registered, so
 * only the setters and invalidateAll trigger a pass.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.npaccount.BR;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NuiUserConsentViewBindingImpl extends NuiUserConsentViewBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the bindings array. Slot 0 is the root.
    sViewsWithIds.put(com.callalin.npaccount.R.id.tvTitle, 1);
    sViewsWithIds.put(com.callalin.npaccount.R.id.scrollViewContents, 2);
    sViewsWithIds.put(com.callalin.npaccount.R.id.tvContents, 3);
    sViewsWithIds.put(com.callalin.npaccount.R.id.btnNegative, 4);
    sViewsWithIds.put(com.callalin.npaccount.R.id.btnPositive, 5);
  }

  public NuiUserConsentViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private NuiUserConsentViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: nothing is observed, the variables are plain values.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.ScrollView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Forces a first pass that binds both texts and listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 falls inside both the 0x5 and 0x6 masks, so a full pass runs both blocks.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports true only for the two known ids. A value of the wrong type fails its cast.
    boolean variableSet = true;
    if (BR.consentPopupResultSet == variableId) {
      setConsentPopupResultSet((NXPGetConsentPopupResponse) variable);
    }
    else if (BR.onClickListener == variableId) {
      setOnClickListener((NXClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setConsentPopupResultSet(@Nullable NXPGetConsentPopupResponse ConsentPopupResultSet) {
    this.mConsentPopupResultSet = ConsentPopupResultSet;
    synchronized(this) {
        // Marks only the reply bit, so the listeners are not reset.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.consentPopupResultSet);
    super.requestRebind();
  }

  @Override
  public void setOnClickListener(@Nullable NXClickListener OnClickListener) {
    this.mOnClickListener = OnClickListener;
    synchronized(this) {
        // Marks only the listener bit, so the texts are not rewritten.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.onClickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no registered observables there is nothing to track.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Flags are taken and cleared together, so a setter called during the pass schedules another
      // one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    NXPGetConsentPopupResponse consentPopupResultSet = mConsentPopupResultSet;
    // A null reply or null contents_info leads to null texts below, which empty the views.
    NXPGetConsentPopupResponse.ContentsInfo contentsInfo = consentPopupResultSet != null ? consentPopupResultSet.getContents_info() : null;
    // For example, after only setOnClickListener the flags are 0x2: 0x2 & 0x5 is 0, so the texts
    // stay, while 0x2 & 0x6 is 2, so the listeners are set.
    if ((dirtyFlags & 0x5L) != 0) {
      // consentPopupResultSet.contents_info: title, contents and the negative button's label
      this.tvTitle.setText(contentsInfo != null ? contentsInfo.getTitle() : null);
      this.tvContents.setText(contentsInfo != null ? contentsInfo.getContents() : null);
      this.btnNegative.setText(contentsInfo != null ? contentsInfo.getCancel_button_name() : null);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // Both buttons get the same listener, null when none was set.
      this.btnNegative.setOnClickListener(mOnClickListener);
      this.btnPositive.setOnClickListener(mOnClickListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
