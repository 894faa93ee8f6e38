/*
 * Binds the section button bar layout to typed final fields. Its root is a LinearLayout holding
 * previous, next, skip, previous-section and complete MaterialButtons, plus a circular progress
 * spinner inside its own container. Instances come only from inflate or bind. inflate builds the
 * tree from the layout resource and delegates to bind, which requires every one of these views and
 * throws NullPointerException naming the first absent id. The binding holds no state beyond these
 * view references.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sdk.sectionsurvey.R;

public final class ButtonContainerForSectionBinding implements ViewBinding {
  /**
   * Same object as questionActionButtonContainer; both refer to the inflated root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainerLayout;

  @NonNull
  public final MaterialButton completeButton;

  @NonNull
  public final RelativeLayout completeButtonContainer;

  @NonNull
  public final CircularProgressIndicator completeLoadingSpinner;

  @NonNull
  public final LinearLayout completeLoadingSpinnerContainer;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final MaterialButton prevButton;

  @NonNull
  public final MaterialButton prevSectionButton;

  /**
   * Not looked up by id: it is the root LinearLayout itself, so it is never null and always equals
   * getRoot().
   */
  @NonNull
  public final LinearLayout questionActionButtonContainer;

  @NonNull
  public final MaterialButton skipButton;

  private ButtonContainerForSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonContainerLayout, @NonNull MaterialButton completeButton,
      @NonNull RelativeLayout completeButtonContainer,
      @NonNull CircularProgressIndicator completeLoadingSpinner,
      @NonNull LinearLayout completeLoadingSpinnerContainer, @NonNull MaterialButton nextButton,
      @NonNull MaterialButton prevButton, @NonNull MaterialButton prevSectionButton,
      @NonNull LinearLayout questionActionButtonContainer, @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.buttonContainerLayout = buttonContainerLayout;
    this.completeButton = completeButton;
    this.completeButtonContainer = completeButtonContainer;
    this.completeLoadingSpinner = completeLoadingSpinner;
    this.completeLoadingSpinnerContainer = completeLoadingSpinnerContainer;
    this.nextButton = nextButton;
    this.prevButton = prevButton;
    this.prevSectionButton = prevSectionButton;
    this.questionActionButtonContainer = questionActionButtonContainer;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonContainerForSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout root's layout_ attributes yield no layout params until the
    // view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonContainerForSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater; passing true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.button_container_for_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonContainerForSectionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Checks follow field order, so with both complete_button and skip_button absent the message
      // names complete_button.
      id = R.id.button_container_layout;
      RelativeLayout buttonContainerLayout = rootView.findViewById(id);
      if (buttonContainerLayout == null) {
        break missingId;
      }

      id = R.id.complete_button;
      MaterialButton completeButton = rootView.findViewById(id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.complete_button_container;
      RelativeLayout completeButtonContainer = rootView.findViewById(id);
      if (completeButtonContainer == null) {
        break missingId;
      }

      id = R.id.complete_loading_spinner;
      CircularProgressIndicator completeLoadingSpinner = rootView.findViewById(id);
      if (completeLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.complete_loading_spinner_container;
      LinearLayout completeLoadingSpinnerContainer = rootView.findViewById(id);
      if (completeLoadingSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prev_button;
      MaterialButton prevButton = rootView.findViewById(id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.prev_section_button;
      MaterialButton prevSectionButton = rootView.findViewById(id);
      if (prevSectionButton == null) {
        break missingId;
      }

      // Sits between lookups but never breaks out, because the root is cast rather than searched;
      // a root that is not a LinearLayout throws ClassCastException here, before skip_button is
      // checked.
      LinearLayout questionActionButtonContainer = (LinearLayout) rootView;

      id = R.id.skip_button;
      MaterialButton skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      return new ButtonContainerForSectionBinding((LinearLayout) rootView, buttonContainerLayout,
          completeButton, completeButtonContainer, completeLoadingSpinner,
          completeLoadingSpinnerContainer, nextButton, prevButton, prevSectionButton,
          questionActionButtonContainer, skipButton);
    }
    // getResourceName returns the id's qualified package:type/entry form, which is appended to the
    // fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
