/*
 * Exposes the description text and the header container of nui_simple_list_header_item, and offers
 * the inflate and bind factories for that layout. Every call without a component argument passes
 * DataBindingUtil.getDefaultComponent() on, and the concrete binding this produces sets both final
 * fields once through the protected constructor.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiSimpleListHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ConstraintLayout simpleListHeaderView;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; both views are stored
   * as given.
   */
  protected NuiSimpleListHeaderItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView description, ConstraintLayout simpleListHeaderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.simpleListHeaderView = simpleListHeaderView;
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller must attach
    // the returned view.
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is inflated without parent layout parameters and is returned
    // detached.
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, null, false, component);
  }

  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of a tree inflated from this layout.
    return (NuiSimpleListHeaderItemBinding)bind(component, view, R.layout.nui_simple_list_header_item);
  }
}
