/*
 * Binds the mtk_upload_progress_view tree, a ConstraintLayout root with a single progress text
 * view. Both inflate overloads end in bind, which finds the text view by id and either returns the
 * binding or throws naming the missing id.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkUploadProgressViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView progressTextView;

  private MtkUploadProgressViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView progressTextView) {
    this.rootView = rootView;
    this.progressTextView = progressTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkUploadProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkUploadProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params and attaching afterwards keeps the inflated root as
    // the return value, which bind needs to search from.
    View root = inflater.inflate(R.layout.mtk_upload_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkUploadProgressViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.progress_text_view;
      TextView progressTextView = rootView.findViewById(id);
      if (progressTextView == null) {
        break missingId;
      }

      return new MtkUploadProgressViewBinding((ConstraintLayout) rootView, progressTextView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // ends in id/progress_text_view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
