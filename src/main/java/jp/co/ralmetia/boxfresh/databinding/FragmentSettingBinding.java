/*
 * Holds typed references to the nine required child views of the fragment_setting layout, plus its
 * ConstraintLayout root. inflate builds the tree from that layout and delegates to bind. bind
 * resolves each id in a fixed order and fails on the first one it cannot find; otherwise it calls
 * the private constructor once with all views. The fields never change after construction, so
 * callers may keep the binding for as long as they use the same view tree.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnRenew;

  @NonNull
  public final EditText inputInfo;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final View newsLine;

  @NonNull
  public final ImageView profileImg;

  @NonNull
  public final TextView skipInfo;

  /**
   * Parameter order must match the argument list in bind; several parameters share a type, so a
   * swap would still compile and silently mix up fields.
   */
  private FragmentSettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView backButton,
      @NonNull TextView btnLogout, @NonNull TextView btnRenew, @NonNull EditText inputInfo,
      @NonNull EditText inputName, @NonNull Toolbar myToolbar, @NonNull View newsLine,
      @NonNull ImageView profileImg, @NonNull TextView skipInfo) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnLogout = btnLogout;
    this.btnRenew = btnRenew;
    this.inputInfo = inputInfo;
    this.inputName = inputName;
    this.myToolbar = myToolbar;
    this.newsLine = newsLine;
    this.profileImg = profileImg;
    this.skipInfo = skipInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so no container-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches separately. When attachToParent is true, parent must not be
    // null, or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the id that was last looked up.
    int id;
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      TextView btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.inputInfo;
      // Each result is cast to the declared type at assignment. A layout that declared inputInfo
      // as a plain TextView would therefore fail here with ClassCastException rather than break
      // out of the block.
      EditText inputInfo = ViewBindings.findChildViewById(rootView, id);
      if (inputInfo == null) {
        break missingId;
      }

      id = R.id.inputName;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.news_line;
      // Declared as plain View, so any widget class under news_line passes without a cast error.
      View newsLine = ViewBindings.findChildViewById(rootView, id);
      if (newsLine == null) {
        break missingId;
      }

      id = R.id.profileImg;
      ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.skip_info;
      TextView skipInfo = ViewBindings.findChildViewById(rootView, id);
      if (skipInfo == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root cast assumes a ConstraintLayout root.
      return new FragmentSettingBinding((ConstraintLayout) rootView, backButton, btnLogout,
          btnRenew, inputInfo, inputName, myToolbar, newsLine, profileImg, skipInfo);
    }
    // The id named is the one that failed, e.g. btn_renew when back_button and btn_logout were
    // found but btn_renew was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
