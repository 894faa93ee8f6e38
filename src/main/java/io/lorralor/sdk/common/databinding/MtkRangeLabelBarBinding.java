/*
 * Inflates or wraps the range label bar layout and keeps typed references to its root and its two
 * inner LinearLayouts. Both inflate forms end in bind, which looks up each required child by id
 * and throws if one is absent, so a binding that gets built always holds non-null views.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.callalin.fmja.R;

/**
 * Holds the views of mtk_range_label_bar (MTKRangeLabelBar). The given R classes have no id for
 * that layout, so this binding reads the app's generated R.
 */
public final class MtkRangeLabelBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dotLayout;

  @NonNull
  public final LinearLayout numLayout;

  private MtkRangeLabelBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dotLayout,
      @NonNull LinearLayout numLayout) {
    this.rootView = rootView;
    this.dotLayout = dotLayout;
    this.numLayout = numLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkRangeLabelBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkRangeLabelBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so the root returned is the layout's
    // own view. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.mtk_range_label_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkRangeLabelBarBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it names the child that was not found.
    int id;
    missingId: {
      id = R.id.dot_layout;
      LinearLayout dotLayout = rootView.findViewById(id);
      if (dotLayout == null) {
        break missingId;
      }

      id = R.id.num_layout;
      LinearLayout numLayout = rootView.findViewById(id);
      if (numLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new MtkRangeLabelBarBinding((LinearLayout) rootView, dotLayout, numLayout);
    }
    // getResourceName turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
