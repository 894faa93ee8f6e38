/*
 * Wraps the mtk_attached_image_view layout, a ConstraintLayout holding a RoundedImageView and a
 * circular progress indicator, in typed fields. inflate creates the view tree and ends in bind.
 * bind accepts any root that contains both ids and casts it to ConstraintLayout.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class MtkAttachedImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found through R.id.image_view, the same id field that the chat profile binding looks up in its
   * own layout.
   */
  @NonNull
  public final RoundedImageView imageView;

  @NonNull
  public final CircularProgressIndicator progressCircular;

  private MtkAttachedImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView imageView,
      @NonNull CircularProgressIndicator progressCircular) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkAttachedImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkAttachedImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout parameters for the root
    // from parent's type. When asked for, the attach is done by hand on the next line.
    View root = inflater.inflate(R.layout.mtk_attached_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkAttachedImageViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.image_view;
      RoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only when the image view exists, so a tree missing both children reports
      // image_view.
      id = R.id.progress_circular;
      CircularProgressIndicator progressCircular = rootView.findViewById(id);
      if (progressCircular == null) {
        break missingId;
      }

      return new MtkAttachedImageViewBinding((ConstraintLayout) rootView, imageView,
          progressCircular);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
