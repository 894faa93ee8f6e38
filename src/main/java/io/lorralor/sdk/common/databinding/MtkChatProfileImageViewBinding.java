/*
 * Holds the three views of the mtk_chat_profile_image_view layout as typed fields: a group image,
 * a single image and a text view in a ConstraintLayout root. inflate builds the tree and bind
 * resolves the children in the order group image, image, text. It fails on the first one absent
 * with a NullPointerException that carries its resource name.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkChatProfileImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both image fields are plain ImageView, so only the id used in bind tells the group image apart
   * from the single image.
   */
  @NonNull
  public final ImageView groupImageView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private MtkChatProfileImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView groupImageView, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.groupImageView = groupImageView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkChatProfileImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkChatProfileImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_chat_profile_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkChatProfileImageViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.group_image_view;
      ImageView groupImageView = rootView.findViewById(id);
      if (groupImageView == null) {
        break missingId;
      }

      // Uses the same image_view id as the attached image binding. Here it must resolve under
      // rootView, since findViewById searches only that view and its descendants.
      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      return new MtkChatProfileImageViewBinding((ConstraintLayout) rootView, groupImageView,
          imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
