/*
 * Binds the fragment_profile layout to an object whose final fields point at its eleven required
 * children. Both inflate overloads inflate the layout and hand the root to bind, which looks up
 * each id in turn and builds the object only when all are present and the root is a
 * ConstraintLayout. The first missing id is reported by name in a NullPointerException, and no
 * binding is returned. The fields are set once in the private constructor and not changed
 * afterwards.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Private root reference, handed out by getRoot; it is the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are set from successful lookups in bind, so none is null on a constructed
   * instance.
   */
  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView answerCnt;

  @NonNull
  public final ListView answerViewpager;

  @NonNull
  public final LinearLayout copyBtn;

  @NonNull
  public final TextView editProfile;

  @NonNull
  public final LinearLayout instagramBtn;

  @NonNull
  public final Toolbar myToolbar;

  /**
   * Declared as a plain View, so bind accepts any view type under R.id.news_line, and callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View newsLine;

  @NonNull
  public final ImageView profileImg;

  @NonNull
  public final ImageView settingBtn;

  @NonNull
  public final TextView userDesp;

  /**
   * Private; bind is the single caller and passes only found views.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountName, @NonNull TextView answerCnt,
      @NonNull ListView answerViewpager, @NonNull LinearLayout copyBtn,
      @NonNull TextView editProfile, @NonNull LinearLayout instagramBtn,
      @NonNull Toolbar myToolbar, @NonNull View newsLine, @NonNull ImageView profileImg,
      @NonNull ImageView settingBtn, @NonNull TextView userDesp) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.answerCnt = answerCnt;
    this.answerViewpager = answerViewpager;
    this.copyBtn = copyBtn;
    this.editProfile = editProfile;
    this.instagramBtn = instagramBtn;
    this.myToolbar = myToolbar;
    this.newsLine = newsLine;
    this.profileImg = profileImg;
    this.settingBtn = settingBtn;
    this.userDesp = userDesp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate hands back the layout root instead of the parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attachment happens here, so passing true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id left in "id".
    int id;
    // Each id is looked up in turn and the first miss leaves the block; if account_name is present
    // but answer_cnt is absent, id holds R.id.answer_cnt afterwards.
    missingId: {
      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.answer_cnt;
      TextView answerCnt = ViewBindings.findChildViewById(rootView, id);
      if (answerCnt == null) {
        break missingId;
      }

      id = R.id.answer_viewpager;
      ListView answerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (answerViewpager == null) {
        break missingId;
      }

      id = R.id.copyBtn;
      LinearLayout copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      TextView editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.instagramBtn;
      LinearLayout instagramBtn = ViewBindings.findChildViewById(rootView, id);
      if (instagramBtn == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.news_line;
      View newsLine = ViewBindings.findChildViewById(rootView, id);
      if (newsLine == null) {
        break missingId;
      }

      id = R.id.profileImg;
      ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.settingBtn;
      ImageView settingBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingBtn == null) {
        break missingId;
      }

      id = R.id.user_desp;
      TextView userDesp = ViewBindings.findChildViewById(rootView, id);
      if (userDesp == null) {
        break missingId;
      }

      // Only reached when all eleven lookups returned a view; the cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentProfileBinding((ConstraintLayout) rootView, accountName, answerCnt,
          answerViewpager, copyBtn, editProfile, instagramBtn, myToolbar, newsLine, profileImg,
          settingBtn, userDesp);
    }
    // The id is turned into its resource name so the error says which view was missing, e.g. one
    // ending in id/answer_cnt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
