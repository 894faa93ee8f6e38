/*
 * Holds typed references to the ten child views of the dialog_voice_bottom_sheet layout, so
 * callers can reach them without repeated lookups. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up each child by id in a fixed order and builds an instance
 * only when all ten are found. The constructor is private and every field is final, so bind is the
 * only way to get an instance, and it fills each field once. A missing view stops binding with a
 * NullPointerException that names the first absent id.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class DialogVoiceBottomSheetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivRecordBtn;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartAudio;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ProgressBar pbSubmit;

  @NonNull
  public final MaterialButton tvCancel;

  @NonNull
  public final LorralorTextView tvRecordSec;

  @NonNull
  public final LorralorTextView tvStatus;

  @NonNull
  public final MaterialButton tvSubmit;

  private DialogVoiceBottomSheetBinding(@NonNull View rootView, @NonNull ImageView ivRecordBtn,
      @NonNull MaterialButton ivRefreshBtn, @NonNull MaterialButton ivStartAudio,
      @NonNull MaterialButton ivStopRecord, @NonNull ProgressBar pbRecord,
      @NonNull ProgressBar pbSubmit, @NonNull MaterialButton tvCancel,
      @NonNull LorralorTextView tvRecordSec, @NonNull LorralorTextView tvStatus,
      @NonNull MaterialButton tvSubmit) {
    this.rootView = rootView;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.pbRecord = pbRecord;
    this.pbSubmit = pbSubmit;
    this.tvCancel = tvCancel;
    this.tvRecordSec = tvRecordSec;
    this.tvStatus = tvStatus;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to build layout params, and makes it return
    // the layout's own root. With true it would return the parent, and bind would then run against
    // the wrong view.
    View root = inflater.inflate(R.layout.dialog_voice_bottom_sheet, parent, false);
    // If attachToParent is true, parent must be non-null, or addView fails here with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view that was missing. For example,
    // if tv_cancel is absent, the six earlier lookups have passed, id equals R.id.tv_cancel at the
    // break, and the message names tv_cancel.
    missingId: {
      id = R.id.iv_record_btn;
      ImageView ivRecordBtn = rootView.findViewById(id);
      if (ivRecordBtn == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      MaterialButton ivRefreshBtn = rootView.findViewById(id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = R.id.iv_start_audio;
      MaterialButton ivStartAudio = rootView.findViewById(id);
      if (ivStartAudio == null) {
        break missingId;
      }

      id = R.id.iv_stop_record;
      MaterialButton ivStopRecord = rootView.findViewById(id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = R.id.pb_record;
      ProgressBar pbRecord = rootView.findViewById(id);
      if (pbRecord == null) {
        break missingId;
      }

      id = R.id.pb_submit;
      ProgressBar pbSubmit = rootView.findViewById(id);
      if (pbSubmit == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      MaterialButton tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_record_sec;
      LorralorTextView tvRecordSec = rootView.findViewById(id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = R.id.tv_status;
      LorralorTextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      MaterialButton tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views, so every field passed to the
      // constructor is non-null.
      return new DialogVoiceBottomSheetBinding(rootView, ivRecordBtn, ivRefreshBtn, ivStartAudio,
          ivStopRecord, pbRecord, pbSubmit, tvCancel, tvRecordSec, tvStatus, tvSubmit);
    }
    // getResourceName turns the numeric id into its full package:type/name form, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
