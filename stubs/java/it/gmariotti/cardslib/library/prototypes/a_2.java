package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stub for the card library, which no registry serves: a card with a header and a list of rows,
 * written from the forum screen's calls. w() builds the header a(), runs the setup b() and takes
 * the rows c(); each row is layout d() filled by a(item, view), and a tap on it calls its item's
 * listener.
 */
public abstract class a_2 extends b_2 {
    protected final Context v;

    private i header;
    private List<c_2> items;

    protected a_2(final Context context) {
        v = context;
    }

    public void w() {
        header = a();
        b();
        items = c();
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract int d();

    public abstract View a(c_2 item, View view);

    /**
     * The setup's flag for an empty-list view; the forum screen always passes false, and this
     * stand-in shows none.
     */
    protected void a(final boolean useEmptyView) {
    }

    @Override
    public void show(final ViewGroup cardView) {
        cardView.addView(header.inflate(cardView));
        LayoutInflater inflater = LayoutInflater.from(v);
        for (final c_2 item : items) {
            View row = a(item, inflater.inflate(d(), cardView, false));
            row.setOnClickListener(view -> item.listener.a(item));
            cardView.addView(row);
        }
    }

    /** A row of the list. */
    public static class c_2 {
        d_2 listener;
    }

    /** The listener of a row's taps. */
    public interface d_2 {
        void a(c_2 item);
    }

    /** A row that belongs to a card, with the listener set by a(d_2). */
    public static class a_3 extends c_2 {
        public a_3(final b_2 parentCard) {
        }

        public void a(final d_2 listener) {
            this.listener = listener;
        }
    }
}
