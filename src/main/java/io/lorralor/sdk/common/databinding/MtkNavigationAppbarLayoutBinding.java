/*
 * Binds the mtk_navigation_appbar_layout tree to typed fields: a linear progress indicator, an
 * image view and a Material toolbar under a ConstraintLayout root. inflate builds the tree from
 * the layout resource and hands its root to bind. bind looks up each child by id and builds the
 * binding only when all three are found; otherwise it throws, naming the first absent id.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.lorralor.sdk.common.R;

public final class MtkNavigationAppbarLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator loadingIndicator;

  @NonNull
  public final ImageView toolbarImageView;

  @NonNull
  public final MaterialToolbar toolbarInternal;

  private MtkNavigationAppbarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator loadingIndicator, @NonNull ImageView toolbarImageView,
      @NonNull MaterialToolbar toolbarInternal) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.toolbarImageView = toolbarImageView;
    this.toolbarInternal = toolbarInternal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root that bind must search from,
    // not the parent; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.mtk_navigation_appbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so after a break it holds exactly the id that failed;
    // with loading_indicator present but toolbar_image_view absent, the message names
    // toolbar_image_view.
    missingId: {
      id = R.id.loading_indicator;
      LinearProgressIndicator loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar_image_view;
      ImageView toolbarImageView = rootView.findViewById(id);
      if (toolbarImageView == null) {
        break missingId;
      }

      id = R.id.toolbar_internal;
      MaterialToolbar toolbarInternal = rootView.findViewById(id);
      if (toolbarInternal == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; a root of another type passed to bind
      // throws ClassCastException here, after the children were already found.
      return new MtkNavigationAppbarLayoutBinding((ConstraintLayout) rootView, loadingIndicator,
          toolbarImageView, toolbarInternal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
