/*
 * Gives typed access to the multiple-choice question layout: the rounded main container, the
 * multipleChoiceContainer LinearLayout and the scroll view. inflate builds the layout and hands
 * its root to bind, which looks up the three views by id, throws on the first missing one and
 * casts the root to ConstraintLayout.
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

public final class ItemMultipleChoiceViewHolderBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot, fixed to ConstraintLayout by the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout multipleChoiceContainer;

  @NonNull
  public final ScrollView scrollView;

  private ItemMultipleChoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout multipleChoiceContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.multipleChoiceContainer = multipleChoiceContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly
    // after inflation.
    View root = inflater.inflate(R.layout.item_multiple_choice_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run main_container, multiple_choice_container, scroll_view; if the last two are both
    // absent, only multiple_choice_container is named in the exception.
    missingId: {
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.multiple_choice_container;
      LinearLayout multipleChoiceContainer = rootView.findViewById(id);
      if (multipleChoiceContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The root cast follows the lookups, so a missing view is reported ahead of a wrong root
      // type.
      return new ItemMultipleChoiceViewHolderBinding((ConstraintLayout) rootView, mainContainer,
          multipleChoiceContainer, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
