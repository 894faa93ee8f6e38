/*
 * Exposes the two EditText fields of the mtk_edittext_dialog_layout2 layout, rooted at a
 * RelativeLayout. Callers either inflate through the static overloads or bind an existing tree.
 * Either way bind checks edit_text1 and then edit_text2, and constructs the binding only when both
 * exist.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkEdittextDialogLayout2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final EditText editText2;

  /**
   * Private so that instances come only from bind, which makes sure every field is non-null.
   */
  private MtkEdittextDialogLayout2Binding(@NonNull RelativeLayout rootView,
      @NonNull EditText editText1, @NonNull EditText editText2) {
    this.rootView = rootView;
    this.editText1 = editText1;
    this.editText2 = editText2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkEdittextDialogLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkEdittextDialogLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand afterwards. As a result, bind receives the
    // layout's own root rather than parent, which inflate with attach true would return.
    View root = inflater.inflate(R.layout.mtk_edittext_dialog_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkEdittextDialogLayout2Binding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.edit_text1;
      EditText editText1 = rootView.findViewById(id);
      if (editText1 == null) {
        break missingId;
      }

      // Reached only if edit_text1 was found, so the message names the first missing field.
      id = R.id.edit_text2;
      EditText editText2 = rootView.findViewById(id);
      if (editText2 == null) {
        break missingId;
      }

      return new MtkEdittextDialogLayout2Binding((RelativeLayout) rootView, editText1, editText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
