/*
 * Holds the views of one base plate item, a LinearLayout root with an icon and a title, looked up
 * once by their ids. inflate builds the layout and hands its root to bind, which casts the root
 * and finds both children; the binding keeps only these view references and no other state.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * The views of layout nui_base_plate_recipe_item: the item's icon and title.
 */
public final class NuiBasePlateRecipeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private NuiBasePlateRecipeItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that bind gets the item's own root and not the
    // parent; when asked, attaching is done separately right after.
    View root = inflater.inflate(R.layout.nui_base_plate_recipe_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding bind(@NonNull View rootView) {
    return new NuiBasePlateRecipeItemBinding((LinearLayout) rootView,
        (ImageView) rootView.findViewById(R.id.icon), (TextView) rootView.findViewById(R.id.title));
  }
}
