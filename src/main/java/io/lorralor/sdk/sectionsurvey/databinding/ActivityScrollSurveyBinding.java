/*
 * Binds the scrolling survey layout, whose root is a ConstraintLayout, to typed fields for a
 * toolbar, a cell RecyclerView, a ViewPager2, a survey navigation bar and several confirm and
 * section controls. inflate creates the view tree from the layout resource and passes it to bind,
 * which is the only route to an instance. bind treats four views as optional and stores null when
 * one is absent, while the navigation bar, cell list, toolbar and pager are required. Callers must
 * null-check the optional fields before use.
 */
package io.lorralor.sdk.sectionsurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;
import io.lorralor.sdk.sectionsurvey.ui.MTKSurveyNavigationBar;

public final class ActivityScrollSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when bind finds no view with this id; the same holds for btnConfirm, confirmButton and
   * prevSectionButton.
   */
  @Nullable
  public final ConstraintLayout bottomButtonContainer;

  @Nullable
  public final MTKConfirmButton btnConfirm;

  @Nullable
  public final MTKConfirmButton confirmButton;

  @NonNull
  public final MTKSurveyNavigationBar navigationButtons;

  @Nullable
  public final MTKRoundCornerLayout prevSectionButton;

  @NonNull
  public final RecyclerView rvCellList;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Same object as rootView, so viewRoot and getRoot() always return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  private ActivityScrollSurveyBinding(@NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout bottomButtonContainer, @Nullable MTKConfirmButton btnConfirm,
      @Nullable MTKConfirmButton confirmButton, @NonNull MTKSurveyNavigationBar navigationButtons,
      @Nullable MTKRoundCornerLayout prevSectionButton, @NonNull RecyclerView rvCellList,
      @NonNull MTKNavigationBarLayout toolbarLayout, @NonNull ViewPager2 viewPager,
      @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnConfirm = btnConfirm;
    this.confirmButton = confirmButton;
    this.navigationButtons = navigationButtons;
    this.prevSectionButton = prevSectionButton;
    this.rvCellList = rvCellList;
    this.toolbarLayout = toolbarLayout;
    this.viewPager = viewPager;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScrollSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScrollSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; when attachToParent
    // is true the parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_scroll_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScrollSurveyBinding bind(@NonNull View rootView) {
    // Optional views may be null; the id of the first missing required view is reported.
    int id;
    missingId: {
      // These optional lookups leave id unchanged and never break out of the block, so a missing
      // optional view gives a null field instead of an exception.
      ConstraintLayout bottomButtonContainer = rootView.findViewById(R.id.bottom_button_container);

      MTKConfirmButton btnConfirm = rootView.findViewById(R.id.btn_confirm);

      MTKConfirmButton confirmButton = rootView.findViewById(R.id.confirm_button);

      // Required lookups are checked in this order, so if both navigation_buttons and view_pager
      // are missing, only navigation_buttons is named in the exception.
      id = R.id.navigation_buttons;
      MTKSurveyNavigationBar navigationButtons = rootView.findViewById(id);
      if (navigationButtons == null) {
        break missingId;
      }

      MTKRoundCornerLayout prevSectionButton = rootView.findViewById(R.id.prev_section_button);

      id = R.id.rv_cell_list;
      RecyclerView rvCellList = rootView.findViewById(id);
      if (rvCellList == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      MTKNavigationBarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root itself serves as viewRoot; the cast throws ClassCastException if the inflated
      // root is not a ConstraintLayout.
      ConstraintLayout viewRoot = (ConstraintLayout) rootView;

      return new ActivityScrollSurveyBinding((ConstraintLayout) rootView, bottomButtonContainer,
          btnConfirm, confirmButton, navigationButtons, prevSectionButton, rvCellList,
          toolbarLayout, viewPager, viewRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
