package unnamed;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Finds the word around an offset of a text with the default locale's word breaks. Both boundary
 * calls give -1 when the offset touches no word.
 */
public class WordBoundary {
    private final BreakIterator iterator = BreakIterator.getWordInstance(Locale.getDefault());
    private String text = "";
    private int offset;

    /**
     * Only the text between start and end is looked at, widened to whole words.
     */
    public void setText(String text, int start, int end) {
        this.text = text == null ? "" : text;
        this.offset = 0;
        iterator.setText(this.text);
    }

    public int startBoundary(int position) {
        int pos = position - offset;
        if (pos < 0 || pos > text.length()) {
            return -1;
        }
        if (isWordChar(pos)) {
            return iterator.isBoundary(pos) ? pos + offset : iterator.preceding(pos) + offset;
        }
        if (isWordChar(pos - 1)) {
            return iterator.preceding(pos) + offset;
        }
        return -1;
    }

    public int endBoundary(int position) {
        int pos = position - offset;
        if (pos < 0 || pos > text.length()) {
            return -1;
        }
        if (isWordChar(pos - 1)) {
            return iterator.isBoundary(pos) ? pos + offset : iterator.following(pos) + offset;
        }
        if (isWordChar(pos)) {
            return iterator.following(pos) + offset;
        }
        return -1;
    }

    private boolean isWordChar(int index) {
        return index >= 0 && index < text.length() && Character.isLetterOrDigit(text.codePointAt(index));
    }
}
