/*
 * Wraps the Arena input component's root FrameLayout and its one EditText, found by id. Instances
 * come only from bind.
 */
package com.callalin.npaccount.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.callalin.npaccount.R;

/**
 * Holds the views of nui_arena_input_component: its input.
 */
public final class NuiArenaInputComponentBinding implements ViewBinding {
  /**
   * getRoot returns it; it must be the component's root, not a child.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText inputEditText;

  /**
   * Private, so instances come only through bind.
   */
  private NuiArenaInputComponentBinding(@NonNull FrameLayout rootView, @NonNull EditText inputEditText) {
    this.rootView = rootView;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiArenaInputComponentBinding bind(@NonNull View rootView) {
    // The view passed in must be a FrameLayout, or the cast throws. The EditText is looked up by
    // its id inside it.
    return new NuiArenaInputComponentBinding((FrameLayout) rootView, rootView.findViewById(R.id.inputEditText));
  }
}
