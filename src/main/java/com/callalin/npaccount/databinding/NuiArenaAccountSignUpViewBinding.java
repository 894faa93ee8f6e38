/*
 * Gives typed access to the views of the Arena sign-up layout and holds its bindable view model.
 * The email and password fields are nested bindings of the input component, reached through their
 * inputEditText. Setting the view model is left to the subclass, which also keeps errorTextView in
 * step with it. The getter returns whatever that setter last stored.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel;

/**
 * Holds the views of nui_arena_account_sign_up_view; errorTextView shows the error of viewModel.
 */
public abstract class NuiArenaAccountSignUpViewBinding extends ViewDataBinding {
  @NonNull
  public final Button createBtn;

  /**
   * A nested binding of an included input component. Its EditText is emailComponent.inputEditText.
   */
  @NonNull
  public final NuiArenaInputComponentBinding emailComponent;

  @NonNull
  public final TextView errorTextView;

  /**
   * A second instance of the same input component, for the password.
   */
  @NonNull
  public final NuiArenaInputComponentBinding passwordComponent;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView termsNoticeTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Written only by the subclass's setter and read back by getViewModel.
   */
  @Bindable
  protected NUIArenaSignUpViewModel mViewModel;

  /**
   * _localFieldCount is how many observables the subclass may register. The views are handed in
   * ready-made from the subclass's bindings array.
   */
  protected NuiArenaAccountSignUpViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button createBtn, NuiArenaInputComponentBinding emailComponent, TextView errorTextView,
      NuiArenaInputComponentBinding passwordComponent, TextView subTitleTextView, TextView termsNoticeTextView,
      TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createBtn = createBtn;
    this.emailComponent = emailComponent;
    this.errorTextView = errorTextView;
    this.passwordComponent = passwordComponent;
    this.subTitleTextView = subTitleTextView;
    this.termsNoticeTextView = termsNoticeTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Implementations store the model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable NUIArenaSignUpViewModel viewModel);

  @Nullable
  public NUIArenaSignUpViewModel getViewModel() {
    return mViewModel;
  }
}
