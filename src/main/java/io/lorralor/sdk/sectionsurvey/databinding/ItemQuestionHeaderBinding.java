/*
 * Binds the question header layout: number, title, description and guide description text views
 * plus an attached image view and a video thumbnail view. Its root is a LinearLayout, so bind
 * casts to that type and getRoot returns it. inflate builds the layout and calls bind, which
 * resolves all six views by id and throws on the first missing one.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKAttachedImageView;
import io.lorralor.sdk.common.custom.widget.MTKVideoThumbnailView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemQuestionHeaderBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; a root that is not a LinearLayout makes bind fail with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required regardless of question content: bind rejects any header layout that lacks
   * attached_image_view.
   */
  @NonNull
  public final MTKAttachedImageView attachedImageView;

  /**
   * Also required; the layout must declare an MTKVideoThumbnailView or a subclass at this id,
   * otherwise the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MTKVideoThumbnailView attachedVideoThumbnail;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvQuestionGuideDescription;

  @NonNull
  public final TextView tvQuestionNum;

  @NonNull
  public final TextView tvQuestionTitle;

  private ItemQuestionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MTKAttachedImageView attachedImageView,
      @NonNull MTKVideoThumbnailView attachedVideoThumbnail, @NonNull TextView tvDescription,
      @NonNull TextView tvQuestionGuideDescription, @NonNull TextView tvQuestionNum,
      @NonNull TextView tvQuestionTitle) {
    this.rootView = rootView;
    this.attachedImageView = attachedImageView;
    this.attachedVideoThumbnail = attachedVideoThumbnail;
    this.tvDescription = tvDescription;
    this.tvQuestionGuideDescription = tvQuestionGuideDescription;
    this.tvQuestionNum = tvQuestionNum;
    this.tvQuestionTitle = tvQuestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off during inflation so bind receives the header root itself; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_question_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six lookups in alphabetical id order; a break leaves id on the first missing view, so with
    // no title and no number only tv_question_num is reported.
    missingId: {
      id = R.id.attached_image_view;
      MTKAttachedImageView attachedImageView = rootView.findViewById(id);
      if (attachedImageView == null) {
        break missingId;
      }

      id = R.id.attached_video_thumbnail;
      MTKVideoThumbnailView attachedVideoThumbnail = rootView.findViewById(id);
      if (attachedVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_question_guide_description;
      TextView tvQuestionGuideDescription = rootView.findViewById(id);
      if (tvQuestionGuideDescription == null) {
        break missingId;
      }

      id = R.id.tv_question_num;
      TextView tvQuestionNum = rootView.findViewById(id);
      if (tvQuestionNum == null) {
        break missingId;
      }

      id = R.id.tv_question_title;
      TextView tvQuestionTitle = rootView.findViewById(id);
      if (tvQuestionTitle == null) {
        break missingId;
      }

      // Reached only when all six views exist; the cast to LinearLayout is the last check.
      return new ItemQuestionHeaderBinding((LinearLayout) rootView, attachedImageView,
          attachedVideoThumbnail, tvDescription, tvQuestionGuideDescription, tvQuestionNum,
          tvQuestionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
