/*
 * Binds the video bottom sheet layout to typed final fields. The fields cover a camera container,
 * front and rear camera selectors with their text views and bar views, record, refresh, start,
 * stop, cancel and submit controls, three progress bars, and two record text views. inflate builds
 * the tree from the layout resource and passes it to bind, the only way to obtain an instance.
 * bind requires all twenty-one child views and throws NullPointerException naming the first absent
 * id. Unlike the other bindings alongside it, the root is kept as a plain View and never cast, so
 * a root of any view class is accepted.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.sectionsurvey.R;

public final class DialogVideoBottomSheetBinding implements ViewBinding {
  /**
   * Kept as a plain View and never cast, so getRoot returns exactly the view given to bind,
   * whatever its class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flCameraContainer;

  @NonNull
  public final ImageView ivFrontCam;

  @NonNull
  public final ImageView ivRearCam;

  @NonNull
  public final ImageView ivRecordBtn;

  /**
   * Declared as MaterialButton, like ivStartVideo, ivStopRecord, tvCancel and tvSubmit, so these
   * fields hold buttons rather than ImageViews.
   */
  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartVideo;

  @NonNull
  public final MaterialButton ivStopRecord;

  @NonNull
  public final LinearLayout llCamDirection;

  @NonNull
  public final LinearLayout llFrontCam;

  @NonNull
  public final LinearLayout llRearCam;

  @NonNull
  public final ProgressBar pbCamera;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final ProgressBar pbSubmit;

  @NonNull
  public final MaterialButton tvCancel;

  @NonNull
  public final TextView tvFrontCam;

  @NonNull
  public final TextView tvRearCam;

  @NonNull
  public final TextView tvRecordSec;

  @NonNull
  public final TextView tvRecordStatus;

  @NonNull
  public final MaterialButton tvSubmit;

  /**
   * viewFrontBar and viewRearBar are typed as plain View, so bind accepts a view of any class
   * under those ids.
   */
  @NonNull
  public final View viewFrontBar;

  @NonNull
  public final View viewRearBar;

  private DialogVideoBottomSheetBinding(@NonNull View rootView,
      @NonNull FrameLayout flCameraContainer, @NonNull ImageView ivFrontCam,
      @NonNull ImageView ivRearCam, @NonNull ImageView ivRecordBtn,
      @NonNull MaterialButton ivRefreshBtn, @NonNull MaterialButton ivStartVideo,
      @NonNull MaterialButton ivStopRecord, @NonNull LinearLayout llCamDirection,
      @NonNull LinearLayout llFrontCam, @NonNull LinearLayout llRearCam,
      @NonNull ProgressBar pbCamera, @NonNull ProgressBar pbRecord, @NonNull ProgressBar pbSubmit,
      @NonNull MaterialButton tvCancel, @NonNull TextView tvFrontCam, @NonNull TextView tvRearCam,
      @NonNull TextView tvRecordSec, @NonNull TextView tvRecordStatus,
      @NonNull MaterialButton tvSubmit, @NonNull View viewFrontBar, @NonNull View viewRearBar) {
    this.rootView = rootView;
    this.flCameraContainer = flCameraContainer;
    this.ivFrontCam = ivFrontCam;
    this.ivRearCam = ivRearCam;
    this.ivRecordBtn = ivRecordBtn;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivStopRecord = ivStopRecord;
    this.llCamDirection = llCamDirection;
    this.llFrontCam = llFrontCam;
    this.llRearCam = llRearCam;
    this.pbCamera = pbCamera;
    this.pbRecord = pbRecord;
    this.pbSubmit = pbSubmit;
    this.tvCancel = tvCancel;
    this.tvFrontCam = tvFrontCam;
    this.tvRearCam = tvRearCam;
    this.tvRecordSec = tvRecordSec;
    this.tvRecordStatus = tvRecordStatus;
    this.tvSubmit = tvSubmit;
    this.viewFrontBar = viewFrontBar;
    this.viewRearBar = viewRearBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are built from the layout root's layout_ attributes until
    // the sheet's view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only supplies layout params, and attachToParent
    // is honoured by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Lookups run in declaration order from fl_camera_container to view_rear_bar. If both
      // pb_record and tv_submit are missing, only pb_record is reported, and no view after it is
      // searched.
      id = R.id.fl_camera_container;
      FrameLayout flCameraContainer = rootView.findViewById(id);
      if (flCameraContainer == null) {
        break missingId;
      }

      id = R.id.iv_front_cam;
      ImageView ivFrontCam = rootView.findViewById(id);
      if (ivFrontCam == null) {
        break missingId;
      }

      id = R.id.iv_rear_cam;
      ImageView ivRearCam = rootView.findViewById(id);
      if (ivRearCam == null) {
        break missingId;
      }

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

      id = R.id.iv_start_video;
      MaterialButton ivStartVideo = rootView.findViewById(id);
      if (ivStartVideo == null) {
        break missingId;
      }

      id = R.id.iv_stop_record;
      MaterialButton ivStopRecord = rootView.findViewById(id);
      if (ivStopRecord == null) {
        break missingId;
      }

      id = R.id.ll_cam_direction;
      LinearLayout llCamDirection = rootView.findViewById(id);
      if (llCamDirection == null) {
        break missingId;
      }

      id = R.id.ll_front_cam;
      LinearLayout llFrontCam = rootView.findViewById(id);
      if (llFrontCam == null) {
        break missingId;
      }

      id = R.id.ll_rear_cam;
      LinearLayout llRearCam = rootView.findViewById(id);
      if (llRearCam == null) {
        break missingId;
      }

      id = R.id.pb_camera;
      ProgressBar pbCamera = rootView.findViewById(id);
      if (pbCamera == null) {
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

      id = R.id.tv_front_cam;
      TextView tvFrontCam = rootView.findViewById(id);
      if (tvFrontCam == null) {
        break missingId;
      }

      id = R.id.tv_rear_cam;
      TextView tvRearCam = rootView.findViewById(id);
      if (tvRearCam == null) {
        break missingId;
      }

      id = R.id.tv_record_sec;
      TextView tvRecordSec = rootView.findViewById(id);
      if (tvRecordSec == null) {
        break missingId;
      }

      id = R.id.tv_record_status;
      TextView tvRecordStatus = rootView.findViewById(id);
      if (tvRecordStatus == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      MaterialButton tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.view_front_bar;
      View viewFrontBar = rootView.findViewById(id);
      if (viewFrontBar == null) {
        break missingId;
      }

      id = R.id.view_rear_bar;
      View viewRearBar = rootView.findViewById(id);
      if (viewRearBar == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null, so every field of the new
      // binding is non-null, matching its @NonNull annotation.
      return new DialogVideoBottomSheetBinding(rootView, flCameraContainer, ivFrontCam, ivRearCam,
          ivRecordBtn, ivRefreshBtn, ivStartVideo, ivStopRecord, llCamDirection, llFrontCam,
          llRearCam, pbCamera, pbRecord, pbSubmit, tvCancel, tvFrontCam, tvRearCam, tvRecordSec,
          tvRecordStatus, tvSubmit, viewFrontBar, viewRearBar);
    }
    // getResourceName resolves the int id back to its qualified package:type/entry name, so the
    // exception message shows a readable name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
