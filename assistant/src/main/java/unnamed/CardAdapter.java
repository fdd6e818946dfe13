/*
 * Keeps a RecyclerView list of cards in ranked order and inflates each card's own view into a
 * container row. The list methods synchronize on the card list, and replaceOrMoveCard relies on
 * its callers holding that lock. Each list change is paired with the matching notifyItem call so
 * the view stays in step. syncCards reconciles the list with a fresh set by cardId: it inserts new
 * cards, replaces or moves existing ones through findInsertIndex and replaceOrMoveCard, and
 * removes the rest.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.R;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    public Context context;
    public List<KolunCard> cards = new ArrayList<>();
    private static final String TAG = "AssistantAdapter";

    public CardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the index of the first card the new one should precede. A new hot-priority card
     * stops at the first card whose priority it meets or exceeds, or at the first card with none.
     * Against cards without hot priority, a new card without one stops at the first typeCode it
     * meets or exceeds, so it lands ahead of equals. Example: existing typeCodes [5, 3] and a new
     * typeCode 3 give index 1. If it never stops, the result is the list size, which appends.
     */
    public final int findInsertIndex(KolunCard kolunCard) {
        synchronized (cards) {
            for (int i = 0; i < cards.size(); i++) {
                KolunCard card = cards.get(i);
                if (card.hasHotPriority()) {
                    if (kolunCard.getHotPriority() >= card.getHotPriority()) {
                        return i;
                    }
                } else {
                    if (kolunCard.hasHotPriority()) {
                        return i;
                    } else if (kolunCard.typeCode >= card.typeCode) {
                        return i;
                    }
                }
            }
            return cards.size();
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kolun_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        KolunCard kolunCard;
        synchronized (cards) {
            kolunCard = cards.get(position);
        }
        Logger.log(TAG, "onBindViewHolder kolunCard: " + kolunCard);
        if (kolunCard == null) {
            return;
        }
        LinearLayout viewGroup = holder.container;
        // Rows are recycled, so the previous card's views are cleared first; a null from
        // applyViewDefault leaves the row empty.
        viewGroup.removeAllViewsInLayout();
        View childView = kolunCard.applyViewDefault(context, viewGroup, 0);
        if (childView == null) {
            Logger.warn(TAG, "onBindViewHolder childView is null !");
            return;
        }
        viewGroup.addView(childView);
    }

    /**
     * Expects the caller to hold the list lock, as updateCard and replaceCard do.
     * targetInsertIndex was computed while the old card was still listed, so removing it shifts
     * later positions down by one. Example: oldPos 1 and target 4 mean remove, insert at 3, then
     * report a move from 1 to 3 and a change at 3.
     */
    public void replaceOrMoveCard(int oldPos, int targetInsertIndex, KolunCard oldCard, KolunCard newCard) {
        Logger.log(TAG, "onCardPositionChangedLocked "
                + oldPos + " => " + targetInsertIndex + " " + oldCard);
        if (oldPos == targetInsertIndex) {
            cards.set(oldPos, newCard);
            notifyItemChanged(oldPos);
        } else {
            cards.remove(oldCard);
            if (oldPos < targetInsertIndex) {
                targetInsertIndex--;
            }
            cards.add(targetInsertIndex, newCard);
            notifyItemMoved(oldPos, targetInsertIndex);
            notifyItemChanged(targetInsertIndex);
        }
    }

    /**
     * Finds the existing entry by cardId. With set true, it inserts the card at its ranked index
     * or repositions the existing entry. With set false, it removes the entry if present and
     * ignores unknown ids.
     */
    public void updateCard(KolunCard kolunCard, boolean set) {
        synchronized (cards) {
            KolunCard oldCard = null;
            int pos = -1;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).cardId == kolunCard.cardId) {
                    oldCard = cards.get(i);
                    pos = i;
                    break;
                }
            }
            if (set) {
                int targetInsertIndex = findInsertIndex(kolunCard);
                if (oldCard != null) {
                    replaceOrMoveCard(pos, targetInsertIndex, oldCard, kolunCard);
                } else {
                    cards.add(targetInsertIndex, kolunCard);
                    notifyItemInserted(targetInsertIndex);
                }
            } else {
                if (pos > -1) {
                    cards.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        }
    }

    /**
     * Acts only when the cardId is already listed; unlike updateCard, it ignores an unknown id.
     */
    public void replaceCard(KolunCard kolunCard) {
        synchronized (cards) {
            final int targetInsertIndex = findInsertIndex(kolunCard);
            KolunCard oldCard = null;
            int pos = -1;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).cardId == kolunCard.cardId) {
                    oldCard = cards.get(i);
                    pos = i;
                    break;
                }
            }
            if (oldCard != null) {
                replaceOrMoveCard(pos, targetInsertIndex, oldCard, kolunCard);
            }
        }
    }

    @Override
    public int getItemCount() {
        synchronized (cards) {
            return cards == null ? 0 : cards.size();
        }
    }

    /**
     * Iterates a snapshot because replaceCard and updateCard modify the live list. Re-entering the
     * same lock from those calls is fine, since Java monitors are reentrant. A null newCards
     * removes every card. Duplicate ids among the new cards end up as one entry, because the later
     * call finds the earlier card in the live list.
     */
    public void syncCards(List<KolunCard> newCards) {
        synchronized (cards) {
            ArrayList<KolunCard> oldCards = new ArrayList<>();
            oldCards.addAll(cards);
            if (newCards != null) {
                for (KolunCard newCard : newCards) {
                    boolean exist = false;
                    for (KolunCard oldCard : oldCards) {
                        if (newCard.cardId == oldCard.cardId) {
                            exist = true;
                            replaceCard(newCard);
                            break;
                        }
                    }
                    if (!exist) {
                        updateCard(newCard, true);
                    }
                }
                for (KolunCard oldCard : oldCards) {
                    boolean exist = false;
                    for (KolunCard newCard : newCards) {
                        if (oldCard.cardId == newCard.cardId) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        updateCard(oldCard, false);
                    }
                }
            } else {
                oldCards.forEach(card -> removeCard(card));
            }
        }
    }

    private void removeCard(KolunCard card) {
        updateCard(card, false);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public CardViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.assistant_kolun_container);
        }
    }
}
