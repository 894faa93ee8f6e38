/*
 * Gives typed access to the range question layout: a control container, the rounded main
 * container, a scroll view and the MTKRangeSeekBarLayout. inflate builds the layout and hands its
 * root to bind, which resolves the four views by id, throws NullPointerException naming the first
 * missing one, and casts the root to ConstraintLayout.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;
import io.lorralor.sdk.sectionsurvey.custom.MTKRangeSeekBarLayout;

public final class ItemRangeViewHolderBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; its type is fixed by the cast at the end of bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlContainer;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The view at seek_bar_layout must be an MTKRangeSeekBarLayout or a subclass; findViewById's
   * result is cast on assignment, so another type throws ClassCastException.
   */
  @NonNull
  public final MTKRangeSeekBarLayout seekBarLayout;

  private ItemRangeViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlContainer, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull MTKRangeSeekBarLayout seekBarLayout) {
    this.rootView = rootView;
    this.controlContainer = controlContainer;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.seekBarLayout = seekBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, as addView is called on it after inflation.
    View root = inflater.inflate(R.layout.item_range_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRangeViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out with id set to that view; with controlContainer missing,
    // the other three are never searched.
    missingId: {
      id = R.id.control_container;
      LinearLayout controlContainer = rootView.findViewById(id);
      if (controlContainer == null) {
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

      id = R.id.seek_bar_layout;
      MTKRangeSeekBarLayout seekBarLayout = rootView.findViewById(id);
      if (seekBarLayout == null) {
        break missingId;
      }

      return new ItemRangeViewHolderBinding((ConstraintLayout) rootView, controlContainer,
          mainContainer, scrollView, seekBarLayout);
    }
    // Builds the message from the resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
