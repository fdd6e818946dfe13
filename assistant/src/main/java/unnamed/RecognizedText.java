/*
 * recognize copies the bitmap's pixels into an int array and passes them to TextRecognizer with
 * the language fixed to "eng". It turns each returned line into a Block holding its own Elements,
 * building a Rect for the line and for each word. Accessors return the block list read-only and
 * each Rect as a copy, but getElements returns a block's list as it is.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.transsion.kolun.stub.ocr.TextRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The text recognized in a bitmap: its blocks (one per line of text) with their boxes and words.
 */
public class RecognizedText {
    private final List<Block> blocks;

    public RecognizedText(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> getTextBlocks() {
        // A read-only view: the list cannot be changed through it, but the blocks in it are the
        // same objects.
        return Collections.unmodifiableList(blocks);
    }

    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (Block block : blocks) {
            // Puts a newline between blocks but not after the last one, so blocks "a" and "b" give
            // "a\nb" and no blocks give "".
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(block.getText());
        }
        return builder.toString();
    }

    /**
     * Hands the bitmap's pixels to the text recognition engine.
     */
    public static RecognizedText recognize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1080x2400 bitmap needs 2,592,000 ints, about 10 MB.
        int[] pixels = new int[width * height];
        // Stride equals width, so rows follow one another with no gap, which is the layout the
        // width and height passed to the recognizer describe.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        List<Block> blocks = new ArrayList<>();
        for (TextRecognizer.Line line : TextRecognizer.recognize(pixels, width, height, "eng")) {
            List<Element> elements = new ArrayList<>();
            for (TextRecognizer.Element word : line.words) {
                elements.add(new Element(word.text, new Rect(word.left, word.top, word.right, word.bottom)));
            }
            blocks.add(new Block(line.text, new Rect(line.left, line.top, line.right, line.bottom), elements));
        }
        return new RecognizedText(blocks);
    }

    public static class Block {
        private final String text;
        private final Rect boundingBox;
        private final List<Element> elements;

        public Block(String text, Rect boundingBox, List<Element> elements) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.elements = elements;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            // A copy, so a caller that changes the returned Rect leaves the block's box unchanged.
            return new Rect(boundingBox);
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final String text;
        private final Rect boundingBox;

        public Element(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return new Rect(boundingBox);
        }
    }
}
