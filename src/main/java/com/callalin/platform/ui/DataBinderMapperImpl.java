/*
 * Makes the data binding for each data-bound layout of the platform UI. getDataBinder maps a
 * layout resource id to a local number, checks the root view's tag and builds the matching binding
 * class. getLayoutId answers the reverse lookup from tag to layout, and convertBrIdToString from
 * BR id to name. Unknown layouts give null or 0, and collectDependencies supplies the base
 * adapters' mapper from the data binding library.
 */
package com.callalin.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapper of the platform UI: makes the binding of each of its data-bound layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 marks a
   * layout this mapper does not build.
   */
  private static final int LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW = 1;

  private static final int LAYOUT_NUITOPAPPBARDATA = 2;

  private static final int LAYOUT_NUILOGINSELECTVIEWLIGHT = 3;

  private static final int LAYOUT_NUISIMPLERECYCLERITEM = 4;

  private static final int LAYOUT_NUISIMPLERECYCLERVIEW = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_rich_content_terms_agreement_view, LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_top_app_bar_data, LAYOUT_NUITOPAPPBARDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_login_select_view_light, LAYOUT_NUILOGINSELECTVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_item, LAYOUT_NUISIMPLERECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_view, LAYOUT_NUISIMPLERECYCLERVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag is required: the binding class is chosen by the tag's text, not by the layout id
        // alone.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NUIRICHCONTENTTERMSAGREEMENTVIEW: {
          if ("layout/nui_rich_content_terms_agreement_view_0".equals(tag)) {
            return new NuiRichContentTermsAgreementViewBindingImpl(component, view);
          }
          // A view of this layout whose tag is not the expected text is rejected instead of being
          // bound.
          throw new IllegalArgumentException("The tag for nui_rich_content_terms_agreement_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUITOPAPPBARDATA: {
          if ("layout/nui_top_app_bar_data_0".equals(tag)) {
            return new NuiTopAppBarDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_top_app_bar_data is invalid. Received: " + tag);
        }
        case  LAYOUT_NUILOGINSELECTVIEWLIGHT: {
          if ("layout/nui_login_select_view_light_0".equals(tag)) {
            return new NuiLoginSelectViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_login_select_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLERECYCLERITEM: {
          if ("layout/nui_simple_recycler_item_0".equals(tag)) {
            return new NuiSimpleRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLERECYCLERVIEW: {
          if ("layout/nui_simple_recycler_view_0".equals(tag)) {
            return new NuiSimpleRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_view is invalid. Received: " + tag);
        }
      }
    }
    // Layout ids missing from the lookup end here with no binding.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of its layouts is a merge of several roots.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Tags this module does not know give 0, the same answer as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id not in the table; the only names are BR._all (0) and
    // viewModel (34).
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters' mapper from the data binding library, which the framework also asks for
    // layouts this mapper does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder, the table is built when it is first used rather than when the mapper class
   * loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      // Each key is the tag that getDataBinder checks for the same layout, so the two tables must
      // change together.
      sKeys.put("layout/nui_rich_content_terms_agreement_view_0", R.layout.nui_rich_content_terms_agreement_view);
      sKeys.put("layout/nui_top_app_bar_data_0", R.layout.nui_top_app_bar_data);
      sKeys.put("layout/nui_login_select_view_light_0", R.layout.nui_login_select_view_light);
      sKeys.put("layout/nui_simple_recycler_item_0", R.layout.nui_simple_recycler_item);
      sKeys.put("layout/nui_simple_recycler_view_0", R.layout.nui_simple_recycler_view);
    }
  }
}
