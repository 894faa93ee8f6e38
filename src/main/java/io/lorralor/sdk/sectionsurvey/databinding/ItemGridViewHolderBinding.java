/*
 * Binds the item_grid_view_holder layout, whose root is a ConstraintLayout, to typed references
 * for a Button, two LinearLayout containers, a rounded main container and a ScrollView. The
 * inflate overloads create the layout and pass its root to bind. bind looks up
 * btn_open_grid_answer, grids_container, ll_completed_container, main_container and scroll_view in
 * that order. It returns an immutable instance only when all five exist, and otherwise throws a
 * NullPointerException naming the first absent id.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemGridViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpenGridAnswer;

  @NonNull
  public final LinearLayout gridsContainer;

  @NonNull
  public final LinearLayout llCompletedContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemGridViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenGridAnswer, @NonNull LinearLayout gridsContainer,
      @NonNull LinearLayout llCompletedContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnOpenGridAnswer = btnOpenGridAnswer;
    this.gridsContainer = gridsContainer;
    this.llCompletedContainer = llCompletedContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGridViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGridViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than the parent, which bind needs. Attaching
    // happens through addView below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_grid_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out with id set to its own resource id. If both grids_container and
    // scroll_view are absent, only grids_container is reported, because the lookups stop there.
    missingId: {
      id = R.id.btn_open_grid_answer;
      Button btnOpenGridAnswer = rootView.findViewById(id);
      if (btnOpenGridAnswer == null) {
        break missingId;
      }

      id = R.id.grids_container;
      LinearLayout gridsContainer = rootView.findViewById(id);
      if (gridsContainer == null) {
        break missingId;
      }

      id = R.id.ll_completed_container;
      LinearLayout llCompletedContainer = rootView.findViewById(id);
      if (llCompletedContainer == null) {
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

      // The ConstraintLayout cast happens only after all five lookups pass. A root of another type
      // surfaces as ClassCastException here.
      return new ItemGridViewHolderBinding((ConstraintLayout) rootView, btnOpenGridAnswer,
          gridsContainer, llCompletedContainer, mainContainer, scrollView);
    }
    // Converts the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
