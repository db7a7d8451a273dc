/*
 * Typed view holder for activity_login, holding its root LinearLayout and five child views. bind
 * looks them up in a fixed order and throws naming the first one missing, so a successful binding
 * always has all five fields set.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView boximg;

  @NonNull
  public final ImageView loginBtn;

  @NonNull
  public final TextView privicyBtn;

  @NonNull
  public final ImageView skipBtn;

  @NonNull
  public final TextView termsBtn;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView boximg,
      @NonNull ImageView loginBtn, @NonNull TextView privicyBtn, @NonNull ImageView skipBtn,
      @NonNull TextView termsBtn) {
    this.rootView = rootView;
    this.boximg = boximg;
    this.loginBtn = loginBtn;
    this.privicyBtn = privicyBtn;
    this.skipBtn = skipBtn;
    this.termsBtn = termsBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when asked; a null parent with attachToParent
    // true throws at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id holding that view's id. The return runs
    // only when all five lookups succeed.
    missingId: {
      id = R.id.boximg;
      ImageView boximg = ViewBindings.findChildViewById(rootView, id);
      if (boximg == null) {
        break missingId;
      }

      // Lookups are ordered boximg, loginBtn, privicyBtn, skipBtn, termsBtn. If both loginBtn and
      // termsBtn are missing, the message names loginBtn.
      id = R.id.loginBtn;
      ImageView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.privicyBtn;
      // TextView here, not ImageView, matching the field type declared above.
      TextView privicyBtn = ViewBindings.findChildViewById(rootView, id);
      if (privicyBtn == null) {
        break missingId;
      }

      id = R.id.skipBtn;
      ImageView skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.termsBtn;
      TextView termsBtn = ViewBindings.findChildViewById(rootView, id);
      if (termsBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, boximg, loginBtn, privicyBtn,
          skipBtn, termsBtn);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
