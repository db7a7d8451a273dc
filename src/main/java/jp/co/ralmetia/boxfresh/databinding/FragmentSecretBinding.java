/*
 * Gives typed, direct access to the views of the fragment_secret layout, whose root must be a
 * ConstraintLayout. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up the seven required child views by id and hands them, with the root, to the private
 * constructor. Every field is final and set once, so a binding always refers to one fixed view
 * tree, and getRoot returns the same root on each call.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentSecretBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final ImageView profileImg;

  @NonNull
  public final ImageView quizImg;

  /**
   * Private, so instances come only from bind, and only after every view has been found non-null.
   */
  private FragmentSecretBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull TextView backButton, @NonNull TextView btnSend, @NonNull EditText inputText,
      @NonNull Toolbar myToolbar, @NonNull ImageView profileImg, @NonNull ImageView quizImg) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.backButton = backButton;
    this.btnSend = btnSend;
    this.inputText = inputText;
    this.myToolbar = myToolbar;
    this.profileImg = profileImg;
    this.quizImg = quizImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecretBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive the root's layout params from,
    // and the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout params here. The
    // addView below does the attaching and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_secret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecretBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the id that was last looked up.
    int id;
    missingId: {
      // Lookups follow field order and stop at the first miss, so a layout lacking both ad_layout
      // and quizImg reports ad_layout.
      id = R.id.ad_layout;
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.inputText;
      EditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.profileImg;
      ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.quizImg;
      ImageView quizImg = ViewBindings.findChildViewById(rootView, id);
      if (quizImg == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class throws
      // ClassCastException here instead of the missing-view error.
      return new FragmentSecretBinding((ConstraintLayout) rootView, adLayout, backButton, btnSend,
          inputText, myToolbar, profileImg, quizImg);
    }
    // getResourceName gives a package:type/entry string, so a missing btn_send yields a message
    // ending in ":id/btn_send".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
