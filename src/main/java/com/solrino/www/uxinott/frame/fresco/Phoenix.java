package com.solrino.www.uxinott.frame.fresco;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrino.www.uxinott.utils.Format;

/**
 * Short form for showing a picture in a Fresco view: Phoenix.with(view).load(url). Fresco must
 * have been initialized by the application before a SimpleDraweeView is inflated.
 */
public final class Phoenix {

    @NonNull
    private final SimpleDraweeView mView;

    private Phoenix(@NonNull SimpleDraweeView view) {
        mView = view;
    }

    @NonNull
    public static Phoenix with(@NonNull SimpleDraweeView view) {
        return new Phoenix(view);
    }

    /**
     * Shows the picture at url; an empty url clears the view.
     */
    public void load(@Nullable String url) {
        // A url for which Format.isEmpty holds sets a null uri. The view is cleared instead of
        // being handed an unparsable uri.
        mView.setImageURI(Format.isEmpty(url) ? null : Uri.parse(url));
    }
}
