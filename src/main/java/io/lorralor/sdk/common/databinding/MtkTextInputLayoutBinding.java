/*
 * Binds the mtk_text_input_layout tree, whose Material TextInputLayout root is itself exposed as
 * baseLayoutInternal next to the MTKTextInputEditText inside it. inflate builds the tree and
 * passes its root to bind. bind casts the root, looks up the edit text by id and throws a
 * NullPointerException naming text_field_internal if it is absent.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText;

public final class MtkTextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout baseLayoutInternal;

  @NonNull
  public final MTKTextInputEditText textFieldInternal;

  private MtkTextInputLayoutBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout baseLayoutInternal,
      @NonNull MTKTextInputEditText textFieldInternal) {
    this.rootView = rootView;
    this.baseLayoutInternal = baseLayoutInternal;
    this.textFieldInternal = textFieldInternal;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root that bind expects, not the
    // parent; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.mtk_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkTextInputLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Casting first means a root that is not a TextInputLayout fails with ClassCastException
      // before the edit text is even looked for.
      TextInputLayout textInputLayout = (TextInputLayout) rootView;

      id = R.id.text_field_internal;
      MTKTextInputEditText textFieldInternal = rootView.findViewById(id);
      if (textFieldInternal == null) {
        break missingId;
      }

      return new MtkTextInputLayoutBinding((TextInputLayout) rootView, textInputLayout,
          textFieldInternal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
