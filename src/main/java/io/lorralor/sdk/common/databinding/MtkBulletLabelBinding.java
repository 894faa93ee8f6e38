/*
 * Maps the mtk_bullet_label layout to typed fields: a CardView named circular and a label TextView
 * inside a ConstraintLayout root. Every way of getting an instance goes through bind, which needs
 * both children under the given root.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;

public final class MtkBulletLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up as a CardView. If the view with the circular id has another class, the assignment in
   * bind fails with ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final CardView circular;

  @NonNull
  public final TextView lorralorPatchLabel;

  private MtkBulletLabelBinding(@NonNull ConstraintLayout rootView, @NonNull CardView circular,
      @NonNull TextView lorralorPatchLabel) {
    this.rootView = rootView;
    this.circular = circular;
    this.lorralorPatchLabel = lorralorPatchLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkBulletLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkBulletLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_bullet_label, parent, false);
    // attachToParent true with a null parent throws NullPointerException here, after inflation has
    // already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkBulletLabelBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.circular;
      CardView circular = rootView.findViewById(id);
      if (circular == null) {
        break missingId;
      }

      id = R.id.lorralor_patch_label;
      TextView lorralorPatchLabel = rootView.findViewById(id);
      if (lorralorPatchLabel == null) {
        break missingId;
      }

      // Construction happens inside the labeled block, so the throw below is reached only through
      // a break.
      return new MtkBulletLabelBinding((ConstraintLayout) rootView, circular, lorralorPatchLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
