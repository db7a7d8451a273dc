/*
 * Gives typed access to the fragment_answer layout: a ConstraintLayout root plus nine views, among
 * them an ad container, back and send buttons, a text input, a toolbar, two images and two text
 * views. Callers either use an inflate method or call bind on an existing tree. Both routes end in
 * bind, which finds each view by id in a fixed order before calling the private constructor. All
 * fields are final, so a holder stays tied to one tree.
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

public final class FragmentAnswerBinding implements ViewBinding {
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

  @NonNull
  public final TextView restCnt;

  @NonNull
  public final TextView twitterInfo;

  private FragmentAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout adLayout, @NonNull TextView backButton, @NonNull TextView btnSend,
      @NonNull EditText inputText, @NonNull Toolbar myToolbar, @NonNull ImageView profileImg,
      @NonNull ImageView quizImg, @NonNull TextView restCnt, @NonNull TextView twitterInfo) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.backButton = backButton;
    this.btnSend = btnSend;
    this.inputText = inputText;
    this.myToolbar = myToolbar;
    this.profileImg = profileImg;
    this.quizImg = quizImg;
    this.restCnt = restCnt;
    this.twitterInfo = twitterInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout parameters are derived from one and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root even when a parent is given,
    // while the parent still supplies layout parameters. attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Lookups run in field order and stop at the first null. A layout lacking both back_button and
    // restCnt reports back_button, because later ids are never checked.
    missingId: {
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

      id = R.id.restCnt;
      TextView restCnt = ViewBindings.findChildViewById(rootView, id);
      if (restCnt == null) {
        break missingId;
      }

      id = R.id.twitter_info;
      TextView twitterInfo = ViewBindings.findChildViewById(rootView, id);
      if (twitterInfo == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout raises ClassCastException here instead of
      // the missing-view error.
      return new FragmentAnswerBinding((ConstraintLayout) rootView, adLayout, backButton, btnSend,
          inputText, myToolbar, profileImg, quizImg, restCnt, twitterInfo);
    }
    // Reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
