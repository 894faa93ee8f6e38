/*
 * Binds the mtk_apptest_status_item layout, a LinearLayout root with a title and a detail text
 * view, to typed fields. Both inflate overloads pass the inflated root to bind, which resolves the
 * two children by id before it constructs the instance.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkApptestStatusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDetail;

  @NonNull
  public final TextView apptestStatusTitle;

  private MtkApptestStatusItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDetail, @NonNull TextView apptestStatusTitle) {
    this.rootView = rootView;
    this.apptestStatusDetail = apptestStatusDetail;
    this.apptestStatusTitle = apptestStatusTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_* attributes from XML are not turned into
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_apptest_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkApptestStatusItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The detail view is checked before the title, so if both are missing the exception names
    // apptest_status_detail.
    missingId: {
      id = R.id.apptest_status_detail;
      TextView apptestStatusDetail = rootView.findViewById(id);
      if (apptestStatusDetail == null) {
        break missingId;
      }

      id = R.id.apptest_status_title;
      TextView apptestStatusTitle = rootView.findViewById(id);
      if (apptestStatusTitle == null) {
        break missingId;
      }

      // The cast assumes the given view is a LinearLayout; another type throws ClassCastException
      // here.
      return new MtkApptestStatusItemBinding((LinearLayout) rootView, apptestStatusDetail,
          apptestStatusTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
