/*
 * Gives typed access to the rank-order question layout: the rounded main container, the
 * rankOrderContainer LinearLayout, a reset button and a scroll view. inflate builds the layout and
 * hands its root to bind, which resolves the four views by id, throws on the first missing one and
 * casts the root to ConstraintLayout.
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

public final class ItemRankOrderViewHolderBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot, cast to ConstraintLayout in bind after all lookups.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout rankOrderContainer;

  /**
   * Typed as Button, so any Button subclass at reset_button binds; a view of another type throws
   * ClassCastException in bind.
   */
  @NonNull
  public final Button resetButton;

  @NonNull
  public final ScrollView scrollView;

  private ItemRankOrderViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull LinearLayout rankOrderContainer,
      @NonNull Button resetButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.rankOrderContainer = rankOrderContainer;
    this.resetButton = resetButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off during inflation so the returned view is the layout root, not the parent;
    // attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rank_order_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankOrderViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is main_container, rank_order_container, reset_button, scroll_view; the
    // exception names only the first that is absent.
    missingId: {
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rank_order_container;
      LinearLayout rankOrderContainer = rootView.findViewById(id);
      if (rankOrderContainer == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      return new ItemRankOrderViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          rankOrderContainer, resetButton, scrollView);
    }
    // Reached only by a break, with id holding the missing view's id; its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
