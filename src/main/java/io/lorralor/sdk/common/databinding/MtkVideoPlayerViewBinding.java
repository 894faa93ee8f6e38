/*
 * Binds the mtk_video_player_view tree: a RelativeLayout root holding a round close button, a
 * round progress bar and a VideoView. inflate creates the tree from the layout resource and defers
 * to bind. bind resolves the three children in a fixed order and builds the binding only when
 * every one is present. Callers then reach the views through the public final fields.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKProgressBarRound;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public final class MtkVideoPlayerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MTKRoundImageButton closeButton;

  @NonNull
  public final MTKProgressBarRound videoPlayerProgressCircular;

  @NonNull
  public final VideoView videoView;

  private MtkVideoPlayerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MTKRoundImageButton closeButton,
      @NonNull MTKProgressBarRound videoPlayerProgressCircular, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.videoPlayerProgressCircular = videoPlayerProgressCircular;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkVideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root itself while parent is still used for
    // its layout params; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.mtk_video_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoPlayerViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order close_button, video_player_progress_circular, video_view decides which id is
    // reported: if the first two are both absent, the error names close_button.
    missingId: {
      id = R.id.close_button;
      MTKRoundImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.video_player_progress_circular;
      MTKProgressBarRound videoPlayerProgressCircular = rootView.findViewById(id);
      if (videoPlayerProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here even
      // though all children were found.
      return new MtkVideoPlayerViewBinding((RelativeLayout) rootView, closeButton,
          videoPlayerProgressCircular, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
