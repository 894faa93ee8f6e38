/*
 * Holds typed references to the mtk_apptest_status layout: a date text view and four
 * MTKAppTestStatusItem children under a LinearLayout root. Both inflate overloads end in bind,
 * which also takes an already inflated tree. bind builds an instance only when all five children
 * are found, so a half-filled binding never exists.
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
import io.lorralor.sdk.common.custom.widget.MTKAppTestStatusItem;

public final class MtkApptestStatusBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so a root of any other type
   * fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDate;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusDesc;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusRequired;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusToday;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusTotal;

  private MtkApptestStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDate, @NonNull MTKAppTestStatusItem apptestStatusDesc,
      @NonNull MTKAppTestStatusItem apptestStatusRequired,
      @NonNull MTKAppTestStatusItem apptestStatusToday,
      @NonNull MTKAppTestStatusItem apptestStatusTotal) {
    this.rootView = rootView;
    this.apptestStatusDate = apptestStatusDate;
    this.apptestStatusDesc = apptestStatusDesc;
    this.apptestStatusRequired = apptestStatusRequired;
    this.apptestStatusToday = apptestStatusToday;
    this.apptestStatusTotal = apptestStatusTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkApptestStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkApptestStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when the caller asked to attach, so parent only shapes the
    // layout parameters and the attach happens by hand below. A true flag with a null parent
    // therefore fails at parent.addView.
    View root = inflater.inflate(R.layout.mtk_apptest_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkApptestStatusBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out with id left at that view's id. For example, with date and
    // desc present but apptest_status_required absent, the code after the block reports the
    // required id, and the today and total lookups never run.
    missingId: {
      id = R.id.apptest_status_date;
      TextView apptestStatusDate = rootView.findViewById(id);
      if (apptestStatusDate == null) {
        break missingId;
      }

      id = R.id.apptest_status_desc;
      MTKAppTestStatusItem apptestStatusDesc = rootView.findViewById(id);
      if (apptestStatusDesc == null) {
        break missingId;
      }

      id = R.id.apptest_status_required;
      MTKAppTestStatusItem apptestStatusRequired = rootView.findViewById(id);
      if (apptestStatusRequired == null) {
        break missingId;
      }

      id = R.id.apptest_status_today;
      MTKAppTestStatusItem apptestStatusToday = rootView.findViewById(id);
      if (apptestStatusToday == null) {
        break missingId;
      }

      id = R.id.apptest_status_total;
      MTKAppTestStatusItem apptestStatusTotal = rootView.findViewById(id);
      if (apptestStatusTotal == null) {
        break missingId;
      }

      return new MtkApptestStatusBinding((LinearLayout) rootView, apptestStatusDate,
          apptestStatusDesc, apptestStatusRequired, apptestStatusToday, apptestStatusTotal);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
