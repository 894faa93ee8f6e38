/*
 * Gives typed access to the mtk_range_seeker_bar_layout layout, whose root is a LinearLayout
 * rather than a ConstraintLayout. Its seven views are the LinearLayouts under dot_layout,
 * num_layout and seeker_bar_container, the TextViews under low_label, middle_label and high_label,
 * and an AppCompatSeekBar. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up each id in a fixed order and constructs the instance only when all seven are
 * present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.sectionsurvey.R;

/**
 * Unlike the other bindings in this package, getRoot here returns a LinearLayout, matching this
 * layout's root.
 */
public final class MtkRangeSeekerBarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dotLayout;

  @NonNull
  public final TextView highLabel;

  @NonNull
  public final TextView lowLabel;

  @NonNull
  public final TextView middleLabel;

  @NonNull
  public final LinearLayout numLayout;

  /**
   * Typed as AppCompatSeekBar, so the view under seek_bar must be that class or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final LinearLayout seekerBarContainer;

  /**
   * Private; bind is the only caller and supplies views already checked for null.
   */
  private MtkRangeSeekerBarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dotLayout, @NonNull TextView highLabel, @NonNull TextView lowLabel,
      @NonNull TextView middleLabel, @NonNull LinearLayout numLayout,
      @NonNull AppCompatSeekBar seekBar, @NonNull LinearLayout seekerBarContainer) {
    this.rootView = rootView;
    this.dotLayout = dotLayout;
    this.highLabel = highLabel;
    this.lowLabel = lowLabel;
    this.middleLabel = middleLabel;
    this.numLayout = numLayout;
    this.seekBar = seekBar;
    this.seekerBarContainer = seekerBarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkRangeSeekerBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is built without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkRangeSeekerBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that attachment happens only through the addView below; a true
    // attachToParent with a null parent fails at that call.
    View root = inflater.inflate(R.layout.mtk_range_seeker_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkRangeSeekerBarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips construction and keeps id set to the lookup that failed.
    missingId: {
      // Lookups go alphabetically by field: dot_layout, high_label, low_label, middle_label,
      // num_layout, seek_bar, seeker_bar_container. If low_label and seek_bar are both missing,
      // only low_label is reported.
      id = R.id.dot_layout;
      LinearLayout dotLayout = rootView.findViewById(id);
      if (dotLayout == null) {
        break missingId;
      }

      id = R.id.high_label;
      TextView highLabel = rootView.findViewById(id);
      if (highLabel == null) {
        break missingId;
      }

      id = R.id.low_label;
      TextView lowLabel = rootView.findViewById(id);
      if (lowLabel == null) {
        break missingId;
      }

      id = R.id.middle_label;
      TextView middleLabel = rootView.findViewById(id);
      if (middleLabel == null) {
        break missingId;
      }

      id = R.id.num_layout;
      LinearLayout numLayout = rootView.findViewById(id);
      if (numLayout == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      AppCompatSeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seeker_bar_container;
      LinearLayout seekerBarContainer = rootView.findViewById(id);
      if (seekerBarContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, or this cast throws ClassCastException.
      return new MtkRangeSeekerBarLayoutBinding((LinearLayout) rootView, dotLayout, highLabel,
          lowLabel, middleLabel, numLayout, seekBar, seekerBarContainer);
    }
    // getResourceName converts the int id to a package:type/entry name, for example one ending in
    // id/seek_bar when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
