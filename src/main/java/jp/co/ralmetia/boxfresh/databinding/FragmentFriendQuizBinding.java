/*
 * Holds typed references for the fragment_friend_quiz layout: a ConstraintLayout root, a back text
 * view, a toolbar and a WebView. inflate builds the tree and hands its root to bind. bind looks up
 * the three children in order and only constructs the holder when each is found. A missing child
 * ends in an exception that names its id.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentFriendQuizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final WebView webview;

  /**
   * Called only from bind after all three lookups returned non-null views.
   */
  private FragmentFriendQuizBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backButton, @NonNull Toolbar myToolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.myToolbar = myToolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFriendQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and no parent layout parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFriendQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself for bind. Attachment is a separate step
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_friend_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFriendQuizBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Each null lookup breaks out with id set to that view's id. A missing webview, for example,
    // is reported as R.id.webview only after back_button and my_toolbar were found.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentFriendQuizBinding((ConstraintLayout) rootView, backButton, myToolbar,
          webview);
    }
    // Names the missing view by its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
