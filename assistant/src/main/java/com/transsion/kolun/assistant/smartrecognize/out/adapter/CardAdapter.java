/*
 * Shows suggestion cards as chips in a bar and, on a chip tap, opens a bubble list fed with every
 * card whose type matches that chip. The chip list lives in cards, which updateCards replaces
 * wholesale. bubblePosition and bubbleType record the open bubble, with -1 in both meaning none,
 * and they are the state a host saves. A tap on the chip whose bubble is already open closes it,
 * as does a tap on the mask. When new cards arrive while a bubble is recorded, the bubble is
 * rebuilt from the new list, or hidden if that list is empty.
 */
package com.transsion.kolun.assistant.smartrecognize.out.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.Card;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.LargeCardAdapter;
import unnamed.Logger;
import unnamed.WidthProvider;

/**
 * The card bar under a recognized image: one chip per suggestion of the recognized text. Tapping a
 * chip opens a bubble list with the cards of its type; the bubble's position and type survive
 * recreation through isBubbleShowing/getBubblePosition/getBubbleType and restoreBubble.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.Holder> {
    private static final String TAG = "OCRCardAdapter";
    private final RecyclerView cardBar;
    private final RecyclerView bubbleList;
    private final View bubbleMask;
    private final WidthProvider widthProvider;
    private final String srcPackageName;
    private final List<Card> cards = new ArrayList<>();
    /**
     * Positions already logged by onCardShown, so each chip is reported once per card list;
     * cleared on every update.
     */
    private final Set<Integer> shown = new HashSet<>();
    private final LargeCardAdapter bubbleAdapter;
    private String request;
    /**
     * -1 means no bubble; restoreBubble may set a position before any cards exist, and updateCards
     * then opens it.
     */
    private int bubblePosition = -1;
    private int bubbleType = -1;

    public CardAdapter(RecyclerView cardBar, RecyclerView bubbleList, View bubbleMask, WidthProvider widthProvider,
                       String srcPackageName) {
        this.cardBar = cardBar;
        this.bubbleList = bubbleList;
        this.bubbleMask = bubbleMask;
        this.widthProvider = widthProvider;
        this.srcPackageName = srcPackageName;
        bubbleAdapter = new LargeCardAdapter(srcPackageName);
        bubbleList.setLayoutManager(new LinearLayoutManager(bubbleList.getContext()));
        bubbleList.setAdapter(bubbleAdapter);
        // The mask covers the area around the bubble, so a tap outside the bubble closes it.
        bubbleMask.setOnClickListener(v -> hideBubble());
    }

    /**
     * A null list clears the bar; the request is the recognized text the cards come from.
     */
    @SuppressWarnings("unchecked")
    public void updateCards(List cardList, String request) {
        this.request = request;
        cards.clear();
        shown.clear();
        if (cardList != null) {
            cards.addAll(cardList);
        }
        Logger.d(TAG, "updateCards:size=" + cards.size() + " width=" + widthProvider.getWidth());
        cardBar.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        notifyDataSetChanged();
        // A recorded bubble is reopened against the new list by type: position 2 with type 5 shows
        // every new card of type 5, even if position 2 now holds another type.
        if (bubblePosition >= 0) {
            if (cards.isEmpty()) {
                hideBubble();
            } else {
                showBubble(bubblePosition, bubbleType);
            }
        }
    }

    public String getRequest() {
        return request;
    }

    public void onCardShown(int position) {
        // shown.add returns false for a position already in the set, so only the first report is
        // logged; out-of-range positions are ignored.
        if (position >= 0 && position < cards.size() && shown.add(position)) {
            Logger.d(TAG, "onCardShown:" + srcPackageName + " type=" + cards.get(position).getType());
        }
    }

    public boolean isBubbleShowing() {
        return bubbleList.getVisibility() == View.VISIBLE;
    }

    public int getBubblePosition() {
        return bubblePosition;
    }

    public int getBubbleType() {
        return bubbleType;
    }

    public void restoreBubble(int position, int type) {
        bubblePosition = position;
        bubbleType = type;
        // An out-of-range position still records position and type, so a later updateCards with
        // enough cards shows the bubble.
        if (position >= 0 && position < cards.size()) {
            showBubble(position, type);
        }
    }

    private void showBubble(int position, int type) {
        // Filters by type over the whole list, so the bubble lists all cards of that type, not
        // only the tapped one.
        List<Card> sameType = new ArrayList<>();
        for (Card card : cards) {
            if (card.getType() == type) {
                sameType.add(card);
            }
        }
        bubblePosition = position;
        bubbleType = type;
        bubbleAdapter.setCards(sameType);
        bubbleList.setVisibility(View.VISIBLE);
        bubbleMask.setVisibility(View.VISIBLE);
    }

    private void hideBubble() {
        bubblePosition = -1;
        bubbleType = -1;
        bubbleList.setVisibility(View.GONE);
        bubbleMask.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ocr_card_bar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Card card = cards.get(position);
        holder.content.setText(card.getContent());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind call, which can be
            // outdated after list changes; the type is the one captured at bind.
            if (isBubbleShowing() && bubblePosition == holder.getAdapterPosition()) {
                hideBubble();
            } else {
                showBubble(holder.getAdapterPosition(), card.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_card_content);
        }
    }
}
