/*
 * Gives typed access to the mtk_bottom_confirm_botton_layout views: a confirm Button and a loading
 * ProgressBar under a ConstraintLayout root. The static inflate overloads build the view tree and
 * delegate to bind. bind checks both ids in turn and throws before construction if either is
 * absent.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkBottomConfirmBottonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null by construction: the private constructor is reached only from bind, after this view's
   * lookup has succeeded.
   */
  @NonNull
  public final Button confirmButtonInternal;

  @NonNull
  public final ProgressBar loadingSpinner;

  private MtkBottomConfirmBottonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button confirmButtonInternal, @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.confirmButtonInternal = confirmButtonInternal;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkBottomConfirmBottonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkBottomConfirmBottonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_bottom_confirm_botton_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkBottomConfirmBottonLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // The button is looked up first. If it is missing, the spinner lookup is skipped and the
      // message names confirm_button_internal.
      id = R.id.confirm_button_internal;
      Button confirmButtonInternal = rootView.findViewById(id);
      if (confirmButtonInternal == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = rootView.findViewById(id);
      if (loadingSpinner == null) {
        break missingId;
      }

      return new MtkBottomConfirmBottonLayoutBinding((ConstraintLayout) rootView,
          confirmButtonInternal, loadingSpinner);
    }
    // Runs only after a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
