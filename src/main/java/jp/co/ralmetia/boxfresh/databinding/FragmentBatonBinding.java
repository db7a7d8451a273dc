/*
 * Gives typed access to the fragment_baton layout: a ConstraintLayout root, back, baton and share
 * button text views, an info text view, a toolbar and an image. Both inflate overloads build the
 * tree and pass its root to bind. bind looks up the six views in a fixed order and builds the
 * holder only when all are found. Otherwise it throws with the first missing id.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentBatonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView batonBtn;

  @NonNull
  public final TextView batonInfo;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final ImageView quizImg;

  @NonNull
  public final TextView shareBtn;

  /**
   * Private so that construction always goes through bind's null checks.
   */
  private FragmentBatonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView backButton,
      @NonNull TextView batonBtn, @NonNull TextView batonInfo, @NonNull Toolbar myToolbar,
      @NonNull ImageView quizImg, @NonNull TextView shareBtn) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.batonBtn = batonBtn;
    this.batonInfo = batonInfo;
    this.myToolbar = myToolbar;
    this.quizImg = quizImg;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and no parent-derived layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root that bind needs. A parent
    // still provides layout parameters, and attachToParent true requires that parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_baton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // The labeled block carries id out on each break, so the throw below knows which lookup
    // failed. If both batonBtn and shareBtn are missing, batonBtn is reported, because its check
    // comes first.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.batonBtn;
      TextView batonBtn = ViewBindings.findChildViewById(rootView, id);
      if (batonBtn == null) {
        break missingId;
      }

      id = R.id.baton_info;
      TextView batonInfo = ViewBindings.findChildViewById(rootView, id);
      if (batonInfo == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.quizImg;
      ImageView quizImg = ViewBindings.findChildViewById(rootView, id);
      if (quizImg == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentBatonBinding((ConstraintLayout) rootView, backButton, batonBtn, batonInfo,
          myToolbar, quizImg, shareBtn);
    }
    // Reached only after a break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
