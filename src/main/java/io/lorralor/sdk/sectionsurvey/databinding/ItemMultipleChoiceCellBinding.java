/*
 * Holds typed references to the views of one multiple-choice cell: checkbox and radio button,
 * choice text and image, a loading indicator, a text entry, and a rank box with its number.
 * inflate builds the layout and passes the root to bind, which can also wrap a root inflated
 * elsewhere. bind resolves each view by id and throws on the first one missing. Every public field
 * is non-null once construction succeeds, and cellMultipleChoiceMainLayout is the root itself
 * rather than a child found by id.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;

import io.lorralor.sdk.common.custom.widget.MTKEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemMultipleChoiceCellBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; it is the same object as cellMultipleChoiceMainLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Taken from the root by cast, not by findViewById, so changes made through it affect the view
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cellMultipleChoiceMainLayout;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final RoundedImageView choiceImageView;

  @NonNull
  public final TextView choiceText;

  @NonNull
  public final CircularProgressIndicator circularLoading;

  @NonNull
  public final RelativeLayout imageAndChoiceContainer;

  /**
   * Required like every other child: a cell layout without last_text_entry cannot be bound at all.
   */
  @NonNull
  public final MTKEditText lastTextEntry;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final MTKRoundCornerLayout rankBoxLayout;

  @NonNull
  public final TextView rankNumber;

  private ItemMultipleChoiceCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cellMultipleChoiceMainLayout, @NonNull MaterialCheckBox checkbox,
      @NonNull RoundedImageView choiceImageView, @NonNull TextView choiceText,
      @NonNull CircularProgressIndicator circularLoading,
      @NonNull RelativeLayout imageAndChoiceContainer, @NonNull MTKEditText lastTextEntry,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull MaterialRadioButton radioButton,
      @NonNull MTKRoundCornerLayout rankBoxLayout, @NonNull TextView rankNumber) {
    this.rootView = rootView;
    this.cellMultipleChoiceMainLayout = cellMultipleChoiceMainLayout;
    this.checkbox = checkbox;
    this.choiceImageView = choiceImageView;
    this.choiceText = choiceText;
    this.circularLoading = circularLoading;
    this.imageAndChoiceContainer = imageAndChoiceContainer;
    this.lastTextEntry = lastTextEntry;
    this.mainContainer = mainContainer;
    this.radioButton = radioButton;
    this.rankBoxLayout = rankBoxLayout;
    this.rankNumber = rankNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams; attachToParent true needs a non-null parent,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_multiple_choice_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultipleChoiceCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before missing views are checked.
      ConstraintLayout cellMultipleChoiceMainLayout = (ConstraintLayout) rootView;

      // Lookups run in alphabetical id order; the first null result exits the block with id still
      // holding that view's id, so later views go unchecked.
      id = R.id.checkbox;
      MaterialCheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.choice_image_view;
      RoundedImageView choiceImageView = rootView.findViewById(id);
      if (choiceImageView == null) {
        break missingId;
      }

      id = R.id.choice_text;
      TextView choiceText = rootView.findViewById(id);
      if (choiceText == null) {
        break missingId;
      }

      id = R.id.circular_loading;
      CircularProgressIndicator circularLoading = rootView.findViewById(id);
      if (circularLoading == null) {
        break missingId;
      }

      id = R.id.image_and_choice_container;
      RelativeLayout imageAndChoiceContainer = rootView.findViewById(id);
      if (imageAndChoiceContainer == null) {
        break missingId;
      }

      id = R.id.last_text_entry;
      MTKEditText lastTextEntry = rootView.findViewById(id);
      if (lastTextEntry == null) {
        break missingId;
      }

      // findViewById returns the first match in the hierarchy, so if main_container occurs twice
      // in this cell only one of them is bound.
      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.radio_button;
      MaterialRadioButton radioButton = rootView.findViewById(id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.rank_box_layout;
      MTKRoundCornerLayout rankBoxLayout = rootView.findViewById(id);
      if (rankBoxLayout == null) {
        break missingId;
      }

      id = R.id.rank_number;
      TextView rankNumber = rootView.findViewById(id);
      if (rankNumber == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail here, since the same cast already succeeded
      // above.
      return new ItemMultipleChoiceCellBinding((ConstraintLayout) rootView,
          cellMultipleChoiceMainLayout, checkbox, choiceImageView, choiceText, circularLoading,
          imageAndChoiceContainer, lastTextEntry, mainContainer, radioButton, rankBoxLayout,
          rankNumber);
    }
    // Reached only by a break; getResourceName turns the id into its package:id/name form, so a
    // missing checkbox yields a message ending in id/checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
