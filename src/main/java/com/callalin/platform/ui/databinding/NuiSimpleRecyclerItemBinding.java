/*
 * Gives typed access to the text, icon, switch and container views of the nui_simple_recycler_item
 * layout, along with factories to inflate that layout or bind an existing tree. Factories without
 * a component argument forward DataBindingUtil.getDefaultComponent() to their deprecated variants,
 * and the resulting concrete binding fills the final fields once through the protected
 * constructor.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiSimpleRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout actionController;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Switch onOffSwitch;

  @NonNull
  public final ImageView rightArrowIcon;

  @NonNull
  public final TextView title;

  /**
   * Each view is stored as given; _localFieldCount tells the base class how many observable fields
   * the subclass tracks.
   */
  protected NuiSimpleRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout actionController, TextView desc, Switch onOffSwitch, ImageView rightArrowIcon,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionController = actionController;
    this.desc = desc;
    this.onOffSwitch = onOffSwitch;
    this.rightArrowIcon = rightArrowIcon;
    this.title = title;
  }

  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller must attach
    // the returned view.
    return ViewDataBinding.<NuiSimpleRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is inflated without parent layout parameters and is returned
    // detached.
    return ViewDataBinding.<NuiSimpleRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_item, null, false, component);
  }

  public static NuiSimpleRecyclerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static NuiSimpleRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a tree inflated from this layout.
    return (NuiSimpleRecyclerItemBinding)bind(component, view, R.layout.nui_simple_recycler_item);
  }
}
