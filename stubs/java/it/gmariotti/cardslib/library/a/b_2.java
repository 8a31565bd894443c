package it.gmariotti.cardslib.library.a;

import android.view.ViewGroup;

/**
 * Stub for the card library, which no registry serves: a card, written from the forum screen's
 * calls. It adds its views to the view that shows it.
 */
public abstract class b_2 {

    public abstract void show(ViewGroup cardView);
}
