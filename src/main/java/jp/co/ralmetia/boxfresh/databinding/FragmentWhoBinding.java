/*
 * Resolves the sixteen required child views of the fragment_who layout into typed public fields,
 * with a ConstraintLayout as root. Callers either inflate the layout through one of the inflate
 * overloads or pass an existing root to bind. Both paths end in bind, which checks each id in turn
 * and aborts with the name of the first absent one. Field types follow the layout's element
 * classes rather than the field names, so several fields ending in Btn or Img are LinearLayouts.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentWhoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aiImg;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final LinearLayout buyBtn;

  @NonNull
  public final LinearLayout closeMeBtn;

  @NonNull
  public final LinearLayout copyBtn;

  @NonNull
  public final TextView ipDetailInfo;

  @NonNull
  public final LinearLayout ipSearchBtn;

  @NonNull
  public final TextView linkBtn;

  @NonNull
  public final LinearLayout message;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView positiveInfo;

  @NonNull
  public final TextView stInfo;

  @NonNull
  public final TextView stResInfo;

  @NonNull
  public final TextView termsBtn;

  @NonNull
  public final TextView termsInfo;

  @NonNull
  public final TextView whoInfo;

  /**
   * Seventeen parameters, many of type TextView or LinearLayout. The order must match the call in
   * bind, since a swapped pair of same-typed arguments still compiles.
   */
  private FragmentWhoBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout aiImg,
      @NonNull TextView backButton, @NonNull LinearLayout buyBtn,
      @NonNull LinearLayout closeMeBtn, @NonNull LinearLayout copyBtn,
      @NonNull TextView ipDetailInfo, @NonNull LinearLayout ipSearchBtn,
      @NonNull TextView linkBtn, @NonNull LinearLayout message, @NonNull Toolbar myToolbar,
      @NonNull TextView positiveInfo, @NonNull TextView stInfo, @NonNull TextView stResInfo,
      @NonNull TextView termsBtn, @NonNull TextView termsInfo, @NonNull TextView whoInfo) {
    this.rootView = rootView;
    this.aiImg = aiImg;
    this.backButton = backButton;
    this.buyBtn = buyBtn;
    this.closeMeBtn = closeMeBtn;
    this.copyBtn = copyBtn;
    this.ipDetailInfo = ipDetailInfo;
    this.ipSearchBtn = ipSearchBtn;
    this.linkBtn = linkBtn;
    this.message = message;
    this.myToolbar = myToolbar;
    this.positiveInfo = positiveInfo;
    this.stInfo = stInfo;
    this.stResInfo = stResInfo;
    this.termsBtn = termsBtn;
    this.termsInfo = termsInfo;
    this.whoInfo = whoInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // it without adding the view. addView below attaches only on request and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_who, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhoBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the id that was last looked up.
    int id;
    missingId: {
      // aiImg is looked up as a LinearLayout. The element behind this id must be a LinearLayout or
      // a subclass, or the assignment throws ClassCastException.
      id = R.id.aiImg;
      LinearLayout aiImg = ViewBindings.findChildViewById(rootView, id);
      if (aiImg == null) {
        break missingId;
      }

      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buyBtn;
      LinearLayout buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.closeMeBtn;
      LinearLayout closeMeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeMeBtn == null) {
        break missingId;
      }

      id = R.id.copyBtn;
      LinearLayout copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.ipDetailInfo;
      TextView ipDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (ipDetailInfo == null) {
        break missingId;
      }

      id = R.id.ipSearchBtn;
      LinearLayout ipSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (ipSearchBtn == null) {
        break missingId;
      }

      id = R.id.linkBtn;
      TextView linkBtn = ViewBindings.findChildViewById(rootView, id);
      if (linkBtn == null) {
        break missingId;
      }

      id = R.id.message;
      LinearLayout message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.positiveInfo;
      TextView positiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (positiveInfo == null) {
        break missingId;
      }

      // Field stInfo maps to the underscore id st_info, while the neighbouring stResInfo keeps its
      // camel-case id, so field names are no guide to the ids.
      id = R.id.st_info;
      TextView stInfo = ViewBindings.findChildViewById(rootView, id);
      if (stInfo == null) {
        break missingId;
      }

      id = R.id.stResInfo;
      TextView stResInfo = ViewBindings.findChildViewById(rootView, id);
      if (stResInfo == null) {
        break missingId;
      }

      id = R.id.termsBtn;
      TextView termsBtn = ViewBindings.findChildViewById(rootView, id);
      if (termsBtn == null) {
        break missingId;
      }

      id = R.id.termsInfo;
      TextView termsInfo = ViewBindings.findChildViewById(rootView, id);
      if (termsInfo == null) {
        break missingId;
      }

      // who_info is the last of sixteen lookups, so reaching the constructor means every earlier
      // id was found.
      id = R.id.who_info;
      TextView whoInfo = ViewBindings.findChildViewById(rootView, id);
      if (whoInfo == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of fragment_who; another root class
      // fails here with ClassCastException.
      return new FragmentWhoBinding((ConstraintLayout) rootView, aiImg, backButton, buyBtn,
          closeMeBtn, copyBtn, ipDetailInfo, ipSearchBtn, linkBtn, message, myToolbar,
          positiveInfo, stInfo, stResInfo, termsBtn, termsInfo, whoInfo);
    }
    // Resolves the failed id to its package:type/entry name, e.g. a missing termsBtn gives a
    // message ending in ":id/termsBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
