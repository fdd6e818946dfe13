/*
 * Keeps its own copy of the card list and binds each card's content into a row; tapping the row
 * starts the card's intent. The shown set remembers which positions onItemVisible has already
 * logged. setCards resets both the list and that memory, and clear is setCards(null).
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.Card;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The suggestion cards shown for a selected text, each opening its intent when tapped. A card is
 * reported once when it first becomes visible.
 */
public class LargeCardAdapter extends RecyclerView.Adapter<LargeCardAdapter.Holder> {
    private static final String TAG = "LargeCardAdapter";
    private final List<Card> cards = new ArrayList<>();
    private final Set<Integer> shown = new HashSet<>();
    private final String srcPackageName;

    public LargeCardAdapter(String srcPackageName) {
        this.srcPackageName = srcPackageName;
    }

    @SuppressWarnings("unchecked")
    public void setCards(List cardList) {
        cards.clear();
        // Forgetting the shown positions lets every card of the new list be logged again when it
        // appears.
        shown.clear();
        if (cardList != null) {
            cards.addAll(cardList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        setCards(null);
    }

    public void onItemVisible(int position) {
        // Positions out of range are ignored. Set.add returns false for a position already seen,
        // so each position logs once per list: visible 0, 1, 0 logs twice.
        if (position >= 0 && position < cards.size() && shown.add(position)) {
            Logger.d(TAG, "onItemVisible:" + srcPackageName + " type=" + cards.get(position).getType());
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ocr_large_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Card card = cards.get(position);
        holder.content.setText(card.getContent());
        holder.itemView.setOnClickListener(v -> open(v, card));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static void open(View view, Card card) {
        Intent intent = card.getIntent();
        if (intent == null) {
            return;
        }
        try {
            // The intent is copied before FLAG_ACTIVITY_NEW_TASK is added, so the card's own
            // intent stays unchanged. The flag lets the start work from the row's context even
            // when that context is not an activity.
            view.getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "open:no activity for " + intent, e);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_card_content);
        }
    }
}
