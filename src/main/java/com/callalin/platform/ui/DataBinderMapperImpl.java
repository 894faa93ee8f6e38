package com.callalin.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The platform UI's data-bound layouts and their bindings (as data binding's build step writes it):
 * a layout's root carries the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_NUISIMPLERECYCLERITEM = 1;
  private static final int LAYOUT_NUISIMPLERECYCLERVIEW = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_item, LAYOUT_NUISIMPLERECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_view, LAYOUT_NUISIMPLERECYCLERVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_NUISIMPLERECYCLERITEM:
          if ("layout/nui_simple_recycler_item_0".equals(tag)) {
            return new NuiSimpleRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_item is invalid. Received: " + tag);
        case LAYOUT_NUISIMPLERECYCLERVIEW:
          if ("layout/nui_simple_recycler_view_0".equals(tag)) {
            return new NuiSimpleRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_view is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/nui_simple_recycler_item_0", R.layout.nui_simple_recycler_item);
      sKeys.put("layout/nui_simple_recycler_view_0", R.layout.nui_simple_recycler_view);
    }
  }
}
