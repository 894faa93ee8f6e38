/*
 * Gives typed access to the open-ended answer layout: an expanding text field, the rounded main
 * container, a scroll view and a short-form container. Callers get an instance from inflate or by
 * passing an already inflated root to bind. bind resolves the four views by id and throws
 * NullPointerException naming the first one not found, so all four fields are non-null once
 * construction succeeds.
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

import io.lorralor.sdk.common.custom.widget.MTKExpandingEditText;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemOpenendViewHolderBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; bind casts it to ConstraintLayout after the lookups, so a
   * root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKExpandingEditText expandingEditText;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout shortFormContainer;

  private ItemOpenendViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKExpandingEditText expandingEditText,
      @NonNull MTKRoundCornerLayout mainContainer, @NonNull ScrollView scrollView,
      @NonNull LinearLayout shortFormContainer) {
    this.rootView = rootView;
    this.expandingEditText = expandingEditText;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.shortFormContainer = shortFormContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOpenendViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOpenendViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so the returned view, which bind receives, is the layout root
    // rather than the parent; attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_openend_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOpenendViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so at a break it names the view whose lookup returned
    // null.
    missingId: {
      id = R.id.expanding_edit_text;
      MTKExpandingEditText expandingEditText = rootView.findViewById(id);
      if (expandingEditText == null) {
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

      id = R.id.short_form_container;
      LinearLayout shortFormContainer = rootView.findViewById(id);
      if (shortFormContainer == null) {
        break missingId;
      }

      return new ItemOpenendViewHolderBinding((ConstraintLayout) rootView, expandingEditText,
          mainContainer, scrollView, shortFormContainer);
    }
    // The numeric id is turned into its resource name so the message says which view is missing,
    // for example one ending in id/scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
