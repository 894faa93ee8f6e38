/*
 * Concrete binding for the light login selector layout. A static table assigns ten view ids to
 * slots of the array that mapBindings fills, and the constructor hands those slots to the parent's
 * fields while keeping the two id-less containers itself. No variables or observable fields are
 * bound, so the dirty flag only records that a pass was requested, and executeBindings just clears
 * it.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiLoginSelectViewLightBindingImpl extends NuiLoginSelectViewLightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 hold the root and an inner container without ids, so ids start at slot 2;
        // the count of 12 passed to mapBindings covers indices 0 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider_layout, 2);
        sViewsWithIds.put(R.id.login_selector_terms_policy_layout, 3);
        sViewsWithIds.put(R.id.loginSelectLayout, 4);
        sViewsWithIds.put(R.id.closeBtn, 5);
        sViewsWithIds.put(R.id.login_title_image, 6);
        sViewsWithIds.put(R.id.tvLoginTitleArea, 7);
        sViewsWithIds.put(R.id.tvMessageArea, 8);
        sViewsWithIds.put(R.id.midContainer, 9);
        sViewsWithIds.put(R.id.nexonPlayContainer, 10);
        sViewsWithIds.put(R.id.btnLoginHistory, 11);
    }
    // views
    @NonNull
    private final com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public NuiLoginSelectViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NuiLoginSelectViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed. Each cast must match the view stored at that
        // slot, so changing a slot number in the table would break these casts.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[5]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView) bindings[0];
        // Clears the tag that mapBindings used to locate this view, which has no id.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // This runs after the field initializer has set every bit, narrowing the flags to 0x1 and
        // scheduling the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending; after construction, only invalidateAll sets one.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, the pass only resets the flags, so hasPendingBindings stays
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
