/*
 * Binds the mtk_video_thumbnail_view tree, whose ConstraintLayout root holds a play button image,
 * a circular progress indicator, a VideoView and a thumbnail image. inflate builds the tree and
 * passes the root to bind. bind finds the four children by id one after another and returns a
 * binding only when all are found. The first absent child stops the search and raises a
 * NullPointerException naming that child's id.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sdk.common.R;

public final class MtkVideoThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final CircularProgressIndicator videoThumbnailProgressCircular;

  @NonNull
  public final VideoView videoThumbnailVideoView;

  @NonNull
  public final ImageView videoThumbnailView;

  private MtkVideoThumbnailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoPlayButton,
      @NonNull CircularProgressIndicator videoThumbnailProgressCircular,
      @NonNull VideoView videoThumbnailVideoView, @NonNull ImageView videoThumbnailView) {
    this.rootView = rootView;
    this.videoPlayButton = videoPlayButton;
    this.videoThumbnailProgressCircular = videoThumbnailProgressCircular;
    this.videoThumbnailVideoView = videoThumbnailVideoView;
    this.videoThumbnailView = videoThumbnailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the inflated root, not parent; attachment happens just
    // below and only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.mtk_video_thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its findViewById, so a break leaves id pointing at the child that
    // failed; if only video_thumbnail_video_view is absent, the first two lookups pass and the
    // message names it.
    missingId: {
      id = R.id.video_play_button;
      ImageView videoPlayButton = rootView.findViewById(id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_progress_circular;
      CircularProgressIndicator videoThumbnailProgressCircular = rootView.findViewById(id);
      if (videoThumbnailProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_video_view;
      VideoView videoThumbnailVideoView = rootView.findViewById(id);
      if (videoThumbnailVideoView == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_view;
      ImageView videoThumbnailView = rootView.findViewById(id);
      if (videoThumbnailView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four lookups succeed, so a wrong root
      // type surfaces as ClassCastException rather than as the missing-view error.
      return new MtkVideoThumbnailViewBinding((ConstraintLayout) rootView, videoPlayButton,
          videoThumbnailProgressCircular, videoThumbnailVideoView, videoThumbnailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
