/*
 * Wraps the item_quiz view tree, rooted at a FrameLayout, and exposes its nine child views as
 * final fields, so callers reach them without repeated lookups. The static inflate overloads
 * create the tree and hand it to bind. bind resolves every child by id in a fixed order, then
 * either builds the holder through the private constructor or throws with the first missing id.
 * Instances come only from inflate or bind, since the constructor is private and the fields are
 * set once there.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

/**
 * A view binding class for the {@code item_quiz.xml} layout resource file.
 */
public final class ItemQuizBinding implements ViewBinding {
    /**
     * Root of the tree, returned through getRoot. bind casts the view it receives to FrameLayout,
     * so a root of another type fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView blockBtn;

    @NonNull
    public final ImageView instaBtn;

    @NonNull
    public final LinearLayout quizArea;

    @NonNull
    public final TextView quizText;

    @NonNull
    public final ImageView shareSheetBtn;

    @NonNull
    public final TextView time;

    @NonNull
    public final ImageView toreadBtn;

    @NonNull
    public final TextView toreadText;

    @NonNull
    public final TextView whoBtn;

    private ItemQuizBinding(@NonNull FrameLayout rootView, @NonNull ImageView blockBtn,
            @NonNull ImageView instaBtn, @NonNull LinearLayout quizArea, @NonNull TextView quizText,
            @NonNull ImageView shareSheetBtn, @NonNull TextView time, @NonNull ImageView toreadBtn,
            @NonNull TextView toreadText, @NonNull TextView whoBtn) {
        this.rootView = rootView;
        this.blockBtn = blockBtn;
        this.instaBtn = instaBtn;
        this.quizArea = quizArea;
        this.quizText = quizText;
        this.shareSheetBtn = shareSheetBtn;
        this.time = time;
        this.toreadBtn = toreadBtn;
        this.toreadText = toreadText;
        this.whoBtn = whoBtn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ItemQuizBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuizBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while the inflater's attach flag is false still lets the inflater build
        // layout params from the parent. Attaching stays under this method's own control.
        View root = inflater.inflate(R.layout.item_quiz, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuizBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Any failed lookup jumps out of this labeled block, past the constructor, to the error
        // path. Reaching the return means all nine views were found.
        missingId: {
            id = R.id.blockBtn;
            ImageView blockBtn = ViewBindings.findChildViewById(rootView, id);
            if (blockBtn == null) {
                break missingId;
            }

            id = R.id.instaBtn;
            ImageView instaBtn = ViewBindings.findChildViewById(rootView, id);
            if (instaBtn == null) {
                break missingId;
            }

            id = R.id.quiz_area;
            LinearLayout quizArea = ViewBindings.findChildViewById(rootView, id);
            if (quizArea == null) {
                break missingId;
            }

            id = R.id.quiz_text;
            TextView quizText = ViewBindings.findChildViewById(rootView, id);
            if (quizText == null) {
                break missingId;
            }

            id = R.id.shareSheetBtn;
            ImageView shareSheetBtn = ViewBindings.findChildViewById(rootView, id);
            if (shareSheetBtn == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.toreadBtn;
            ImageView toreadBtn = ViewBindings.findChildViewById(rootView, id);
            if (toreadBtn == null) {
                break missingId;
            }

            id = R.id.toreadText;
            TextView toreadText = ViewBindings.findChildViewById(rootView, id);
            if (toreadText == null) {
                break missingId;
            }

            id = R.id.whoBtn;
            TextView whoBtn = ViewBindings.findChildViewById(rootView, id);
            if (whoBtn == null) {
                break missingId;
            }

            // The cast runs only after every child lookup succeeds, so a missing id is reported
            // before a wrong root type.
            return new ItemQuizBinding((FrameLayout) rootView, blockBtn, instaBtn, quizArea,
                    quizText, shareSheetBtn, time, toreadBtn, toreadText, whoBtn);
        }
        // id still holds the last value assigned, which belongs to the lookup that returned null.
        // For example, if quiz_text is absent, the message names that resource and the ids after
        // it are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
