/*
 * Gives typed access to the children of the fragment_popular layout, with the same fourteen
 * fields, types and ids as FragmentPopularAnswerBinding and FragmentQuizBinding; only the inflated
 * layout differs. Either inflate overload leads to bind, which resolves every child id before
 * constructing the object, so a partially bound instance cannot exist. A failed lookup or a root
 * that is not a ConstraintLayout stops construction with an exception. After construction the
 * references do not change.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentPopularBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view bind received, narrowed to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the lookup of R.id.bkBtn; like every public field here it is final and guaranteed
   * non-null by the checks in bind.
   */
  @NonNull
  public final ImageView bkBtn;

  @NonNull
  public final TextView directText;

  @NonNull
  public final ImageView directToInsta;

  @NonNull
  public final ImageView directToTwitter;

  @NonNull
  public final ImageView frdqzBtn;

  @NonNull
  public final ImageView instaBtn;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final SwipeRefreshLayout pullToRefreshLayout;

  @NonNull
  public final LinearLayout quizRequest;

  @NonNull
  public final ListView quizViewpager;

  @NonNull
  public final TextView readed;

  @NonNull
  public final ImageView shareSheetBtn;

  @NonNull
  public final TextView unread;

  /**
   * Only bind calls this constructor, and only after all lookups returned a view.
   */
  private FragmentPopularBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bkBtn,
      @NonNull TextView directText, @NonNull ImageView directToInsta,
      @NonNull ImageView directToTwitter, @NonNull ImageView frdqzBtn, @NonNull ImageView instaBtn,
      @NonNull TextView listTitle, @NonNull Toolbar myToolbar,
      @NonNull SwipeRefreshLayout pullToRefreshLayout, @NonNull LinearLayout quizRequest,
      @NonNull ListView quizViewpager, @NonNull TextView readed, @NonNull ImageView shareSheetBtn,
      @NonNull TextView unread) {
    this.rootView = rootView;
    this.bkBtn = bkBtn;
    this.directText = directText;
    this.directToInsta = directToInsta;
    this.directToTwitter = directToTwitter;
    this.frdqzBtn = frdqzBtn;
    this.instaBtn = instaBtn;
    this.listTitle = listTitle;
    this.myToolbar = myToolbar;
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.quizRequest = quizRequest;
    this.quizViewpager = quizViewpager;
    this.readed = readed;
    this.shareSheetBtn = shareSheetBtn;
    this.unread = unread;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root stored at construction, the same object on every call.
    return rootView;
  }

  @NonNull
  public static FragmentPopularBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's own root instead of the parent; any parent
    // passed in still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_popular, parent, false);
    // Done after inflation so the returned view stays the root; a true flag with a null parent
    // makes addView fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopularBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id left in "id".
    int id;
    // Ids are checked in the order written, so with two views missing, the exception names the one
    // that comes first here.
    missingId: {
      id = R.id.bkBtn;
      ImageView bkBtn = ViewBindings.findChildViewById(rootView, id);
      if (bkBtn == null) {
        break missingId;
      }

      id = R.id.direct_text;
      TextView directText = ViewBindings.findChildViewById(rootView, id);
      if (directText == null) {
        break missingId;
      }

      id = R.id.direct_to_insta;
      ImageView directToInsta = ViewBindings.findChildViewById(rootView, id);
      if (directToInsta == null) {
        break missingId;
      }

      id = R.id.direct_to_twitter;
      ImageView directToTwitter = ViewBindings.findChildViewById(rootView, id);
      if (directToTwitter == null) {
        break missingId;
      }

      id = R.id.frdqzBtn;
      ImageView frdqzBtn = ViewBindings.findChildViewById(rootView, id);
      if (frdqzBtn == null) {
        break missingId;
      }

      id = R.id.instaBtn;
      ImageView instaBtn = ViewBindings.findChildViewById(rootView, id);
      if (instaBtn == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_layout;
      SwipeRefreshLayout pullToRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshLayout == null) {
        break missingId;
      }

      id = R.id.quiz_request;
      LinearLayout quizRequest = ViewBindings.findChildViewById(rootView, id);
      if (quizRequest == null) {
        break missingId;
      }

      id = R.id.quiz_viewpager;
      ListView quizViewpager = ViewBindings.findChildViewById(rootView, id);
      if (quizViewpager == null) {
        break missingId;
      }

      id = R.id.readed;
      TextView readed = ViewBindings.findChildViewById(rootView, id);
      if (readed == null) {
        break missingId;
      }

      id = R.id.shareSheetBtn;
      ImageView shareSheetBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareSheetBtn == null) {
        break missingId;
      }

      id = R.id.unread;
      TextView unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      // All required children were found; only the root's type is still unchecked, and the cast
      // throws ClassCastException if it is not a ConstraintLayout.
      return new FragmentPopularBinding((ConstraintLayout) rootView, bkBtn, directText,
          directToInsta, directToTwitter, frdqzBtn, instaBtn, listTitle, myToolbar,
          pullToRefreshLayout, quizRequest, quizViewpager, readed, shareSheetBtn, unread);
    }
    // Resolves the last id tried into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
