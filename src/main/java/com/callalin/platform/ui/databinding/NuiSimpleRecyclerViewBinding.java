/*
 * Exposes the divider, list and top container views of nui_simple_recycler_view, and provides
 * factories to inflate that layout or bind an existing tree. Each factory without a component
 * argument forwards DataBindingUtil.getDefaultComponent() to its deprecated variant, and the
 * concrete binding this produces sets the final fields once.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiSimpleRecyclerViewBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView simpleListView;

  @NonNull
  public final View topContainer;

  /**
   * The views are stored as given; _localFieldCount tells the base class how many observable
   * fields the subclass tracks.
   */
  protected NuiSimpleRecyclerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, RecyclerView simpleListView, View topContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.simpleListView = simpleListView;
    this.topContainer = topContainer;
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller must attach
    // the returned view.
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is inflated without parent layout parameters and is returned
    // detached.
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, null, false, component);
  }

  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a tree inflated from this layout.
    return (NuiSimpleRecyclerViewBinding)bind(component, view, R.layout.nui_simple_recycler_view);
  }
}
