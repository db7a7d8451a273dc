/*
 * Holds the eight child views of the item_secret layout, rooted at a LinearLayout, as final fields
 * set once by the private constructor. inflate builds the view tree from the layout resource and
 * passes it to bind, and bind can also be called on a root that is already inflated. bind looks up
 * each child by id in declaration order. It throws NullPointerException naming the first id with
 * no view, so a partly filled holder is never returned.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

/**
 * A view binding class for the {@code item_secret.xml} layout resource file.
 */
public final class ItemSecretBinding implements ViewBinding {
    /**
     * Cast from the view given to bind, so a root that is not a LinearLayout fails with
     * ClassCastException once all children are found.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;

    @NonNull
    public final LinearLayout answerArea;

    @NonNull
    public final TextView answerText;

    @NonNull
    public final ImageView blockBtn;

    @NonNull
    public final ImageView profileImg;

    @NonNull
    public final TextView quizText;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView userName;

    private ItemSecretBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout adLayout,
            @NonNull LinearLayout answerArea, @NonNull TextView answerText,
            @NonNull ImageView blockBtn, @NonNull ImageView profileImg, @NonNull TextView quizText,
            @NonNull TextView time, @NonNull TextView userName) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.answerArea = answerArea;
        this.answerText = answerText;
        this.blockBtn = blockBtn;
        this.profileImg = profileImg;
        this.quizText = quizText;
        this.time = time;
        this.userName = userName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSecretBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching; the caller must add the returned root to
        // a container for it to appear.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSecretBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attaching is false still lets the inflater derive layout params
        // from it; attaching is done separately below.
        View root = inflater.inflate(R.layout.item_secret, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSecretBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Each null check breaks out of this block and skips the constructor. The return is
        // reached only when all eight lookups succeed.
        missingId: {
            id = R.id.ad_layout;
            RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.answer_area;
            LinearLayout answerArea = ViewBindings.findChildViewById(rootView, id);
            if (answerArea == null) {
                break missingId;
            }

            id = R.id.answer_text;
            TextView answerText = ViewBindings.findChildViewById(rootView, id);
            if (answerText == null) {
                break missingId;
            }

            id = R.id.blockBtn;
            ImageView blockBtn = ViewBindings.findChildViewById(rootView, id);
            if (blockBtn == null) {
                break missingId;
            }

            id = R.id.profileImg;
            ImageView profileImg = ViewBindings.findChildViewById(rootView, id);
            if (profileImg == null) {
                break missingId;
            }

            id = R.id.quiz_text;
            TextView quizText = ViewBindings.findChildViewById(rootView, id);
            if (quizText == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            return new ItemSecretBinding((LinearLayout) rootView, adLayout, answerArea, answerText,
                    blockBtn, profileImg, quizText, time, userName);
        }
        // getResourceName turns the recorded integer id into its full resource name for the
        // message. For example, if answer_area is absent, ad_layout has already been found and the
        // error reports answer_area.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
