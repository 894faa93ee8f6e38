/*
 * Binds the item_image_upload_view_holder layout, whose root is a ConstraintLayout, to typed
 * references for an image list container, a ScrollView, a RelativeLayout around the upload button,
 * and two rounded-corner layouts. The two rounded-corner layouts share a type and are told apart
 * only by id. Either inflate overload passes the root to bind, which checks five ids in order. An
 * instance is built only when all five are present; otherwise a NullPointerException names the
 * first missing id.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemImageUploadViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Same type as mainContainer but a different view, found by the upload_button id.
   */
  @NonNull
  public final MTKRoundCornerLayout uploadButton;

  @NonNull
  public final RelativeLayout uploadButtonLayout;

  private ItemImageUploadViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llImageList, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull MTKRoundCornerLayout uploadButton,
      @NonNull RelativeLayout uploadButtonLayout) {
    this.rootView = rootView;
    this.llImageList = llImageList;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.uploadButton = uploadButton;
    this.uploadButtonLayout = uploadButtonLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, so bind searches it rather than
    // the parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_image_upload_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageUploadViewHolderBinding bind(@NonNull View rootView) {
    int id;
    // For example, if ll_image_list and main_container are found but scroll_view is missing, id
    // holds R.id.scroll_view at the break, and the message names scroll_view.
    missingId: {
      id = R.id.ll_image_list;
      LinearLayout llImageList = rootView.findViewById(id);
      if (llImageList == null) {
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

      id = R.id.upload_button;
      MTKRoundCornerLayout uploadButton = rootView.findViewById(id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.upload_button_layout;
      RelativeLayout uploadButtonLayout = rootView.findViewById(id);
      if (uploadButtonLayout == null) {
        break missingId;
      }

      // Reached only when all five views exist. The cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new ItemImageUploadViewHolderBinding((ConstraintLayout) rootView, llImageList,
          mainContainer, scrollView, uploadButton, uploadButtonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
