package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

/**
 * Stub for the card library, which no registry serves: the view that shows a card, its views
 * stacked top to bottom.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(final b_2 card) {
        this.card = card;
        removeAllViews();
        card.show(this);
    }

    /**
     * This puts a new card in place of the one shown.
     */
    public void a(final b_2 card) {
        setCard(card);
    }
}
