/*
 * Binds the mtk_round_bullet layout, whose root is an MTKRoundCornerLayout holding a number label.
 * inflate creates the tree and passes it to bind, which looks for the label by id and throws a
 * NullPointerException naming num_label if it is absent.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public final class MtkRoundBulletBinding implements ViewBinding {
  @NonNull
  private final MTKRoundCornerLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout bgLayout;

  @NonNull
  public final TextView numLabel;

  private MtkRoundBulletBinding(@NonNull MTKRoundCornerLayout rootView,
      @NonNull MTKRoundCornerLayout bgLayout, @NonNull TextView numLabel) {
    this.rootView = rootView;
    this.bgLayout = bgLayout;
    this.numLabel = numLabel;
  }

  @Override
  @NonNull
  public MTKRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkRoundBulletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkRoundBulletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_round_bullet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkRoundBulletBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as the background layout, so it is cast before any lookup; a root of
      // another type fails here with ClassCastException rather than with the missing-view error.
      MTKRoundCornerLayout roundCornerLayout = (MTKRoundCornerLayout) rootView;

      id = R.id.num_label;
      TextView numLabel = rootView.findViewById(id);
      if (numLabel == null) {
        break missingId;
      }

      // rootView and bgLayout end up as the same object, one reached through getRoot and the other
      // as a public field.
      return new MtkRoundBulletBinding((MTKRoundCornerLayout) rootView, roundCornerLayout, numLabel
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
