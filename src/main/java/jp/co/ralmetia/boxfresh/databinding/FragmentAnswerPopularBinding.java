/*
 * Binds the fragment_answer_popular layout to a holder with a ConstraintLayout root and nine typed
 * child views: an ad container, back and send buttons, a text input, a toolbar, two images and two
 * text views. inflate creates the tree and forwards its root to bind. bind resolves every view by
 * id, in declaration order, before the private constructor runs. The holder never re-resolves
 * views, so it must be rebuilt when a new tree is inflated.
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

public final class FragmentAnswerPopularBinding implements ViewBinding {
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

  /**
   * Reachable only from bind, which passes nothing here until every lookup has succeeded.
   */
  private FragmentAnswerPopularBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentAnswerPopularBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root keeps default layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerPopularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so it returns the layout root rather than the parent.
    // That is why attachment is a separate addView step, which requires parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_answer_popular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerPopularBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Every failed lookup jumps past the return to the shared throw below. For example, a missing
    // quizImg leaves id as R.id.quizImg, and restCnt and twitter_info are never looked up.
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

      // Casts the given root, which must be a ConstraintLayout or this throws ClassCastException.
      return new FragmentAnswerPopularBinding((ConstraintLayout) rootView, adLayout, backButton,
          btnSend, inputText, myToolbar, profileImg, quizImg, restCnt, twitterInfo);
    }
    // Converts the failing id into its resource name so the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
