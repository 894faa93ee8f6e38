/*
 * Holds typed references to the views of the nui_login_select_view_light layout and provides
 * static factories that either inflate that layout or wrap a view tree already inflated from it.
 * Each overload without a component argument passes DataBindingUtil.getDefaultComponent() to a
 * deprecated counterpart, which asks ViewDataBinding to build the concrete subclass. That subclass
 * fills every field once through the protected constructor. Because the fields are final, a
 * binding keeps pointing at the tree it was created for, and a new tree needs a new binding.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Abstract so that only the concrete subclass, which knows the slot of each view, can be created;
 * callers go through the static factories rather than a constructor.
 */
public abstract class NuiLoginSelectViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final View dividerLayout;

  @NonNull
  public final ConstraintLayout loginSelectLayout;

  @NonNull
  public final View loginSelectorTermsPolicyLayout;

  @NonNull
  public final ImageView loginTitleImage;

  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  @NonNull
  public final TextView tvLoginTitleArea;

  @NonNull
  public final TextView tvMessageArea;

  /**
   * Each view argument is stored as given, and _localFieldCount tells the base class how many
   * observable fields the subclass will track.
   */
  protected NuiLoginSelectViewLightBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnLoginHistory, ImageButton closeBtn, View dividerLayout,
      ConstraintLayout loginSelectLayout, View loginSelectorTermsPolicyLayout,
      ImageView loginTitleImage, RecyclerView midContainer, RecyclerView nexonPlayContainer,
      TextView tvLoginTitleArea, TextView tvMessageArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginHistory = btnLoginHistory;
    this.closeBtn = closeBtn;
    this.dividerLayout = dividerLayout;
    this.loginSelectLayout = loginSelectLayout;
    this.loginSelectorTermsPolicyLayout = loginSelectorTermsPolicyLayout;
    this.loginTitleImage = loginTitleImage;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
    this.tvLoginTitleArea = tvLoginTitleArea;
    this.tvMessageArea = tvMessageArea;
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller must add
    // the returned root view to a parent itself.
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout's root is inflated without parent layout parameters and is
    // left detached.
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, null, false, component);
  }

  public static NuiLoginSelectViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a tree inflated from this same layout.
    return (NuiLoginSelectViewLightBinding)bind(component, view, R.layout.nui_login_select_view_light);
  }
}
