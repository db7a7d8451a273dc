/*
 * Binds the item_answer layout, whose root is a LinearLayout, to seven typed child-view fields.
 * inflate produces the view tree, and bind resolves each id against it. bind builds the immutable
 * binding only when all seven views are present; otherwise it throws with the first missing id's
 * name.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class ItemAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final LinearLayout answerArea;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final ImageView profileImg;

  @NonNull
  public final TextView quizText;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView userSlug;

  /**
   * Only bind calls this, passing views it has already found; parameter order mirrors the field
   * order.
   */
  private ItemAnswerBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout adLayout,
      @NonNull LinearLayout answerArea, @NonNull TextView answerText,
      @NonNull ImageView profileImg, @NonNull TextView quizText, @NonNull TextView time,
      @NonNull TextView userSlug) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.answerArea = answerArea;
    this.answerText = answerText;
    this.profileImg = profileImg;
    this.quizText = quizText;
    this.time = time;
    this.userSlug = userSlug;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so attachment stays under attachToParent. The parent still
    // shapes the root's layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnswerBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the id that was last looked up.
    int id;
    missingId: {
      // ad_layout is resolved as a RelativeLayout here, so in item_answer that id must sit on a
      // RelativeLayout or a subclass. The same id is typed as a LinearLayout in the secret and
      // popular-quiz bindings.
      id = R.id.ad_layout;
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.answer_area;
      LinearLayout answerArea = ViewBindings.findChildViewById(rootView, id);
      if (answerArea == null) {
        break missingId;
      }

      id = R.id.answer_text;
      TextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.profileImg;
      ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.quiz_text;
      TextView quizText = ViewBindings.findChildViewById(rootView, id);
      if (quizText == null) {
        break missingId;
      }

      // The lookup searches only among rootView's descendants, so an element with the id time
      // elsewhere in the window does not interfere.
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.user_slug;
      TextView userSlug = ViewBindings.findChildViewById(rootView, id);
      if (userSlug == null) {
        break missingId;
      }

      // Casting the root to LinearLayout matches getRoot's return type; a different root class in
      // item_answer throws ClassCastException.
      return new ItemAnswerBinding((LinearLayout) rootView, adLayout, answerArea, answerText,
          profileImg, quizText, time, userSlug);
    }
    // For a missing user_slug, the message ends in ":id/user_slug", the entry part of
    // getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
