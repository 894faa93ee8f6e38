/*
 * Gives typed access to the item_wheel_view_holder layout. It exposes four views under the root
 * ConstraintLayout: the LinearLayout under ll_wheel, main_container, scroll_view and the
 * LorralorTextView under tv_answer. The inflate overloads inflate the layout and delegate to bind.
 * bind checks each id in a fixed order and builds the instance only when all four are found,
 * otherwise throwing a NullPointerException that names the first missing id.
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
import io.lorralor.sdk.common.custom.widget.LorralorTextView;
import io.lorralor.sdk.sectionsurvey.R;

public final class ItemWheelViewHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llWheel;

  @NonNull
  public final MTKRoundCornerLayout mainContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LorralorTextView tvAnswer;

  /**
   * Private; instances come only from bind, which passes views already checked for null.
   */
  private ItemWheelViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llWheel, @NonNull MTKRoundCornerLayout mainContainer,
      @NonNull ScrollView scrollView, @NonNull LorralorTextView tvAnswer) {
    this.rootView = rootView;
    this.llWheel = llWheel;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.tvAnswer = tvAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWheelViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWheelViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that attachment happens only through the addView below; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_wheel_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWheelViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A break skips construction and carries the failing id to the message built after this block.
    missingId: {
      // Lookup order is ll_wheel, main_container, scroll_view, tv_answer. For example, with
      // main_container and tv_answer both missing, only main_container is named.
      id = R.id.ll_wheel;
      LinearLayout llWheel = rootView.findViewById(id);
      if (llWheel == null) {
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

      id = R.id.tv_answer;
      // A view under this id that is not a LorralorTextView throws ClassCastException here instead
      // of reaching the missing-view message.
      LorralorTextView tvAnswer = rootView.findViewById(id);
      if (tvAnswer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemWheelViewHolderBinding((ConstraintLayout) rootView, llWheel, mainContainer,
          scrollView, tvAnswer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The error type is NullPointerException, so code that handles a layout mismatch has to catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
