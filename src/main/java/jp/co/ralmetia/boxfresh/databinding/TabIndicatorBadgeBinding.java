/*
 * Binds the tab_indicator_badge layout, a RelativeLayout root holding a badge text, an icon and a
 * title, to final fields. inflate creates the tree and passes it to bind, which finds the three
 * children by id and throws NullPointerException naming the first one missing. The relative field
 * is the root itself, so it and getRoot return the same view.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.ralmetia.boxfresh.R;

/**
 * A view binding class for the {@code tab_indicator_badge.xml} layout resource file.
 */
public final class TabIndicatorBadgeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView badgeTab;

    @NonNull
    public final ImageView iconTab;

    /**
     * The same object as rootView; it comes from casting the root, not from a lookup.
     */
    @NonNull
    public final RelativeLayout relative;

    @NonNull
    public final TextView titleTab;

    private TabIndicatorBadgeBinding(@NonNull RelativeLayout rootView, @NonNull TextView badgeTab,
            @NonNull ImageView iconTab, @NonNull RelativeLayout relative,
            @NonNull TextView titleTab) {
        this.rootView = rootView;
        this.badgeTab = badgeTab;
        this.iconTab = iconTab;
        this.relative = relative;
        this.titleTab = titleTab;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabIndicatorBadgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabIndicatorBadgeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. When attachToParent is true it must be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.tab_indicator_badge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabIndicatorBadgeBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Breaking out skips the constructor, so the return below is reached only when badgeTab,
        // iconTab and titleTab are all found.
        missingId: {
            id = R.id.badgeTab;
            TextView badgeTab = ViewBindings.findChildViewById(rootView, id);
            if (badgeTab == null) {
                break missingId;
            }

            id = R.id.iconTab;
            ImageView iconTab = ViewBindings.findChildViewById(rootView, id);
            if (iconTab == null) {
                break missingId;
            }

            // The root cast happens between lookups, after badgeTab and iconTab are found. A root
            // of the wrong type therefore throws ClassCastException before titleTab is checked.
            RelativeLayout relative = (RelativeLayout) rootView;

            id = R.id.titleTab;
            TextView titleTab = ViewBindings.findChildViewById(rootView, id);
            if (titleTab == null) {
                break missingId;
            }

            return new TabIndicatorBadgeBinding((RelativeLayout) rootView, badgeTab, iconTab,
                    relative, titleTab);
        }
        // id names the lookup that came back null. For example, with iconTab absent the message
        // names iconTab and titleTab is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
