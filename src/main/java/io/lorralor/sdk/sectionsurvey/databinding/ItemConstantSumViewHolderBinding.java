/*
 * Binds the item_constant_sum_view_holder layout, whose root is a ConstraintLayout, to typed
 * references for a LinearLayout container, a rounded main container, a ScrollView and a TextView
 * for the total number. Inflating passes the root to bind. bind checks constant_sum_container,
 * main_container, scroll_view and tv_totalNumber in that order. The first missing id stops the
 * checks and is named in a NullPointerException; the root is cast only after all four are found.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemConstantSumViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout constantSumContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvTotalNumber;

  private ItemConstantSumViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout constantSumContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull TextView tvTotalNumber) {
    this.rootView = rootView;
    this.constantSumContainer = constantSumContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.tvTotalNumber = tvTotalNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConstantSumViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConstantSumViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root, not the parent, so bind searches the right tree. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_constant_sum_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConstantSumViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // For example, if main_container is absent, id equals R.id.main_container at the break. The
    // message names it, even though scroll_view and tv_totalNumber were never looked up.
    missingId: {
      id = R.id.constant_sum_container;
      LinearLayout constantSumContainer = rootView.findViewById(id);
      if (constantSumContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_totalNumber;
      TextView tvTotalNumber = rootView.findViewById(id);
      if (tvTotalNumber == null) {
        break missingId;
      }

      // Reached only with all four children found. A root that is not a ConstraintLayout throws
      // ClassCastException here rather than the missing-view exception.
      return new ItemConstantSumViewHolderBinding((ConstraintLayout) rootView, constantSumContainer,
          mainContainer, scrollView, tvTotalNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
