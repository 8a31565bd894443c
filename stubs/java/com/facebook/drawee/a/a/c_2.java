package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stub: the shrunk name of the app's drawee controller builder (no registry serves it). Each
 * call hands on to Fresco's PipelineDraweeControllerBuilder.
 */
public final class c_2 {
    private final PipelineDraweeControllerBuilder builder;

    c_2(final PipelineDraweeControllerBuilder builder) {
        this.builder = builder;
    }

    public c_2 a(final ImageRequest request) {
        builder.setImageRequest(request);
        return this;
    }

    public c_2 a(final boolean autoPlayAnimations) {
        builder.setAutoPlayAnimations(autoPlayAnimations);
        return this;
    }

    public c_2 a(final DraweeController oldController) {
        builder.setOldController(oldController);
        return this;
    }

    public DraweeController c() {
        return builder.build();
    }
}
