/*
 * Keeps typed references to the views of the Likert item layout so callers need no repeated
 * lookups. Both inflate overloads build the layout and pass its root to bind, which can also wrap
 * a root inflated elsewhere. bind finds each view by id, throws on the first required view that is
 * missing, and only then constructs the instance. fiveScaleLayout, labelContainerFive,
 * mainContainer, radioButtonContainerFive and scrollView are always non-null afterwards, while
 * likertContainerSeven and sevenScaleLayout are stored as found and may be null.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemLikertViewHolderBinding implements ViewBinding {
  /**
   * Top-level view handed out by getRoot; bind casts the root to ConstraintLayout, so a layout
   * with another root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fiveScaleLayout;

  @NonNull
  public final LinearLayout labelContainerFive;

  /**
   * bind stores the raw lookup result here without a check, so this is null whenever the inflated
   * layout lacks the view; test it before use.
   */
  @Nullable
  public final LinearLayout likertContainerSeven;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final LinearLayout radioButtonContainerFive;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Kept unchecked like likertContainerSeven, so it can be null and needs the same test.
   */
  @Nullable
  public final LinearLayout sevenScaleLayout;

  private ItemLikertViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fiveScaleLayout, @NonNull LinearLayout labelContainerFive,
      @Nullable LinearLayout likertContainerSeven, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull LinearLayout radioButtonContainerFive, @NonNull ScrollView scrollView,
      @Nullable LinearLayout sevenScaleLayout) {
    this.rootView = rootView;
    this.fiveScaleLayout = fiveScaleLayout;
    this.labelContainerFive = labelContainerFive;
    this.likertContainerSeven = likertContainerSeven;
    this.mainContainer = mainContainer;
    this.radioButtonContainerFive = radioButtonContainerFive;
    this.scrollView = scrollView;
    this.sevenScaleLayout = sevenScaleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLikertViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes have no parent to build LayoutParams from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLikertViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams here; attaching is done by hand below, so
    // attachToParent true with a null parent fails in addView with NullPointerException.
    View root = inflater.inflate(R.layout.item_likert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLikertViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup writes its id into id before the null test, so a break leaves id naming
    // the first missing view and skips the rest.
    missingId: {
      id = R.id.five_scale_layout;
      LinearLayout fiveScaleLayout = rootView.findViewById(id);
      if (fiveScaleLayout == null) {
        break missingId;
      }

      id = R.id.label_container_five;
      LinearLayout labelContainerFive = rootView.findViewById(id);
      if (labelContainerFive == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout likertContainerSeven = rootView.findViewById(R.id.likert_container_seven);

      id = R.id.main_container;
      MTKRoundCornerLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.radio_button_container_five;
      LinearLayout radioButtonContainerFive = rootView.findViewById(id);
      if (radioButtonContainerFive == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout sevenScaleLayout = rootView.findViewById(R.id.seven_scale_layout);

      // The root cast comes only after all required views were found, so a missing view is
      // reported before a wrong root type.
      return new ItemLikertViewHolderBinding((ConstraintLayout) rootView, fiveScaleLayout,
          labelContainerFive, likertContainerSeven, mainContainer, radioButtonContainerFive,
          scrollView, sevenScaleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
