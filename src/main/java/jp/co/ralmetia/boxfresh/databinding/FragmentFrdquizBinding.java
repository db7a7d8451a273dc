/*
 * Holds typed references for the fragment_frdquiz layout: a ConstraintLayout root, an image view
 * and a toolbar. Both inflate methods end in bind, which finds the two children and builds the
 * holder, or throws naming the first absent id.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentFrdquizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoBtn;

  @NonNull
  public final Toolbar myToolbar;

  /**
   * Private, so every instance passes through bind's null checks.
   */
  private FragmentFrdquizBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logoBtn,
      @NonNull Toolbar myToolbar) {
    this.rootView = rootView;
    this.logoBtn = logoBtn;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFrdquizBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent skips both attachment and parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFrdquizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the returned view. attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_frdquiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFrdquizBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // If logoBtn is missing, id is R.id.logoBtn and my_toolbar is never checked.
    missingId: {
      id = R.id.logoBtn;
      ImageView logoBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoBtn == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentFrdquizBinding((ConstraintLayout) rootView, logoBtn, myToolbar);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
