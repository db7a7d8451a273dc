/*
 * Typed view holder for activity_profile, holding the root ConstraintLayout and five child views.
 * bind searches for add_profile_btn, btn_next, btn_skip, closeBtn and profileImg in that order and
 * throws naming the first one missing. Each field is non-null once construction succeeds.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addProfileBtn;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView profileImg;

  private ActivityProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addProfileBtn, @NonNull TextView btnNext, @NonNull TextView btnSkip,
      @NonNull ImageView closeBtn, @NonNull ImageView profileImg) {
    this.rootView = rootView;
    this.addProfileBtn = addProfileBtn;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.closeBtn = closeBtn;
    this.profileImg = profileImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only if attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's id, so the message below names
    // it.
    missingId: {
      // The id add_profile_btn is held in the field addProfileBtn; btn_next and btn_skip follow
      // the same pattern.
      id = R.id.add_profile_btn;
      TextView addProfileBtn = ViewBindings.findChildViewById(rootView, id);
      if (addProfileBtn == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      TextView btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      // closeBtn and profileImg are looked up as ImageView; the three before them are TextView.
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.profileImg;
      ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityProfileBinding((ConstraintLayout) rootView, addProfileBtn, btnNext,
          btnSkip, closeBtn, profileImg);
    }
    // Reached only through a break; the resource name of the first missing view is put in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
