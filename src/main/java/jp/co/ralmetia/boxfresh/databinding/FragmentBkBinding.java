/*
 * Holds typed references for the fragment_bk layout: a ConstraintLayout root, a back text view, a
 * ListView and a toolbar. inflate builds the tree and forwards its root to bind. bind resolves the
 * three children in order and throws, naming the id, at the first missing one.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentBkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final ListView bkViewpager;

  @NonNull
  public final Toolbar myToolbar;

  /**
   * Only bind invokes this, once all three views are known to be non-null.
   */
  private FragmentBkBinding(@NonNull ConstraintLayout rootView, @NonNull TextView backButton,
      @NonNull ListView bkViewpager, @NonNull Toolbar myToolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bkViewpager = bkViewpager;
    this.myToolbar = myToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root. Attachment is done afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBkBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // A missing back_button is reported before bk_viewpager or my_toolbar are ever checked, since
    // each failed lookup breaks straight out to the throw.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bk_viewpager;
      ListView bkViewpager = ViewBindings.findChildViewById(rootView, id);
      if (bkViewpager == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentBkBinding((ConstraintLayout) rootView, backButton, bkViewpager, myToolbar);
    }
    // Maps the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
