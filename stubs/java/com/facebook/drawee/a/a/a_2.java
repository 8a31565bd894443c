package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Stub: the shrunk name under which the app reaches Fresco's controller builders (no registry
 * serves it). a.b() hands on to Fresco.newDraweeControllerBuilder().
 */
public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    public c_2 b() {
        return new c_2(Fresco.newDraweeControllerBuilder());
    }
}
