/*
 * Gives typed access to the eleven required child views of the item_popular_quiz layout, whose
 * root is a FrameLayout. Each inflate overload inflates that layout and passes the root to bind.
 * bind resolves the ids one after another and either returns a binding holding all of them or
 * throws, naming the first id it could not find. Once built, the binding never changes, so it
 * stays valid as long as the same view tree is in use.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class ItemPopularQuizBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final FrameLayout adgContainer;

  @NonNull
  public final TextView answerBtn;

  @NonNull
  public final ImageView blockBtn;

  @NonNull
  public final ImageView instaBtn;

  @NonNull
  public final LinearLayout quizArea;

  @NonNull
  public final TextView quizText;

  @NonNull
  public final ImageView shareSheetBtn;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView toreadBtn;

  @NonNull
  public final TextView toreadText;

  /**
   * Eleven views plus the root make twelve positional parameters. Their order must track the call
   * in bind, where same-typed neighbours such as blockBtn and instaBtn could be swapped without a
   * compile error.
   */
  private ItemPopularQuizBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout adLayout,
      @NonNull FrameLayout adgContainer, @NonNull TextView answerBtn, @NonNull ImageView blockBtn,
      @NonNull ImageView instaBtn, @NonNull LinearLayout quizArea, @NonNull TextView quizText,
      @NonNull ImageView shareSheetBtn, @NonNull TextView time, @NonNull ImageView toreadBtn,
      @NonNull TextView toreadText) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adgContainer = adgContainer;
    this.answerBtn = answerBtn;
    this.blockBtn = blockBtn;
    this.instaBtn = instaBtn;
    this.quizArea = quizArea;
    this.quizText = quizText;
    this.shareSheetBtn = shareSheetBtn;
    this.time = time;
    this.toreadBtn = toreadBtn;
    this.toreadText = toreadText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopularQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so no container-specific layout params are
    // generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopularQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the addView below is the only way the root gets attached; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_popular_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopularQuizBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the id that was last looked up.
    int id;
    missingId: {
      // ad_layout is a LinearLayout in this layout even though it is a RelativeLayout in
      // item_answer; each binding casts to the class its own layout declares.
      id = R.id.ad_layout;
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      // adg_container is resolved as a FrameLayout; any FrameLayout subclass in the layout also
      // satisfies the cast.
      id = R.id.adg_container;
      FrameLayout adgContainer = ViewBindings.findChildViewById(rootView, id);
      if (adgContainer == null) {
        break missingId;
      }

      id = R.id.answerBtn;
      TextView answerBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerBtn == null) {
        break missingId;
      }

      id = R.id.blockBtn;
      ImageView blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.instaBtn;
      ImageView instaBtn = ViewBindings.findChildViewById(rootView, id);
      if (instaBtn == null) {
        break missingId;
      }

      id = R.id.quiz_area;
      LinearLayout quizArea = ViewBindings.findChildViewById(rootView, id);
      if (quizArea == null) {
        break missingId;
      }

      id = R.id.quiz_text;
      TextView quizText = ViewBindings.findChildViewById(rootView, id);
      if (quizText == null) {
        break missingId;
      }

      id = R.id.shareSheetBtn;
      ImageView shareSheetBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetBtn == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Only descendants of rootView are searched, so toreadBtn must be inside this layout's tree,
      // not a sibling in the parent.
      id = R.id.toreadBtn;
      ImageView toreadBtn = ViewBindings.findChildViewById(rootView, id);
      if (toreadBtn == null) {
        break missingId;
      }

      id = R.id.toreadText;
      TextView toreadText = ViewBindings.findChildViewById(rootView, id);
      if (toreadText == null) {
        break missingId;
      }

      // All eleven lookups succeeded; the FrameLayout cast on the root matches getRoot's declared
      // type.
      return new ItemPopularQuizBinding((FrameLayout) rootView, adLayout, adgContainer, answerBtn,
          blockBtn, instaBtn, quizArea, quizText, shareSheetBtn, time, toreadBtn, toreadText);
    }
    // For a missing shareSheetBtn, the message ends in ":id/shareSheetBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
