package com.facebook.imagepipeline.l;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Stub: the shrunk name of the app's image request builder (no registry serves it). It hands on
 * to Fresco's ImageRequestBuilder.
 */
public final class b_2 {
    private final ImageRequestBuilder builder;

    private b_2(final ImageRequestBuilder builder) {
        this.builder = builder;
    }

    public static b_2 a(final Uri uri) {
        return new b_2(ImageRequestBuilder.newBuilderWithSource(uri));
    }

    public static b_2 a(final int resId) {
        return new b_2(ImageRequestBuilder.newBuilderWithResourceId(resId));
    }

    public ImageRequest a() {
        return builder.build();
    }
}
