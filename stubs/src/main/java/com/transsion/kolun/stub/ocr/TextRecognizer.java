// Stand-in for the on-device text recognition engine the OCR screens hand their bitmaps to (an
// outside engine, not served for the JVM). It recognises for real with Tesseract (Debian's
// tesseract-ocr, tessdata from -Docr.tessdata or /usr/share/tesseract-ocr/5/tessdata) through the
// tess4j binding from Maven Central.
package com.transsion.kolun.stub.ocr;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class TextRecognizer {
    private TextRecognizer() {
    }

    /** One recognised line of text with its words; boxes are in pixels of the given image. */
    public static final class Line {
        public final String text;
        public final int left, top, right, bottom;
        public final List<Element> words = new ArrayList<>();

        Line(String text, Rectangle box) {
            this.text = text;
            this.left = box.x;
            this.top = box.y;
            this.right = box.x + box.width;
            this.bottom = box.y + box.height;
        }
    }

    /** One recognised word. */
    public static final class Element {
        public final String text;
        public final int left, top, right, bottom;

        Element(String text, Rectangle box) {
            this.text = text;
            this.left = box.x;
            this.top = box.y;
            this.right = box.x + box.width;
            this.bottom = box.y + box.height;
        }
    }

    /**
     * Recognises the lines of text in an image given as ARGB pixels, row by row.
     */
    public static synchronized List<Line> recognize(int[] argb, int width, int height, String language) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(System.getProperty("ocr.tessdata", "/usr/share/tesseract-ocr/5/tessdata"));
        tesseract.setLanguage(language == null ? "eng" : language);
        List<Line> lines = new ArrayList<>();
        for (Word word : tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE)) {
            String text = word.getText() == null ? "" : word.getText().trim();
            if (!text.isEmpty()) {
                lines.add(new Line(text, word.getBoundingBox()));
            }
        }
        for (Word word : tesseract.getWords(image, ITessAPI.TessPageIteratorLevel.RIL_WORD)) {
            String text = word.getText() == null ? "" : word.getText().trim();
            if (text.isEmpty()) {
                continue;
            }
            Rectangle box = word.getBoundingBox();
            int centerX = box.x + box.width / 2;
            int centerY = box.y + box.height / 2;
            for (Line line : lines) {
                if (centerX >= line.left && centerX <= line.right && centerY >= line.top && centerY <= line.bottom) {
                    line.words.add(new Element(text, box));
                    break;
                }
            }
        }
        return lines;
    }
}
