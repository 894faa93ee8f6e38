/*
 * Wraps the mtk_image_activity layout in a binding that exposes no child views, only the
 * RelativeLayout root returned by getRoot; inflate and bind both produce it.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkImageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private MtkImageActivityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkImageActivityBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit null check is the only guard. It names
    // the parameter in the message instead of a resource id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view passed in that is not a RelativeLayout throws ClassCastException at this cast.
    return new MtkImageActivityBinding((RelativeLayout) rootView);
  }
}
