/*
 * Binds the item_constant_sum_cell layout, which puts a number field with prefix and suffix text
 * inside a ConstraintLayout root. bind looks up ev_number, ll_text_container, tv_prefix and
 * tv_suffix in that order and throws a NullPointerException naming the first missing id.
 * itemConstantSum and getRoot return the same instance, because both are filled from the root view
 * rather than from a child lookup.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemConstantSumCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKEditText evNumber;

  /**
   * This is the same object as rootView, not a separate child, so changes made through it apply to
   * the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout itemConstantSum;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvPrefix;

  @NonNull
  public final LorralorTextView tvSuffix;

  private ItemConstantSumCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKEditText evNumber, @NonNull ConstraintLayout itemConstantSum,
      @NonNull LinearLayout llTextContainer, @NonNull TextView tvPrefix,
      @NonNull LorralorTextView tvSuffix) {
    this.rootView = rootView;
    this.evNumber = evNumber;
    this.itemConstantSum = itemConstantSum;
    this.llTextContainer = llTextContainer;
    this.tvPrefix = tvPrefix;
    this.tvSuffix = tvSuffix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConstantSumCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConstantSumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching is done by addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_constant_sum_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConstantSumCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast to ConstraintLayout right after this check, before the other ids are
      // examined. A non-ConstraintLayout root that has ev_number therefore throws
      // ClassCastException first. If ev_number itself is missing, the NullPointerException comes
      // before the cast.
      id = R.id.ev_number;
      MTKEditText evNumber = rootView.findViewById(id);
      if (evNumber == null) {
        break missingId;
      }

      // The root itself is the item_constant_sum view
      ConstraintLayout itemConstantSum = (ConstraintLayout) rootView;

      id = R.id.ll_text_container;
      LinearLayout llTextContainer = rootView.findViewById(id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_prefix;
      TextView tvPrefix = rootView.findViewById(id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = R.id.tv_suffix;
      LorralorTextView tvSuffix = rootView.findViewById(id);
      if (tvSuffix == null) {
        break missingId;
      }

      // The cast repeats the one done for itemConstantSum, so both arguments refer to the same
      // view.
      return new ItemConstantSumCellBinding((ConstraintLayout) rootView, evNumber,
          itemConstantSum, llTextContainer, tvPrefix, tvSuffix);
    }
    // id holds the last id assigned before the break, which is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
