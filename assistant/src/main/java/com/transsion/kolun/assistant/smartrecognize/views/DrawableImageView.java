/*
 * Draws the screenshot stretched to the view and fills each recognized cell's box on top, scaling
 * cell coordinates from image pixels to view pixels on each axis. setData replaces the OCR data
 * and clears the selection. setScreenShot then joins the text of all cells, line by line, and
 * passes it with their words and boxes to the listener. Touches are mapped back from view to image
 * coordinates, scroll included, to find the cell under the finger, which is highlighted and
 * reported alone.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;
import com.transsion.kolun.assistant.ocrlogic.bean.TextCell;
import com.transsion.kolun.assistant.ocrlogic.bean.WordCell;
import com.transsion.kolun.assistant.smartrecognize.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot with the recognized text cells marked on it. Once the data is shown it reports all
 * recognized text to the ScreenShotListener; a tap on a cell reports that cell alone.
 */
@SuppressLint("AppCompatCustomView")
public class DrawableImageView extends ImageView {
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();
    private OCRData ocrData;
    private TextCell selectedCell;
    private ScreenShotListener screenShotListener;

    public DrawableImageView(Context context) {
        super(context);
        init();
    }

    public DrawableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FIT_XY stretches each axis on its own, which is why scaleX and scaleY are computed
        // separately.
        setScaleType(ScaleType.FIT_XY);
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(getContext().getColor(R.color.ocr_cell_color));
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(getContext().getColor(R.color.color_select_text));
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        screenShotListener = listener;
    }

    public void setData(OCRData data) {
        ocrData = data;
        selectedCell = null;
        invalidate();
    }

    /**
     * Reports the whole recognized text; fromCache tells that it was restored, not recognized now.
     */
    public void setScreenShot(boolean fromCache) {
        List<TextCell> cells = getCells();
        StringBuilder text = new StringBuilder();
        ArrayList<String> words = new ArrayList<>();
        ArrayList<Rect> rects = new ArrayList<>();
        for (TextCell cell : cells) {
            // Cells are separated by newlines with none before the first: cells "a" and "b" give
            // "a\nb".
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(cell.getText());
            addWords(cell, words);
            // Cells without a box add text and words but no rect, so rects can be shorter than the
            // cell list.
            if (cell.getRect() != null) {
                // A new Rect is passed, so a change made by the listener does not alter the cell's
                // own box.
                rects.add(new Rect(cell.getRect()));
            }
        }
        if (screenShotListener != null) {
            screenShotListener.onScreenShot(text.toString(), words, rects, fromCache);
        }
    }

    public void scrollByOffset(float offset) {
        scrollBy(0, (int) offset);
    }

    private List<TextCell> getCells() {
        if (ocrData == null || ocrData.getTextCellList() == null) {
            return new ArrayList<>();
        }
        return ocrData.getTextCellList();
    }

    private static void addWords(TextCell cell, List<String> words) {
        // Word cells win when present; otherwise the text is split on whitespace and empty pieces,
        // such as the one a leading space produces, are dropped.
        if (cell.getWordCellList() != null && !cell.getWordCellList().isEmpty()) {
            for (WordCell word : cell.getWordCellList()) {
                words.add(word.getText());
            }
        } else if (cell.getText() != null) {
            for (String word : cell.getText().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
    }

    private float scaleX() {
        Drawable drawable = getDrawable();
        // A missing drawable, or one without an intrinsic width, gives scale 1, so boxes are drawn
        // in raw image coordinates. Otherwise an image 1080 wide in a view 540 wide gives 0.5, and
        // a box with left 200 is drawn at 100.
        return drawable == null || drawable.getIntrinsicWidth() <= 0 ? 1f
                : (float) getWidth() / drawable.getIntrinsicWidth();
    }

    private float scaleY() {
        Drawable drawable = getDrawable();
        return drawable == null || drawable.getIntrinsicHeight() <= 0 ? 1f
                : (float) getHeight() / drawable.getIntrinsicHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sx = scaleX();
        float sy = scaleY();
        for (TextCell cell : getCells()) {
            Rect rect = cell.getRect();
            if (rect == null) {
                continue;
            }
            drawRect.set(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy);
            // Selection is by identity, so a cell stays highlighted only while the same object
            // remains in the data.
            canvas.drawRect(drawRect, cell == selectedCell ? selectedPaint : cellPaint);
        }
    }

    /**
     * A touch that starts on a cell is taken, and its release reports that cell; any other touch is
     * left to the screen, which scrolls the image.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TextCell cell = cellAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on a down outside every cell declines the gesture, so its later
            // events are not delivered to this view.
            return cell != null;
        }
        // The cell is looked up again at release, so lifting outside every cell reports nothing
        // and lifting over another cell reports that one.
        if (event.getAction() == MotionEvent.ACTION_UP && cell != null) {
            selectedCell = cell;
            invalidate();
            ArrayList<String> words = new ArrayList<>();
            addWords(cell, words);
            ArrayList<Rect> rects = new ArrayList<>();
            rects.add(new Rect(cell.getRect()));
            if (screenShotListener != null) {
                // Tap reports pass false as the last argument, while setScreenShot passes its
                // fromCache flag.
                screenShotListener.onScreenShot(cell.getText(), words, rects, false);
            }
        }
        return true;
    }

    private TextCell cellAt(float viewX, float viewY) {
        // Reverses the drawing: scroll is added, then scale divided out. With scale 0.5 and no
        // scroll, a touch at x 100 maps to image x 200.
        float x = (viewX + getScrollX()) / scaleX();
        float y = (viewY + getScrollY()) / scaleY();
        // Where boxes overlap, the first cell in list order wins; Rect.contains excludes the right
        // and bottom edges.
        for (TextCell cell : getCells()) {
            Rect rect = cell.getRect();
            if (rect != null && rect.contains((int) x, (int) y)) {
                return cell;
            }
        }
        return null;
    }

    public interface ScreenShotListener {
        void onScreenShot(String title, ArrayList<String> texts, ArrayList<Rect> rects, boolean fromDetect);
    }
}
