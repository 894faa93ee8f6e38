/*
 * Gives typed access to the mtk_expanding_edit_text layout: an MTKRoundCornerLayout base and an
 * MTKEditText inside a ConstraintLayout root. Inflation always routes through bind, which resolves
 * base_layout before edit_text. bind refuses to build the binding if either lookup returns null.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class MtkExpandingEditTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout baseLayout;

  /**
   * Uses the same edit_text id as the dialog binding, but here the view must be an MTKEditText, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MTKEditText editText;

  private MtkExpandingEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout baseLayout, @NonNull MTKEditText editText) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.editText = editText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkExpandingEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_expanding_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkExpandingEditTextBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Checked first, so a tree that lacks both children reports base_layout in the exception.
      id = R.id.base_layout;
      MTKRoundCornerLayout baseLayout = rootView.findViewById(id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.edit_text;
      MTKEditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      // Only reached with both views found, so every field of the new binding is non-null.
      return new MtkExpandingEditTextBinding((ConstraintLayout) rootView, baseLayout, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
