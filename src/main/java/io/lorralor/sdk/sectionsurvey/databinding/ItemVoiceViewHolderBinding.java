/*
 * Gives typed access to the nine views of the item_voice_view_holder layout under its root
 * ConstraintLayout. These are a record button, three MaterialButtons, main_container, a
 * ProgressBar, scroll_view, a LorralorTextView and a plain TextView. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up each id in turn and constructs the instance
 * only when all are present, so no field is ever null. The first missing id is reported by name in
 * a NullPointerException.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemVoiceViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind assigns the view under iv_record_btn_voice to this MTKRoundImageButton type, so that view
   * must be of that class.
   */
  @NonNull
  public final MTKRoundImageButton ivRecordBtnVoice;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartAudio;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LorralorTextView tvRecordSec;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ItemVoiceViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundImageButton ivRecordBtnVoice, @NonNull MaterialButton ivRefreshBtn,
      @NonNull MaterialButton ivStartAudio, @NonNull MaterialButton ivStopRecord,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ProgressBar pbRecord,
      @NonNull ScrollView scrollView, @NonNull LorralorTextView tvRecordSec,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivRecordBtnVoice = ivRecordBtnVoice;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartAudio = ivStartAudio;
    this.ivStopRecord = ivStopRecord;
    this.mainContainer = mainContainer;
    this.pbRecord = pbRecord;
    this.scrollView = scrollView;
    this.tvRecordSec = tvRecordSec;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the optional addView below is the only attachment; a true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.item_voice_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any break lands after this block with id set to the failed lookup; the views found before it
    // are dropped.
    missingId: {
      // Lookups run in field order, iv_record_btn_voice through tv_status. If pb_record and
      // tv_status are both missing, only pb_record is reported.
      id = R.id.iv_record_btn_voice;
      MTKRoundImageButton ivRecordBtnVoice = rootView.findViewById(id);
      if (ivRecordBtnVoice == null) {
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

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      // The view under pb_record must be a ProgressBar, since the generic findViewById result is
      // cast on assignment.
      id = R.id.pb_record;
      ProgressBar pbRecord = rootView.findViewById(id);
      if (pbRecord == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_record_sec;
      // Requires a LorralorTextView; a view under this id that is not one throws
      // ClassCastException at this assignment.
      LorralorTextView tvRecordSec = rootView.findViewById(id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; a different root class throws ClassCastException here.
      return new ItemVoiceViewHolderBinding((ConstraintLayout) rootView, ivRecordBtnVoice,
          ivRefreshBtn, ivStartAudio, ivStopRecord, mainContainer, pbRecord, scrollView,
          tvRecordSec, tvStatus);
    }
    // getResourceName yields a package:type/entry string, for example one ending in id/tv_status
    // when that was the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
