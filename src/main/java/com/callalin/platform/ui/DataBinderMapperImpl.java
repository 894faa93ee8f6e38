package com.callalin.platform.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform UI's data binding mapper: the binding of each of its data-bound layouts, found by
 * the root's tag ("layout/<name>_0") that the layout carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_NUILOGINSELECTVIEWLIGHT = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_login_select_view_light, LAYOUT_NUILOGINSELECTVIEWLIGHT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == LAYOUT_NUILOGINSELECTVIEWLIGHT) {
                if ("layout/nui_login_select_view_light_0".equals(tag)) {
                    return new NuiLoginSelectViewLightBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for nui_login_select_view_light is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/nui_login_select_view_light_0".equals(tag) ? R.layout.nui_login_select_view_light : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
