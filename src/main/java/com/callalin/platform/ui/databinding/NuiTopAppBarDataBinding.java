/*
 * Declares the binding of the top app bar layout with its close button and title, leaving the
 * binding work to the library's implementation class. Both bind methods end in the library's bind
 * with this layout id, and the result is cast to this type; the one-argument form uses the default
 * binding component.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Holds the views of nui_top_app_bar_data: the bar's title and its close button.
 */
public abstract class NuiTopAppBarDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView title;

  protected NuiTopAppBarDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeBtn, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.title = title;
  }

  public static NuiTopAppBarDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static NuiTopAppBarDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiTopAppBarDataBinding)bind(component, view, R.layout.nui_top_app_bar_data);
  }
}
