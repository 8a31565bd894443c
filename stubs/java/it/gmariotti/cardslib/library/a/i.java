package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stub for the card library, which no registry serves: a card header with the title A, shown by
 * inflating its inner layout and filling it with a(View).
 */
public abstract class i {
    public String A;

    private final Context context;
    private final int innerLayout;

    protected i(final Context context, final int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public abstract void a(View view);

    public View inflate(final ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(innerLayout, parent, false);
        a(view);
        return view;
    }
}
