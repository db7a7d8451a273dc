/*
 * Binds the native_ad_layout view tree, rooted at a LinearLayout, to final fields for the ad's
 * text, image, media and button views and their containers. inflate creates the tree and forwards
 * it to bind. bind resolves each child by id in order and builds the holder through the private
 * constructor, or throws NullPointerException naming the first id with no view. nativeAdUnit is
 * never looked up: it is the root itself, so it and getRoot return the same object.
 */
package jp.co.ralmetia.boxfresh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.MediaView;

import jp.co.ralmetia.boxfresh.R;

/**
 * A view binding class for the {@code native_ad_layout.xml} layout resource file.
 */
public final class NativeAdLayoutBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same instance stored in nativeAdUnit.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout adChoicesContainer;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final TextView nativeAdBody;

    @NonNull
    public final Button nativeAdCallToAction;

    @NonNull
    public final ImageView nativeAdIcon;

    /**
     * Typed as the ad library's MediaView, so bind fails with ClassCastException if the view with
     * this id is of another class.
     */
    @NonNull
    public final MediaView nativeAdMedia;

    @NonNull
    public final TextView nativeAdSocialContext;

    @NonNull
    public final TextView nativeAdTitle;

    /**
     * An alias of the root view rather than a separate child, so changes made through it affect
     * the whole layout.
     */
    @NonNull
    public final LinearLayout nativeAdUnit;

    @NonNull
    public final TextView sponsoredLabel;

    private NativeAdLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout adChoicesContainer, @NonNull LinearLayout llHeader,
            @NonNull TextView nativeAdBody, @NonNull Button nativeAdCallToAction,
            @NonNull ImageView nativeAdIcon, @NonNull MediaView nativeAdMedia,
            @NonNull TextView nativeAdSocialContext, @NonNull TextView nativeAdTitle,
            @NonNull LinearLayout nativeAdUnit, @NonNull TextView sponsoredLabel) {
        this.rootView = rootView;
        this.adChoicesContainer = adChoicesContainer;
        this.llHeader = llHeader;
        this.nativeAdBody = nativeAdBody;
        this.nativeAdCallToAction = nativeAdCallToAction;
        this.nativeAdIcon = nativeAdIcon;
        this.nativeAdMedia = nativeAdMedia;
        this.nativeAdSocialContext = nativeAdSocialContext;
        this.nativeAdTitle = nativeAdTitle;
        this.nativeAdUnit = nativeAdUnit;
        this.sponsoredLabel = sponsoredLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params, and attaching is decided by attachToParent
        // below. A null parent is allowed only when that flag is false.
        View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeAdLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Any failed lookup breaks to the error path below. The constructor runs only when all
        // nine id lookups have succeeded.
        missingId: {
            id = R.id.ad_choices_container;
            LinearLayout adChoicesContainer = ViewBindings.findChildViewById(rootView, id);
            if (adChoicesContainer == null) {
                break missingId;
            }

            id = R.id.ll_header;
            LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.native_ad_body;
            TextView nativeAdBody = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdBody == null) {
                break missingId;
            }

            id = R.id.native_ad_call_to_action;
            Button nativeAdCallToAction = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdCallToAction == null) {
                break missingId;
            }

            id = R.id.native_ad_icon;
            ImageView nativeAdIcon = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdIcon == null) {
                break missingId;
            }

            id = R.id.native_ad_media;
            MediaView nativeAdMedia = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdMedia == null) {
                break missingId;
            }

            id = R.id.native_ad_social_context;
            TextView nativeAdSocialContext = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdSocialContext == null) {
                break missingId;
            }

            id = R.id.native_ad_title;
            TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdTitle == null) {
                break missingId;
            }

            // The root is used directly instead of a lookup, so id keeps its previous value and no
            // null check is needed. The cast fails if the root is not a LinearLayout.
            LinearLayout nativeAdUnit = (LinearLayout) rootView;

            id = R.id.sponsored_label;
            TextView sponsoredLabel = ViewBindings.findChildViewById(rootView, id);
            if (sponsoredLabel == null) {
                break missingId;
            }

            // Casting rootView again yields the same object already held in nativeAdUnit.
            return new NativeAdLayoutBinding((LinearLayout) rootView, adChoicesContainer, llHeader,
                    nativeAdBody, nativeAdCallToAction, nativeAdIcon, nativeAdMedia,
                    nativeAdSocialContext, nativeAdTitle, nativeAdUnit, sponsoredLabel);
        }
        // id is whatever the failed lookup set last. For example, if sponsored_label is absent,
        // every earlier view was found and the message names sponsored_label.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
