/*
 * Wraps the item_bk layout, a LinearLayout root holding two required ImageViews, bkl and bkr.
 * inflate creates the tree, and bind looks up both ids, building the binding only when each one is
 * found.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class ItemBkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bkl;

  @NonNull
  public final ImageView bkr;

  /**
   * Private; bind is the sole caller, after confirming both images exist.
   */
  private ItemBkBinding(@NonNull LinearLayout rootView, @NonNull ImageView bkl,
      @NonNull ImageView bkr) {
    this.rootView = rootView;
    this.bkl = bkl;
    this.bkr = bkr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; attachToParent alone decides whether the root is added, and a true value
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_bk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBkBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the id that was last looked up.
    int id;
    missingId: {
      id = R.id.bkl;
      ImageView bkl = ViewBindings.findChildViewById(rootView, id);
      if (bkl == null) {
        break missingId;
      }

      // Reached only once bkl was found, so a failure here always names bkr.
      id = R.id.bkr;
      ImageView bkr = ViewBindings.findChildViewById(rootView, id);
      if (bkr == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout, matching getRoot's return type.
      return new ItemBkBinding((LinearLayout) rootView, bkl, bkr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
