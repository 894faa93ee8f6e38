/*
 * Turns a data-bound layout of the account SDK into its binding object, and maps tags and variable
 * ids back to names. getDataBinder looks the layout id up in a private table, checks the root
 * view's tag and builds the matching binding. getLayoutId does the reverse lookup from tag to
 * layout id. convertBrIdToString names variable ids. collectDependencies adds the base-adapters
 * mapper, so ids this mapper does not know can be answered there.
 */
package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.databinding.NuiArenaAccountSignUpViewBindingImpl;
import com.callalin.npaccount.databinding.NuiUserConsentViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapper of the account SDK: makes the binding of each of its data-bound layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an unknown key, which
   * getDataBinder treats as not found.
   */
  private static final int LAYOUT_NUIUSERCONSENTVIEW = 1;

  private static final int LAYOUT_NUIARENAACCOUNTSIGNUPVIEW = 2;

  /**
   * Maps each resource layout id to a local code, sized for the two layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_view, LAYOUT_NUIUSERCONSENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_sign_up_view, LAYOUT_NUIARENAACCOUNTSIGNUPVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout and its variant, and is checked before any binding is
      // built.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be bound, so this fails loudly rather than
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NUIUSERCONSENTVIEW: {
          // Only the "_0" variant tag is accepted. Any other tag for this layout throws below.
          if ("layout/nui_user_consent_view_0".equals(tag)) {
            return new NuiUserConsentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTSIGNUPVIEW: {
          // Same check for the sign-up layout: only its "_0" tag builds the binding.
          if ("layout/nui_arena_account_sign_up_view_0".equals(tag)) {
            return new NuiArenaAccountSignUpViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_sign_up_view is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of its layouts is a merge of several roots.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag counts as unknown, 0, the same as an unlisted tag.
    if (tag == null) {
      return 0;
    }
    // The boxed lookup may be null for an unlisted tag, which is mapped to 0 below.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Unlisted ids, such as 5, yield null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper is added on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its table is filled when the class is first used, on the first name lookup.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.consentPopupResultSet, "consentPopupResultSet");
      sKeys.put(BR.onClickListener, "onClickListener");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The inverse of the layout table, keyed by the same tags getDataBinder checks.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/nui_user_consent_view_0", R.layout.nui_user_consent_view);
      sKeys.put("layout/nui_arena_account_sign_up_view_0", R.layout.nui_arena_account_sign_up_view);
    }
  }
}
