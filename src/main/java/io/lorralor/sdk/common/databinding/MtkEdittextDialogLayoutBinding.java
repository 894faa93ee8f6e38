/*
 * Binds the single EditText of the mtk_edittext_dialog_layout layout under its RelativeLayout
 * root; inflate creates the tree and hands it to bind.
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

public final class MtkEdittextDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editText;

  private MtkEdittextDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editText) {
    this.rootView = rootView;
    this.editText = editText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkEdittextDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkEdittextDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_edittext_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkEdittextDialogLayoutBinding bind(@NonNull View rootView) {
    // With only one child there is nothing to skip, so a plain if takes the place of a labeled
    // block. The result is the same NullPointerException naming edit_text.
    int id = R.id.edit_text;
    EditText editText = rootView.findViewById(id);
    if (editText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast needs rootView to be a RelativeLayout. A tree with another root type but an
    // edit_text child passes the lookup and then fails here with ClassCastException.
    return new MtkEdittextDialogLayoutBinding((RelativeLayout) rootView, editText);
  }
}
