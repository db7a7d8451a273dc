/*
 * Wraps the activity_skip layout so callers reach its root and four child views through typed
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind can also be called alone on a tree inflated elsewhere. bind finds every child
 * and only then constructs the holder, so an instance never has a null field. If any child is
 * missing, bind throws an exception that names that child's id.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class ActivitySkipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRenew;

  @NonNull
  public final LinearLayout closeBtn;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final View newsLine;

  /**
   * Private, so every instance comes from bind after each view was found non-null.
   */
  private ActivitySkipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnRenew,
      @NonNull LinearLayout closeBtn, @NonNull EditText inputName, @NonNull View newsLine) {
    this.rootView = rootView;
    this.btnRenew = btnRenew;
    this.closeBtn = closeBtn;
    this.inputName = inputName;
    this.newsLine = newsLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind needs,
    // while a given parent still shapes the root's layout parameters. Passing attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_skip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkipBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks past the constructor with id still holding the failing id. For
    // example, if closeBtn is absent, id equals R.id.closeBtn and the btnRenew already found is
    // dropped.
    missingId: {
      id = R.id.btn_renew;
      TextView btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      LinearLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.inputName;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.news_line;
      View newsLine = ViewBindings.findChildViewById(rootView, id);
      if (newsLine == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the tree's root is not a
      // ConstraintLayout.
      return new ActivitySkipBinding((ConstraintLayout) rootView, btnRenew, closeBtn, inputName,
          newsLine);
    }
    // Turns the numeric id into its full resource name so the message ends in, e.g., id/news_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
