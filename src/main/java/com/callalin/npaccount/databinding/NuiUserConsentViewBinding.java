/*
 * Gives typed access to the consent popup layout's title, scrolling contents and two buttons. It
 * holds two bindable variables: the popup reply, whose contents_info fills the texts, and the
 * click listener for both buttons. Their setters are left to the subclass. inflate builds the
 * layout and its binding together. bind attaches a binding to an already inflated view, through
 * the default component and the layout's tag check.
 */
package com.callalin.npaccount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Holds the views of nui_user_consent_view: the popup's title and contents (from
 * consentPopupResultSet) and its two buttons, whose clicks go to onClickListener.
 */
public abstract class NuiUserConsentViewBinding extends ViewDataBinding {
  /**
   * The button whose label comes from the popup's cancel button name.
   */
  @NonNull
  public final Button btnNegative;

  /**
   * Shares the click listener with btnNegative. Its label is not set by the binding.
   */
  @NonNull
  public final Button btnPositive;

  /**
   * Holds tvContents so long contents can scroll.
   */
  @NonNull
  public final ScrollView scrollViewContents;

  @NonNull
  public final TextView tvContents;

  @NonNull
  public final TextView tvTitle;

  /**
   * Set only through the subclass setter. A null value empties the texts on the next pass.
   */
  @Bindable
  protected NXPGetConsentPopupResponse mConsentPopupResultSet;

  /**
   * One listener serves both buttons.
   */
  @Bindable
  protected NXClickListener mOnClickListener;

  /**
   * Views arrive from the subclass's bindings array.
   */
  protected NuiUserConsentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, ScrollView scrollViewContents, TextView tvContents,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.scrollViewContents = scrollViewContents;
    this.tvContents = tvContents;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the reply and schedule a rebind of the texts.
   */
  public abstract void setConsentPopupResultSet(@Nullable NXPGetConsentPopupResponse consentPopupResultSet);

  @Nullable
  public NXPGetConsentPopupResponse getConsentPopupResultSet() {
    return mConsentPopupResultSet;
  }

  /**
   * Implementations store the listener and schedule a rebind of the buttons' click listeners.
   */
  public abstract void setOnClickListener(@Nullable NXClickListener onClickListener);

  @Nullable
  public NXClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates nui_user_consent_view with the default binding component, attaching to root only
    // when attachToRoot is true.
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiUserConsentViewBinding bind(@NonNull View view) {
    // Goes through the mapper, which throws if the view's tag is not this layout's "_0" tag, then
    // casts the result.
    return (NuiUserConsentViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_user_consent_view);
  }
}
