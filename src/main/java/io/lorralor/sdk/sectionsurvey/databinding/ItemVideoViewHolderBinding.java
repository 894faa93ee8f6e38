/*
 * Gives typed access to the item_video_view_holder layout: eight views under its root
 * ConstraintLayout. These are a record button, two MaterialButtons, a thumbnail ImageView, the
 * containers under ll_before_record and ll_recorded, main_container and scroll_view. The inflate
 * overloads inflate the layout and delegate to bind. bind looks up every id in a fixed order and
 * builds the instance only when all eight are present. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemVideoViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundImageButton ivRecordBtnVideo;

  @NonNull
  public final MaterialButton ivRefreshBtn;

  @NonNull
  public final MaterialButton ivStartVideo;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout llBeforeRecord;

  /**
   * bind casts the view under ll_recorded to ConstraintLayout, so that view must be one in the
   * layout.
   */
  @NonNull
  public final ConstraintLayout llRecorded;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private ItemVideoViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundImageButton ivRecordBtnVideo, @NonNull MaterialButton ivRefreshBtn,
      @NonNull MaterialButton ivStartVideo, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout llBeforeRecord, @NonNull ConstraintLayout llRecorded,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.ivRecordBtnVideo = ivRecordBtnVideo;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivStartVideo = ivStartVideo;
    this.ivThumbnail = ivThumbnail;
    this.llBeforeRecord = llBeforeRecord;
    this.llRecorded = llRecorded;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the addView call below; a true attachToParent therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_video_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor call and carries the failing id to the
    // error message.
    missingId: {
      // The eight lookups follow field order, iv_record_btn_video first and scroll_view last. If
      // iv_thumbnail and scroll_view are both absent, only iv_thumbnail is named, and the three
      // views already found are discarded.
      id = R.id.iv_record_btn_video;
      // findViewById searches the root and its descendants and casts the result to the declared
      // type; a view of another class under this id throws ClassCastException rather than reaching
      // the missing-view message.
      MTKRoundImageButton ivRecordBtnVideo = rootView.findViewById(id);
      if (ivRecordBtnVideo == null) {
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

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = rootView.findViewById(id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_before_record;
      LinearLayout llBeforeRecord = rootView.findViewById(id);
      if (llBeforeRecord == null) {
        break missingId;
      }

      id = R.id.ll_recorded;
      ConstraintLayout llRecorded = rootView.findViewById(id);
      if (llRecorded == null) {
        break missingId;
      }

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemVideoViewHolderBinding((ConstraintLayout) rootView, ivRecordBtnVideo,
          ivRefreshBtn, ivStartVideo, ivThumbnail, llBeforeRecord, llRecorded, mainContainer,
          scrollView);
    }
    // Resolves the failing int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
