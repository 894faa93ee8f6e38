/*
 * Data-binding mapper for this module, which registers no binding layouts of its own. Both layout
 * lookup tables are empty, so getDataBinder always returns null, getLayoutId always returns 0, and
 * actual bindings come from the mappers returned by collectDependencies. convertBrIdToString turns
 * a variable id into its name through InnerBrLookup, whose entries mirror the constants in BR.
 */
package jp.co.callalin.fmja;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  DataBinderMapper Impl class
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and the table is empty, so internalId is
    // always 0 and the tag check below never runs.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] access below against a null or empty array.
    if (views == null || views.length == 0) {
        return null;
    }
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map is empty, so every tag gets null here and 0 is returned; 0 means no layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 34.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.callalin.npaccount.DataBinderMapperImpl());
    result.add(new com.callalin.platform.ui.DataBinderMapperImpl());
    result.add(new io.lorralor.android.apptest.DataBinderMapperImpl());
    result.add(new io.lorralor.sdk.common.DataBinderMapperImpl());
    result.add(new io.lorralor.sdk.sectionsurvey.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Capacity 35 covers keys 0 to 34, one entry per BR constant.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(35);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "banner");
      sKeys.put(2, "checked");
      sKeys.put(3, "commonTitleBarInfo");
      sKeys.put(4, "consentPopupResultSet");
      sKeys.put(5, "currentPage");
      sKeys.put(6, "displayName");
      sKeys.put(7, "hasTitleBar");
      sKeys.put(8, "isEmailInfoShown");
      sKeys.put(9, "isEmailShown");
      sKeys.put(10, "isNoData");
      sKeys.put(11, "isSwitchEnabled");
      sKeys.put(12, "isThreadEmpty");
      sKeys.put(13, "isUserAgreement");
      sKeys.put(14, "lastPage");
      sKeys.put(15, "linkTitle");
      sKeys.put(16, "loginHistory");
      sKeys.put(17, "loginHistoryAlertType");
      sKeys.put(18, "loginHistoryExposureState");
      sKeys.put(19, "loginHistoryVisibility");
      sKeys.put(20, "loginType");
      sKeys.put(21, "mainBannerWidth");
      sKeys.put(22, "npaCode");
      sKeys.put(23, "onClickListener");
      sKeys.put(24, "onClickShowAccountEmailInfo");
      sKeys.put(25, "orientation");
      sKeys.put(26, "progressVisibility");
      sKeys.put(27, "termsItem");
      sKeys.put(28, "textChangeListener");
      sKeys.put(29, "thread");
      sKeys.put(30, "threadAuthor");
      sKeys.put(31, "title");
      sKeys.put(32, "type");
      sKeys.put(33, "userConsentInfo");
      sKeys.put(34, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
