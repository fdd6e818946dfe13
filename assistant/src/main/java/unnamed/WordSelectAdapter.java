/*
 * Chips for recognized words, each selected or not, with the selection reported to the listener as
 * text. Tapping a chip toggles its state and repaints that chip only. selectAll rebinds every chip
 * and reports, while setWords rebinds without reporting. After release, changes are still applied
 * but no longer reported.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartrecognize.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of a recognized text as chips that are tapped or smeared on and off. Every change
 * reports the selected words, joined by spaces, to the listener. Each item's tag is its index.
 */
public class WordSelectAdapter extends RecyclerView.Adapter<WordSelectAdapter.Holder> {
    /**
     * words and selected are parallel lists: index i of one belongs to index i of the other, and
     * only setWords changes their size.
     */
    private final List<String> words = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private SelectionListener listener;

    public WordSelectAdapter(SelectionListener listener) {
        this.listener = listener;
    }

    public void setWords(List<String> list) {
        words.clear();
        selected.clear();
        if (list != null) {
            for (String word : list) {
                words.add(word);
                // Every new word starts selected, and loading words does not call the listener.
                selected.add(true);
            }
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < selected.size(); i++) {
            selected.set(i, true);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(getSelectedText());
        }
    }

    /**
     * Out-of-range indexes read as not selected instead of throwing.
     */
    public boolean isSelected(int index) {
        return index >= 0 && index < selected.size() && selected.get(index);
    }

    /**
     * No rebind happens here, so the caller must repaint the chip, as the click handler does.
     */
    public void setSelected(int index, boolean isSelected) {
        if (index < 0 || index >= selected.size()) {
            return;
        }
        selected.set(index, isSelected);
        if (listener != null) {
            listener.onSelectionChanged(getSelectedText());
        }
    }

    public String getSelectedText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            // For words [a, b, c] with flags [true, false, true] the text is "a c", with spaces
            // only between words.
            if (selected.get(i)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(words.get(i));
            }
        }
        return builder.toString();
    }

    public Drawable getItemBackground(Context context, boolean isSelected) {
        return context.getDrawable(isSelected ? R.drawable.ocr_word_selected_bg : R.drawable.ocr_word_normal_bg);
    }

    public void release() {
        listener = null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ocr_word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The click listener reads the index from this tag, so it gets the position of the chip's
        // last bind.
        holder.itemView.setTag(position);
        holder.text.setText(words.get(position));
        holder.text.setBackground(getItemBackground(holder.itemView.getContext(), isSelected(position)));
        holder.itemView.setOnClickListener(v -> {
            int index = (int) v.getTag();
            setSelected(index, !isSelected(index));
            // The background is set here because setSelected does not notify the adapter.
            holder.text.setBackground(getItemBackground(v.getContext(), isSelected(index)));
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public interface SelectionListener {
        void onSelectionChanged(String text);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text);
        }
    }
}
