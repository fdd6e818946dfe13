/*
 * Draws a dimmed mask over a screenshot shown in this ImageView and cuts rounded holes around each
 * OCR text cell, then lets the user select text across cells by long-press and handle drags and
 * classifies the selection with the platform TextClassifier. setData stores the unscaled cells and
 * image size, and updateTransform fits the image into mRect. resetScaledCells then builds scaled
 * working copies in mCells, which onDraw and every hit test read, with touch points shifted by
 * mTranslateX/Y. Drags move one end while the other stays pinned at anchors (mStartX, mEndX and
 * the first/last line bounds) recorded by updateSelectionBounds(true) or selectCellRange.
 * Classification runs on BackgroundExecutor and returns through one shared ClassifyTask posted to
 * mHandler.
 */
package com.transsion.kolun.assistant.smartrecognize.out.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.RemoteAction;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.view.textclassifier.TextSelection;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.ocrlogic.bean.LineOutTextCell;
import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.widgetslib.view.interpolators.OSSharpCurveInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.CellCache;
import unnamed.ClassifyCallback;
import unnamed.Logger;
import unnamed.PackedRange;
import unnamed.WordBoundary;

@SuppressLint("AppCompatCustomView")
public class OCRImageView extends ImageView {

    private static final String TAG = "OCRImageView";
    /**
     * Final alpha of the mask paint after the fade-in; the animation ramps the alpha linearly from
     * 0 up to this value.
     */
    private static final int DIM_ALPHA = 77;
    /**
     * Fills mRect to dim the whole page. It starts fully transparent and only becomes visible
     * through startFadeInAnimation.
     */
    public final Paint mMaskPaint = new Paint();
    public final Paint mSelectPaint = new Paint();
    /**
     * With the CLEAR transfer mode this paint erases pixels instead of painting them. onDraw
     * therefore uses it only inside a saved layer, so it removes mask pixels without touching the
     * image drawn by super.onDraw.
     */
    public final Paint mClearPaint = new Paint();
    /**
     * Last alpha written by updateAlpha; nothing in this class reads it back.
     */
    public int mAlpha;
    /**
     * Scaled working copies of mSrcCells. Selection state (selected flag and the left/right span)
     * lives only on these copies, and the list is cleared and rebuilt on every resetScaledCells
     * call.
     */
    public final List<OutTextCell> mCells = new ArrayList<>();
    /**
     * Page rectangle, used both as the mask area in onDraw and as the page size in
     * updateTransform. init sets it to the screen size and onLayout replaces it with the laid-out
     * bounds.
     */
    public final Rect mRect = new Rect();
    public final RectF mDstRect = new RectF();
    public final Rect mClipRect = new Rect();
    /**
     * Offset that centres the scaled image in the page. It is added when drawing cells and
     * subtracted from every incoming touch coordinate.
     */
    public float mTranslateX;
    public float mTranslateY;
    public float mCornerRadius;
    /**
     * Lower and upper limits for the padding added around each cell hole, read from dimension
     * resources in init.
     */
    public float mMinExWidth;
    public float mMinExHeight;
    public float mMaxExWidth;
    public float mMaxExHeight;
    public TextClassificationManager mTextClassificationManager;
    /**
     * Unscaled cells from setData, kept by reference. They are never selected or modified here;
     * they only feed resetScaledCells.
     */
    public List<OutTextCell> mSrcCells;
    public int mLcdWidth;
    public int mLcdHeight;
    /**
     * Key under which CellCache stores and restores the selection state for the current source.
     */
    public String mSrcPackageName;
    public int mImageWidth;
    public int mImageHeight;
    public ClassifyCallback mClassifyCallback;
    /**
     * Reused by getSelectAreaRect, so every caller receives the same instance and it is
     * overwritten on the next call.
     */
    public final Rect mSelectAreaRect = new Rect();
    /**
     * Vertical bounds of the last selected line. updateSelectionBackward uses them as its fixed
     * anchor line.
     */
    public int mLastLineBottom;
    public int mLastLineTop;
    /**
     * Vertical bounds of the first selected line. updateSelectionForward uses them as its fixed
     * anchor line.
     */
    public int mFirstLineBottom;
    public int mFirstLineTop;
    /**
     * mStartX is the left span edge of the first selected cell and mEndX the right span edge of
     * the last one, both in image-scaled coordinates. They are the x anchors for forward and
     * backward drags.
     */
    public int mStartX;
    public int mEndX;
    public boolean mIsSelectMode = false;
    /**
     * Handle positions in view coordinates: the top bubble sits at the bottom-left of the
     * selection start and the bottom bubble at the bottom-right of its end.
     */
    public final PointF mTopBubblePoint = new PointF();
    public final PointF mBottomBubblePoint = new PointF();

    public ValueAnimator mValueAnimator;
    public final Handler mHandler = new Handler();
    /**
     * Single reusable runnable for delivering classification results. Each classify call
     * overwrites its fields under its monitor and removes any pending post before reposting, so a
     * result still waiting on the handler is replaced by the newer one.
     */
    public final ClassifyTask mClassifyTask = new ClassifyTask();

    /**
     * Carries one classification result from the worker thread to the handler thread. In cell mode
     * it also applies the classified range to a cell before reporting.
     */
    public class ClassifyTask implements Runnable {
        @Override
        public synchronized void run() {
            // The range is applied to the cell before the callback fires, so the selection is
            // already marked when the listener reacts.
            if (mIsCellSelection) {
                selectCellRange(mCell, mStartIndex, mEndIndex);
            }
            if (mClassifyCallback != null) {
                mClassifyCallback.onClassifyResult(mText, mAction, mEntityType);
            }
        }

        /**
         * The indices are a half-open range into the cell text and must satisfy 0 <= startIndex <=
         * endIndex <= text length, or substring throws. The text is derived here rather than
         * passed in.
         */
        public void setCellSelection(OutTextCell cell, int startIndex, int endIndex, RemoteAction action, int entityValue) {
            mCell = cell;
            mStartIndex = startIndex;
            mEndIndex = endIndex;
            mAction = action;
            mText = mCell.getText().substring(startIndex, endIndex);
            mEntityType = entityValue;
        }

        /**
         * Leaves mCell and the indices from any earlier cell result untouched. They are ignored
         * only because the caller also clears cell mode.
         */
        public void setTextSelection(String text, RemoteAction action, int entityValue) {
            mText = text;
            mAction = action;
            mEntityType = entityValue;
        }

        public void setCellMode(boolean cellSelect) {
            mIsCellSelection = cellSelect;
        }

        public OutTextCell mCell;
        public int mStartIndex;
        public int mEndIndex;
        public RemoteAction mAction;
        public String mText;
        public int mEntityType;
        public boolean mIsCellSelection;
    }

    public OCRImageView(Context context) {
        super(context);
        init(context);
    }

    public OCRImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OCRImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; it must run before any drawing because the paints and
     * padding limits are configured here.
     */
    public final void init(Context context) {
        mTextClassificationManager = (TextClassificationManager) context.getSystemService(
            Context.TEXT_CLASSIFICATION_SERVICE);
        // The screen size is only a starting page size until onLayout reports real bounds.
        mLcdWidth = CommonUtils.getScreenWidth(context);
        mLcdHeight = CommonUtils.getScreenHeight(context);

        //初始化mask画笔
        mMaskPaint.setColor(Color.BLACK);
        // Alpha is set after setColor because setColor also replaces the alpha; zero keeps the
        // page undimmed until the fade-in starts.
        mMaskPaint.setAlpha(0);

        //初始化clear画笔
        mClearPaint.setColor(Color.TRANSPARENT);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Highlight colour for selected spans, drawn on top of the mask outside the saved layer.
        mSelectPaint.setColor(getResources().getColor(R.color.color_select_text, context.getTheme()));
        mCornerRadius = getResources().getDimension(R.dimen.ocr_dst_radius);
        mMinExWidth = getResources().getDimension(R.dimen.ocr_dst_ex_mini_width);
        mMinExHeight = getResources().getDimension(R.dimen.ocr_dst_ex_mini_height);
        mMaxExWidth = getResources().getDimension(R.dimen.ocr_dst_ex_max_width);
        mMaxExHeight = getResources().getDimension(R.dimen.ocr_dst_ex_max_height);
        // Fallback page rectangle used if setData runs before the first non-empty layout.
        mRect.set(0, 0, mLcdWidth, mLcdHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.d(TAG, "onLayout:left=" + left + " top=" + top + " right=" + right + " bottom=" + bottom);
        // Zero-width or zero-height layouts are ignored, so mRect keeps its previous value and no
        // rescale happens.
        if (((right - left) > 0) && ((bottom - top) > 0)) {
            mRect.set(left, top, right, bottom);
            refreshIfSized();
        }
    }

    /**
     * Rebuilds the scaled cells for a new page size, but only once both OCR data and a positive
     * image size exist. The current selection is saved first, so the rebuild can restore it at the
     * new scale.
     */
    public final void refreshIfSized() {
        if (mSrcCells != null && mSrcCells.size() > 0 &&
            mImageWidth > 0 && mImageHeight > 0) {
            // Page has size and data, set it up now.
            mLcdWidth = CommonUtils.getScreenWidth(getContext());
            mLcdHeight = CommonUtils.getScreenHeight(getContext());
            Logger.d(TAG, "resetDataWhenSizeChange:mImageWidth=" + mImageWidth + " mImageHeight=" + mImageHeight +
                " mLcdWidth=" + mLcdWidth + " mLcdHeight=" + mLcdHeight);
            // This must precede updateTransform, because resetScaledCells clears mCells; saving
            // afterwards would store the freshly rebuilt, unselected cells.
            saveCellCache(mSrcPackageName);
            updateTransform(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask and the CLEAR holes are drawn into an offscreen layer. Without it the CLEAR
        // paint would also erase the image drawn by super.onDraw.
        int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        canvas.drawRect(mRect, mMaskPaint);
        // The mask is drawn before this translate, in page coordinates, while the holes use
        // image-scaled cell rects and need the centering offset.
        canvas.translate(mTranslateX, mTranslateY);
        for (int index = 0; index < mCells.size(); index++) {
            OutTextCell child = mCells.get(index);
            Rect rect = child.getRect();
            // The padding grows with line height before clamping: a 40 px tall cell gives exWidth
            // 4 and exHeight 2, and each is then raised to the minimum or cut to the maximum
            // dimension.
            float exWidth = rect.height() * 0.1f;
            float exHeight = rect.height() * 0.05f;
            if (exWidth < mMinExWidth) {
                exWidth = mMinExWidth;
            }
            if (exWidth > mMaxExWidth) {
                exWidth = mMaxExWidth;
            }
            if (exHeight < mMinExHeight) {
                exHeight = mMinExHeight;
            }
            if (exHeight > mMaxExHeight) {
                exHeight = mMaxExHeight;
            }
            mDstRect.set(rect.left - exWidth, rect.top - exHeight, rect.right + exWidth, rect.bottom + exHeight);
            // Erases a padded rounded rectangle out of the mask so the cell's text shows through
            // undimmed.
            canvas.drawRoundRect(mDstRect, mCornerRadius, mCornerRadius, mClearPaint);
        }
        // Restoring also undoes the translate above, which is why the selection pass translates
        // again.
        canvas.restoreToCount(saveCount);
        // Highlights use the cell's left/right span instead of its full rect, so partly selected
        // cells show only the selected characters.
        if (mIsSelectMode) {
            canvas.translate(mTranslateX, mTranslateY);
            for (OutTextCell cell : mCells) {
                if (cell.isSelected()) {
                    int left = cell.getLeft();
                    int right = cell.getRight();
                    int top = cell.getRect().top;
                    int bottom = cell.getRect().bottom;
                    mClipRect.set(left, top, right, bottom);
                    canvas.drawRect(mClipRect, mSelectPaint);
                }
            }
        }
    }

    /**
     * Picks one uniform scale and a centering offset that fit the image into mRect, then rebuilds
     * the cells. Example: page 1080x2000 and image 540x1200 give yRate 2.22 > pageRate 1.85, so
     * the scale is 2000/1200 = 1.667 and mTranslateX = (1080 - 900) / 2 = 90.
     */
    public final void updateTransform(boolean useCache) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        int pageWidth = mRect.width();
        int pageHeight = mRect.height();
        int imageWidth = mImageWidth;
        int imageHeight = mImageHeight;
        // Same size: no scale and no offset.
        if (pageWidth == imageWidth && pageHeight == imageHeight) {
            mTranslateX = 0.0f;
            mTranslateY = 0.0f;
        } else if (pageWidth == imageWidth && (imageHeight < pageHeight)) {
            mTranslateX = 0.0f;
            mTranslateY = (pageHeight - imageHeight) / 2.0f;
        } else if (pageHeight == imageHeight && (imageWidth < pageWidth)) {
            mTranslateX = (pageWidth - imageWidth) / 2.0f;
            mTranslateY = 0.0f;
        } else if (imageWidth < pageWidth && imageHeight < pageHeight) {
            float yRate = imageHeight * 1.0f / imageWidth;
            float pageRate = pageHeight * 1.0f / pageWidth;
            if (yRate > pageRate) {
                scaleX = pageHeight / (float) imageHeight;
                scaleY = scaleX;
                mTranslateX = (pageWidth - imageWidth * scaleX) / 2.0f;
                mTranslateY = 0.0f;
            } else {
                scaleY = pageWidth * 1.0f / imageWidth;
                scaleX = scaleY;
                mTranslateX = 0.0f;
                mTranslateY = (pageHeight - imageHeight * scaleX) / 2.0f;
            }
        } else if (pageWidth == imageWidth) {
            scaleX = pageHeight / (float) imageHeight;
            scaleY = scaleX;
            mTranslateX = (pageWidth - imageWidth * scaleX) / 2.0f;
            mTranslateY = 0.0f;
        } else if (imageHeight == pageHeight) {
            scaleY = pageWidth * 1.0f / imageWidth;
            scaleX = scaleY;
            mTranslateX = 0.0f;
            mTranslateY = (pageHeight - imageHeight * scaleX) / 2.0f;
        } else {
            float yRate = imageHeight * 1.0f / imageWidth;
            float pageRate = pageHeight * 1.0f / pageWidth;
            if (yRate > pageRate) {
                scaleX = pageHeight / (float) imageHeight;
                scaleY = scaleX;
                mTranslateX = (pageWidth - imageWidth * scaleX) / 2.0f;
                mTranslateY = 0.0f;
            } else {
                scaleY = pageWidth * 1.0f / imageWidth;
                scaleX = scaleY;
                mTranslateX = 0.0f;
                mTranslateY = (pageHeight - imageHeight * scaleX) / 2.0f;
            }
        }
        // Only scaleY is passed because every branch sets scaleX equal to scaleY.
        resetScaledCells(scaleY, useCache);
    }

    /**
     * Rebuilds mCells as fresh copies of the source cells with rects scaled and rounded to the
     * nearest pixel. When the cache for mSrcPackageName is in select mode and holds the same
     * number of cells, it also restores each selected span in proportion. Cells are paired with
     * cached cells by index, so the cache is only meaningful if the order is unchanged.
     */
    public final void resetScaledCells(float scaleY, boolean useCache) {
        mCells.clear();
        if (mSrcCells == null) {
            // With no source data mCells is left empty, so nothing is cut out or selectable.
            return;
        }
        int count = mSrcCells.size();
        String currentPackageName = mSrcPackageName;
        boolean isCacheMode = CellCache.getInstance().isCacheMode(currentPackageName);
        final List<OutTextCell> cells = CellCache.getInstance().getCachedCells(currentPackageName);
        boolean recover = false;
        // 缓存的选框与当前数据一致时进行选框恢复
        if (useCache && isCacheMode && cells != null && cells.size() == count) {
            recover = true;
        }
        Logger.i(TAG, "resetScaleCellList:useCache=" + useCache + " key=" + currentPackageName + " cacheMode=" + isCacheMode
            + " recover=" + recover + " size=" + count);
        for (int index = 0; index < count; index++) {
            OutTextCell src = mSrcCells.get(index);
            // New instances keep the selection flags off the source cells; a selection only
            // appears through the restore path below.
            OutTextCell cell = new OutTextCell();
            cell.setText(src.getText());
            cell.setLanguageIndex(src.getLanguageIndex());
            cell.setLine(src.getLine());
            Rect oldRect = src.getRect();
            // Scaling and rounding happen only when the scale differs from 1. Example: left 101 at
            // scale 1.5 becomes (int)(151.5 + 0.5) = 152.
            if (scaleY > 1.0f || scaleY < 1.0f) {
                int left = (int) ((oldRect.left * scaleY) + 0.5f);
                int top = (int) ((oldRect.top * scaleY) + 0.5f);
                int right = (int) ((oldRect.right * scaleY) + 0.5f);
                int bottom = (int) ((oldRect.bottom * scaleY) + 0.5f);
                cell.setRect(new Rect(left, top, right, bottom));
            } else {
                cell.setRect(new Rect(oldRect));
            }
            if (recover) {
                OutTextCell cacheCell = cells.get(index);
                if (cacheCell.isSelected()) {
                    // 选框恢复
                    cell.setSelected(true);
                    Rect cacheRect = cacheCell.getRect();
                    Rect newRect = cell.getRect();
                    // The selected span is stored as fractions trimmed from each side. Example:
                    // cached rect 100..200 with span 120..180 gives 0.2 and 0.2, so a new rect
                    // 150..300 gets span 180..270.
                    float leftFraction = (cacheCell.getLeft() - cacheRect.left) * 1.0f / cacheRect.width();
                    float rightFraction = (cacheRect.right - cacheCell.getRight()) * 1.0f / cacheRect.width();
                    cell.setLeft((int) (newRect.left + newRect.width() * leftFraction));
                    cell.setRight((int) (newRect.right - newRect.width() * rightFraction));
                }
            }
            mCells.add(cell);
        }
        // After restoring, select mode is forced on and the anchors are recomputed. The joined
        // text is then classified again and the listener is told a selection exists.
        if (recover) {
            Logger.d(TAG, "resetScaleCellList:mIsSelectMode=" + mIsSelectMode);
            mIsSelectMode = true;
            updateSelectionBounds(true);
            classifyTextAsync(getSelectText());
            if (mClassifyCallback != null) {
                mClassifyCallback.onClassifySelectionChanged(true);
            }
        }
    }

    /**
     * Maps a character index to an x position by assuming equal-width characters across the cell
     * rect. Example: left 100, width 50, 5 characters and offset 2 give 120; offset 5 gives the
     * right edge 150.
     */
    public final int charXAt(OutTextCell cell, int offset) {
        String text = cell.getText();
        int charCount = text.length();
        float charWidth = 1.0f * cell.getRect().width() / charCount;
        float charLeft_f = cell.getRect().left;
        charLeft_f += charWidth * offset;
        return (int) charLeft_f;
    }

    /**
     * Stores both the select-mode flag and the current scaled cells under the key, which is what
     * resetScaledCells later checks and reads.
     */
    public void saveCellCache(String key) {
        CellCache.getInstance().setCacheMode(key, mIsSelectMode);
        CellCache.getInstance().setCachedCells(key, mCells);
    }

    /**
     * True when the rect lies horizontally within startX..endX and vertically either fits inside
     * the band or fully spans it. A cell taller than a thin band still counts.
     */
    public final boolean isRectInRange(Rect rect, int startX, int startY, int endX, int endY) {
        if (rect.left >= startX && rect.right <= endX) {
            // 确保文字紧凑覆盖到，不丢字符
            if ((rect.top >= startY && rect.bottom <= endY) ||
                (rect.top <= startY && rect.bottom >= endY)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * All four edges are inclusive.
     */
    public final boolean isPointInRect(int x, int y, Rect rect) {
        if (x >= rect.left && x <= rect.right &&
            y >= rect.top && y <= rect.bottom
        ) {
            return true;
        }
        return false;
    }

    /**
     * Returns the truncated left edge of the character slot containing x offset. Example: left
     * 100, width 50, 5 characters and offset 127 give slots at 100, 110 and 120, so it returns
     * 120. An offset outside every slot returns the truncated right edge of the cell.
     */
    public final int charLeftEdgeAt(OutTextCell cell, int offset) {
        String text = cell.getText();
        int charCount = text.length();
        float charWidth = 1.0f * cell.getRect().width() / charCount;
        float charLeft_f = cell.getRect().left;
        for (int index = 0; index < charCount; index++) {
            int charLeft = (int) charLeft_f;
            // 当offset在该index的范围内，该index为所在的索引位置所在字符
            if (offset >= charLeft && offset < charLeft_f + charWidth) {
                return charLeft;
            }
            charLeft_f += charWidth;
        }
        return (int) charLeft_f;
    }

    /**
     * Scans slots from the right and returns the truncated right edge of the slot containing x
     * offset. Example: left 100, width 50, 5 characters and offset 127 return 130. If no slot
     * matches, it returns the value left after walking past the left edge.
     */
    public final int charRightEdgeAt(OutTextCell cell, int offset) {
        String text = cell.getText();
        int charCount = text.length();
        float charWidth = 1.0f * cell.getRect().width() / charCount;
        float charRight_f = cell.getRect().right;
        for (int index = 0; index < charCount; index++) {
            float charLeft_f = charRight_f - charWidth;
            if (offset > charLeft_f) {
                int charRight = (int) charRight_f;
                if (offset <= charRight) {
                    return charRight;
                }
            }
            charRight_f = charLeft_f;
        }
        return (int) charRight_f;
    }

    /**
     * Returns the index of the character slot containing x offset, using the same slots as
     * charLeftEdgeAt. Example: offset 127 on the 100..150, 5-character cell gives 2. An offset
     * outside the cell gives 0.
     */
    public final int charIndexAtX(OutTextCell cell, int offset) {
        String text = cell.getText();
        int charCount = text.length();
        float charWidth = 1.0f * cell.getRect().width() / charCount;
        float charLeft_f = cell.getRect().left;
        for (int index = 0; index < charCount; index++) {
            int charLeft = (int) charLeft_f;
            if (offset >= charLeft && offset < charLeft_f + charWidth) {
                return index;
            }
            charLeft_f += charWidth;
        }
        return 0;
    }

    /**
     * Inverse of charLeftEdgeAt: returns the index whose truncated slot left equals offset
     * exactly, or 0 when none match. It relies on the stored left having been produced by the same
     * slot arithmetic.
     */
    public final int charIndexAtLeft(OutTextCell cell, int offset) {
        String text = cell.getText();
        int charCount = text.length();
        float charWidth = 1.0f * cell.getRect().width() / charCount;
        float charLeft_f = cell.getRect().left;
        for (int index = 0; index < charCount; index++) {
            int charLeft = (int) charLeft_f;
            if (charLeft == offset) {
                return index;
            }
            charLeft_f += charWidth;
        }
        return 0;
    }

    /**
     * Returns the exclusive end index for a right x edge by counting slots in from the right. On
     * the 100..150, 5-character cell, 150 gives 5, 140 gives 4 and 130 gives 3. If no edge matches
     * exactly, it returns the full length.
     */
    public final int charIndexAtRight(OutTextCell cell, int offset) {
        String text = cell.getText();
        int charCount = text.length();
        float charWidth = 1.0f * cell.getRect().width() / charCount;
        float charRight_f = cell.getRect().right;
        int textLength = cell.getText().length();
        for (int i = 0; i < charCount; i++) {
            int charRight = (int) charRight_f;
            if (charRight == offset) {
                return textLength - i;
            }
            charRight_f -= charWidth;
        }
        return textLength;
    }

    /**
     * Finds the first and last selected cells in list order and places both bubbles from their
     * spans and line bottoms. The -100 values are placeholders used when nothing is selected. With
     * updateDownPoint true, the same values also become the drag anchors.
     */
    public final void updateSelectionBounds(boolean updateDownPoint) {
        int startSelectIndex = -1;
        int endSelectIndex = -1;
        OutTextCell leftOutTextCell;
        OutTextCell rightOutTextCell;
        int topLeft = -100;
        int topRight = -100;
        int firstLineTop = -100;
        int firstLineBottom = -100;
        int lastLineTop = -100;
        int lastLineBottom = -100;
        for (int i = 0; i < mCells.size(); i++) {
            if (mCells.get(i).isSelected()) {
                startSelectIndex = i;
                break;
            }
        }
        for (int i = mCells.size() - 1; i >= 0; i--) {
            if (mCells.get(i).isSelected()) {
                endSelectIndex = i;
                break;
            }
        }
        if (startSelectIndex != -1 && endSelectIndex != -1) {
            leftOutTextCell = mCells.get(startSelectIndex);
            rightOutTextCell = mCells.get(endSelectIndex);
            Rect leftRect = leftOutTextCell.getRect();
            Rect rightRect = rightOutTextCell.getRect();

            topLeft = leftOutTextCell.getLeft();
            topRight = rightOutTextCell.getRight();
            firstLineTop = leftRect.top;
            firstLineBottom = leftRect.bottom;

            lastLineTop = rightRect.top;
            lastLineBottom = rightRect.bottom;
        }
        mTopBubblePoint.set(topLeft + mTranslateX, firstLineBottom + mTranslateY);
        mBottomBubblePoint.set(topRight + mTranslateX, lastLineBottom + mTranslateY);
        // updateSelectionStart passes false, so the anchors stay where the previous commit left
        // them while the selection changes; updateSelectionEnd passes true and commits them.
        if (updateDownPoint) {
            mStartX = topLeft;
            mEndX = topRight;
            mFirstLineTop = firstLineTop;
            mFirstLineBottom = firstLineBottom;
            mLastLineTop = lastLineTop;
            mLastLineBottom = lastLineBottom;
        }
    }

    /**
     * Null input is treated as containing no right-to-left cell; the scan stops at the first one
     * found.
     */
    public final boolean containsRtlCell(ArrayList<LineOutTextCell> cells) {
        if (cells == null) {
            return false;
        }
        boolean containsRtl = false;
        for (LineOutTextCell cell : cells) {
            if (cell.isRTLTextCell()) {
                containsRtl = true;
                break;
            }
        }
        return containsRtl;
    }

    public PointF getBottomBubblePoint() {
        return this.mBottomBubblePoint;
    }

    public PointF getTopBubblePoint() {
        return this.mTopBubblePoint;
    }

    public void setClassifyCallback(ClassifyCallback classifyCallback) {
        mClassifyCallback = classifyCallback;
    }

    /**
     * Returns early when the mode is unchanged, which avoids a redundant redraw.
     */
    public void setIsSelectMode(boolean isSelectMode) {
        if (mIsSelectMode == isSelectMode) {
            return;
        }
        mIsSelectMode = isSelectMode;
        Logger.d(TAG, "setIsSelectMode:isSelectMode=" + isSelectMode);
        invalidate();
    }

    /**
     * Returns the union of all selected spans, using each cell's left/right span and full rect
     * height, shifted into view coordinates. With nothing selected it returns a zero-size rect at
     * the translation offset.
     */
    public Rect getSelectAreaRect() {
        boolean firstSelected = true;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        for (OutTextCell cell : mCells) {
            if (cell.isSelected()) {
                Rect rect = cell.getRect();
                int leftTemp = cell.getLeft();
                int rightTemp = cell.getRight();
                int topTemp = rect.top;
                int bottomTemp = rect.bottom;
                if (firstSelected) {
                    firstSelected = false;
                    left = leftTemp;
                    right = rightTemp;
                    top = topTemp;
                    bottom = bottomTemp;
                    continue;
                }
                if (leftTemp < left) {
                    left = leftTemp;
                }
                if (topTemp < top) {
                    top = topTemp;
                }
                if (rightTemp > right) {
                    right = rightTemp;
                }
                if (bottomTemp > bottom) {
                    bottom = bottomTemp;
                }
            }
        }
        // The offsets are truncated to int, so fractional centering offsets lose up to one pixel.
        left += (int) mTranslateX;
        top += (int) mTranslateY;
        right += (int) mTranslateX;
        bottom += (int) mTranslateY;
        mSelectAreaRect.set(left, top, right, bottom);
        return mSelectAreaRect;
    }

    /**
     * Ignored outside select mode. The anchors are not updated, so later moves still measure from
     * the previously committed ends.
     */
    public void updateSelectionStart(float x, float y, boolean reverse) {
        if (!mIsSelectMode) {
            return;
        }
        updateSelectionAt(x, y, reverse);
        updateSelectionBounds(false);
        invalidate();
    }

    /**
     * Like updateSelectionStart, but also commits the new ends as anchors for the next drag.
     */
    public void updateSelectionEnd(float x, float y, boolean reverse) {
        if (!mIsSelectMode) {
            return;
        }
        updateSelectionAt(x, y, reverse);
        updateSelectionBounds(true);
        invalidate();
    }

    /**
     * Cuts whole lines that the drag selected between the anchor line and the touch line. On the
     * deepest such line, cells right of x are dropped and the cell containing x is cut at its
     * character edge. On the highest such line the same happens for cells left of x. The sentinels
     * -1 and mCells.size() mean no such line was recorded.
     */
    public final void trimSelectionLine(int x, int maxLine, int minLine) {
        int minTempLine = mCells.size();
        int maxTempLine = -1;
        for (OutTextCell testCell : mCells) {
            if (testCell.isSelected() && testCell.getLine() > maxTempLine) {
                maxTempLine = testCell.getLine();
            }
            if (testCell.isSelected() && testCell.getLine() < minTempLine) {
                minTempLine = testCell.getLine();
            }
        }

        // Applies only when the recorded deepest between-line is really the last line that has
        // selected cells.
        if (maxTempLine != -1 && maxLine == maxTempLine) {
            int selectedCount = 0;
            int notSelectedCount = 0;
            OutTextCell minXCell = null;
            for (OutTextCell testCell : mCells) {
                Rect rect = testCell.getRect();
                if (testCell.isSelected() && testCell.getLine() == maxLine) {
                    ++selectedCount;
                    // Cells ending at or before x stay fully selected.
                    if (rect.right <= x) {
                        continue;
                    }
                    if (rect.left >= x) {
                        testCell.setSelected(false);
                        ++notSelectedCount;
                        if (minXCell == null || rect.left < minXCell.getRect().left) {
                            minXCell = testCell;
                        }
                    }
                    if (x > rect.left && x < rect.right) {
                        // The cell under x keeps its left edge and is cut at the right edge of the
                        // character under x.
                        testCell.setRight(charRightEdgeAt(testCell, x));
                        testCell.setLeft(rect.left);
                    }
                }
            }
            // 全部都超出了选中区域
            if (selectedCount > 0 && selectedCount == notSelectedCount) {
                // minXCell is non-null here because at least one cell was deselected. Its first
                // character is kept so the line does not vanish: a 100..150 cell with 5 characters
                // keeps span 100..110.
                minXCell.setSelected(true);
                int charCount = minXCell.getText().length();
                float charWidth = 1.0f * minXCell.getRect().width() / (float) charCount;
                minXCell.setRight((int) (minXCell.getRect().left + charWidth));
                minXCell.setLeft(minXCell.getRect().left);
            }
        }

        // Mirror case for the highest recorded between-line, trimming from the left of x.
        if (minTempLine != mCells.size() && minLine == minTempLine) {
            int selectedCount = 0;
            int notSelectedCount = 0;
            OutTextCell maxXCell = null;
            for (OutTextCell testCell : mCells) {
                Rect rect = testCell.getRect();
                if (testCell.isSelected() && testCell.getLine() == minLine) {
                    ++selectedCount;
                    // Cells starting at or after x stay fully selected.
                    if (rect.left >= x) {
                        continue;
                    }
                    if (rect.right <= x) {
                        testCell.setSelected(false);
                        ++notSelectedCount;
                        if (maxXCell == null || rect.right > maxXCell.getRect().right) {
                            maxXCell = testCell;
                        }
                    }
                    // 区分字符选中范围
                    if (x > rect.left && x < rect.right) {
                        testCell.setLeft(charLeftEdgeAt(testCell, x));
                        testCell.setRight(rect.right);
                    }
                }
            }
            // 全部都超出了选中区域
            if (selectedCount > 0 && selectedCount == notSelectedCount) {
                // Keeps the last character of the rightmost dropped cell: a 100..150 cell with 5
                // characters keeps span 140..150.
                maxXCell.setSelected(true);
                int charCount = maxXCell.getText().length();
                float charWidth = 1.0f * maxXCell.getRect().width() / (float) charCount;
                maxXCell.setLeft((int) (maxXCell.getRect().right - charWidth));
                maxXCell.setRight(maxXCell.getRect().right);
            }
        }
    }

    /**
     * Moves the selection start while its end stays pinned at mEndX on the last selected line; the
     * moving point can also cross past the anchor. Each cell is classified independently against
     * three regions: the anchor line band, whole lines between the anchor and y, and y's own line.
     * Cells that match no region are deselected.
     */
    public final void updateSelectionBackward(int x, int y, int width) {
        int backWardX = mEndX;
        int backWardLastLineBottom = mLastLineBottom;
        int backWardLastLineTop = mLastLineTop;
        boolean lastLineSelected = false;
        int maxSelectLine = -1;
        int minSelectLine = mCells.size();
        for (OutTextCell child : mCells) {
            Rect rect = child.getRect();
            // y落在选中最后一行
            if (y <= backWardLastLineBottom && y >= backWardLastLineTop) {
                // The moving point is left of the anchor on the anchor line, so this line selects
                // from x up to backWardX.
                if (x < backWardX) {
                    // This cell was split at the anchor and selected to its right edge; it now
                    // flips to run from x, or from its left edge, up to the anchor.
                    if (child.isSelected() && child.getLeft() == backWardX && child.getRight() == rect.right) {
                        if (isPointInRect(x, y, rect)) {
                            child.setLeft(charLeftEdgeAt(child, x));
                            child.setRight(backWardX);
                        } else {
                            child.setLeft(rect.left);
                            child.setRight(backWardX);
                        }
                    } else if (isRectInRange(rect, x, backWardLastLineTop, backWardX, backWardLastLineBottom)) {
                        child.setSelected(true);
                        child.setLeft(rect.left);
                        child.setRight(rect.right);
                    } else if (isPointInRect(x, y, rect)) {
                        // A cell under the point that already ends at the anchor only moves its
                        // left edge; any other cell under the point is selected from the character
                        // at x to its right edge.
                        if (child.isSelected() && child.getRight() == backWardX &&
                            child.getRight() != rect.right) {
                            child.setLeft(charLeftEdgeAt(child, x));
                            child.setRight(backWardX);
                        } else {
                            child.setSelected(true);
                            child.setLeft(charLeftEdgeAt(child, x));
                            child.setRight(rect.right);
                        }
                    } else if (child.isSelected() && child.getRight() == backWardX &&
                        child.getRight() != rect.right) {
                        child.setLeft(rect.left);
                        child.setRight(backWardX);
                    } else {
                        child.setSelected(false);
                        continue;
                    }
                    // >= backWardX
                } else {
                    if (child.isSelected() && child.getLeft() == backWardX &&
                        child.getRight() == rect.right) {
                        if (isPointInRect(x, y, rect)) {
                            int charRight = charRightEdgeAt(child, x);
                            child.setLeft(backWardX);
                            child.setRight(charRight);
                        } else {
                            child.setLeft(backWardX);
                            child.setRight(rect.right);
                        }
                    } else if (child.isSelected() && child.getRight() == backWardX &&
                        child.getRight() != rect.right) {
                        if (isPointInRect(x, y, rect)) {
                            int charRight = charRightEdgeAt(child, x);
                            child.setLeft(backWardX);
                            child.setRight(charRight);
                        } else {
                            child.setLeft(backWardX);
                            child.setRight(rect.right);
                        }
                        // This branch skips the lastLineSelected update at the bottom of the loop
                        // for this cell.
                        continue;
                    } else if (isRectInRange(rect, backWardX, backWardLastLineTop, x, backWardLastLineBottom)) {
                        child.setSelected(true);
                        child.setLeft(rect.left);
                        child.setRight(rect.right);
                    } else if (isPointInRect(x, y, rect)) {
                        if (child.isSelected() && child.getLeft() == backWardX &&
                            child.getLeft() != rect.left) {
                            child.setRight(charRightEdgeAt(child, x));
                        } else {
                            child.setSelected(true);
                            int charRight = charRightEdgeAt(child, x);
                            child.setLeft(rect.left);
                            child.setRight(charRight);
                        }
                    } else if (child.isSelected() && child.getLeft() == backWardX &&
                        child.getLeft() != rect.left) {
                        child.setLeft(backWardX);
                        child.setRight(rect.right);
                    } else {
                        child.setSelected(false);
                        continue;
                    }
                }
                // y落在选中最后一行下方
            } else if (y >= backWardLastLineTop) {
                if (child.isSelected() && child.getRight() == backWardX &&
                    child.getRight() != rect.right) {
                    child.setLeft(backWardX);
                    child.setRight(rect.right);
                } else if (isRectInRange(rect, backWardX, backWardLastLineTop, width, backWardLastLineBottom)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    // 最后一行与y之间的整行
                } else if (isRectInRange(rect, 0, backWardLastLineBottom, width, y)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    maxSelectLine = Math.max(child.getLine(), maxSelectLine);
                } else if (rect.right <= x && rect.top <= y && rect.bottom >= y) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                } else if (isPointInRect(x, y, rect)) {
                    child.setSelected(true);
                    int charRight = charRightEdgeAt(child, x);
                    child.setLeft(rect.left);
                    child.setRight(charRight);
                } else if (!child.isSelected() || child.getLeft() != backWardX) {
                    child.setSelected(false);
                    continue;
                }
                // y落在选中最后一行上方
            } else {
                // An anchor-split cell that ends at the anchor is extended to its left edge.
                if (child.isSelected() && child.getRight() == backWardX &&
                    child.getRight() != rect.right) {
                    child.setLeft(rect.left);
                } else if (child.isSelected() && child.getLeft() == backWardX &&
                    child.getLeft() != rect.left) {
                    // 处理字符被backWardX对其分为两份的第一份
                    child.setLeft(rect.left);
                    child.setRight(backWardX);
                } else if (isRectInRange(rect, 0, backWardLastLineTop, backWardX, backWardLastLineBottom)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    // y与最后一行之间的整行
                } else if (isRectInRange(rect, 0, y, width, backWardLastLineTop)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    minSelectLine = Math.min(child.getLine(), minSelectLine);
                } else if (rect.left >= x && rect.top <= y && rect.bottom >= y) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                } else if (isPointInRect(x, y, rect)) {
                    child.setSelected(true);
                    int charLeft = charLeftEdgeAt(child, x);
                    child.setLeft(charLeft);
                    child.setRight(rect.right);
                } else {
                    child.setSelected(false);
                    continue;
                }
            }
            lastLineSelected = true;
        }
        // Trimming runs after every cell has been updated, because it needs the final per-line
        // selected state.
        trimSelectionLine(x, maxSelectLine, minSelectLine);
        // 没有cell被处理时，保留终点处的一个字符
        if (!lastLineSelected) {
            for (int i = 0; i < mCells.size(); i++) {
                OutTextCell testCell = mCells.get(i);
                Rect rect = testCell.getRect();
                // The fallback selects the last character of the cell whose right edge and line
                // bounds match the anchor: a 100..150 cell with 5 characters keeps span 140..150.
                if (rect.right == backWardX &&
                    rect.top == backWardLastLineTop && rect.bottom == backWardLastLineBottom
                ) {
                    testCell.setSelected(true);
                    int charCount = testCell.getText().length();
                    float charWidth = 1.0f * testCell.getRect().width() / (float) charCount;
                    testCell.setLeft((int) (rect.right - charWidth));
                    testCell.setRight(rect.right);
                }
            }
        }
    }

    /**
     * Mirror of updateSelectionBackward: the start stays pinned at mStartX on the first selected
     * line while the end moves. The same three regions apply: the anchor line, whole lines
     * between, and y's line.
     */
    public final void updateSelectionForward(int x, int y, int width) {
        int forwardX = mStartX;
        int forwardFirstLineBottom = mFirstLineBottom;
        int forwardFirstLineTop = mFirstLineTop;
        boolean firstLineSelected = false;
        int maxSelectLine = -1;
        int minSelectLine = mCells.size();
        for (OutTextCell child : mCells) {
            Rect rect = child.getRect();
            // y落在选中第一行
            if (y <= forwardFirstLineBottom && y >= forwardFirstLineTop) {
                // 滑动区域在x轴右方
                if (x > forwardX) {
                    // A cell already selected from the anchor inside its rect only moves its right
                    // edge, either to the character at x or to its right edge.
                    if (child.isSelected() && child.getLeft() == forwardX &&
                        child.getLeft() != rect.left) {
                        if (isPointInRect(x, y, rect)) {
                            int charRight = charRightEdgeAt(child, x);
                            child.setRight(charRight);
                        } else {
                            child.setRight(rect.right);
                        }
                    } else if (isRectInRange(rect, forwardX, forwardFirstLineTop, x, forwardFirstLineBottom)) {
                        child.setSelected(true);
                        child.setLeft(rect.left);
                        child.setRight(rect.right);
                    } else if (isPointInRect(x, y, rect)) {
                        // A cell split at the anchor that ended there is reselected from the
                        // anchor to the character at x; any other cell under the point starts at
                        // its left edge.
                        if (child.isSelected() && child.getRight() == forwardX &&
                            child.getRight() != rect.right) {
                            int charRight = charRightEdgeAt(child, x);
                            child.setLeft(forwardX);
                            child.setRight(charRight);
                        } else {
                            child.setSelected(true);
                            int charRight = charRightEdgeAt(child, x);
                            child.setLeft(rect.left);
                            child.setRight(charRight);
                        }
                    } else if (child.isSelected() && child.getRight() == forwardX &&
                        child.getRight() != rect.right) {
                        child.setLeft(forwardX);
                        child.setRight(rect.right);
                    } else {
                        child.setSelected(false);
                        continue;
                    }
                    // <= forwardX
                } else {
                    if (child.isSelected() && child.getLeft() == forwardX &&
                        child.getLeft() != rect.left) {
                        if (isPointInRect(x, y, rect)) {
                            child.setLeft(charLeftEdgeAt(child, x));
                            child.setRight(forwardX);
                        } else {
                            child.setLeft(rect.left);
                            child.setRight(forwardX);
                        }
                    } else if (isRectInRange(rect, x, forwardFirstLineTop, forwardX, forwardFirstLineBottom)) {
                        child.setSelected(true);
                        child.setLeft(rect.left);
                        child.setRight(rect.right);
                    } else if (isPointInRect(x, y, rect)) {
                        if (child.isSelected() && child.getRight() == forwardX &&
                            child.getRight() != rect.right) {
                            child.setLeft(charLeftEdgeAt(child, x));
                        } else {
                            child.setSelected(true);
                            child.setLeft(charLeftEdgeAt(child, x));
                            child.setRight(rect.right);
                        }
                    } else if (child.isSelected() && child.getRight() == forwardX &&
                        child.getRight() != rect.right) {
                        child.setLeft(rect.left);
                    } else {
                        child.setSelected(false);
                        continue;
                    }
                }

                // y落在选中第一行上方
            } else if (y <= forwardFirstLineBottom) {
                // The moving point is above the first line, so cells left of the anchor on that
                // line are fully selected.
                if (isRectInRange(rect, 0, forwardFirstLineTop, forwardX, forwardFirstLineBottom)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    // y与第一行之间的整行
                } else if (isRectInRange(rect, 0, y, width, forwardFirstLineTop)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    minSelectLine = Math.min(child.getLine(), minSelectLine);
                } else if (rect.left >= x && rect.top <= y && rect.bottom >= y) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                } else if (isPointInRect(x, y, rect)) {
                    child.setSelected(true);
                    int charLeft = charLeftEdgeAt(child, x);
                    child.setLeft(charLeft);
                    child.setRight(rect.right);
                } else if (!child.isSelected()) {
                    child.setSelected(false);
                    continue;
                } else {
                    // Cells split at the anchor are kept, each widened back to its own left edge;
                    // other selected cells are dropped.
                    if (child.getRight() == forwardX && child.getRight() != rect.right) {
                        child.setLeft(rect.left);
                    } else if (child.getLeft() == forwardX && child.getLeft() != rect.left) {
                        child.setLeft(rect.left);
                        child.setRight(forwardX);
                    } else {
                        child.setSelected(false);
                        continue;
                    }
                }
                // y落在选中第一行下方
            } else {
                // The moving point is below the first line: a cell split at the anchor now runs
                // from the anchor to its right edge.
                if (child.isSelected() && child.getLeft() == forwardX &&
                    child.getLeft() != rect.left) {
                    child.setRight(rect.right);
                } else if (isRectInRange(rect, forwardX, forwardFirstLineTop, width, forwardFirstLineBottom)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    // 第一行与y之间的整行
                } else if (isRectInRange(rect, 0, forwardFirstLineBottom, width, y)) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                    // maxSelectLine records the deepest whole line picked here, for
                    // trimSelectionLine.
                    maxSelectLine = Math.max(child.getLine(), maxSelectLine);
                } else if (rect.right <= x && rect.top <= y && rect.bottom >= y) {
                    child.setSelected(true);
                    child.setLeft(rect.left);
                    child.setRight(rect.right);
                } else if (isPointInRect(x, y, rect)) {
                    if (child.isSelected() && child.getRight() == forwardX &&
                        child.getRight() != rect.right) {
                        int charRight = charRightEdgeAt(child, x);
                        child.setLeft(forwardX);
                        child.setRight(charRight);
                    } else {
                        child.setSelected(true);
                        int charRight = charRightEdgeAt(child, x);
                        child.setLeft(rect.left);
                        child.setRight(charRight);
                    }
                } else {
                    // A cell split at the anchor keeps the anchor as its left end and extends to
                    // its right edge; anything else is deselected.
                    if (child.isSelected() && child.getRight() == forwardX &&
                        child.getRight() != rect.right) {
                        child.setLeft(forwardX);
                        child.setRight(rect.right);
                    } else {
                        child.setSelected(false);
                        continue;
                    }
                }
            }
            firstLineSelected = true;
        }
        trimSelectionLine(x, maxSelectLine, minSelectLine);
        // 没有cell被处理时，保留起点处的一个字符
        if (!firstLineSelected) {
            for (int i = 0; i < mCells.size(); i++) {
                OutTextCell testCell = mCells.get(i);
                Rect rect = testCell.getRect();
                // The fallback selects the first character of the cell whose left edge and line
                // bounds match the anchor: a 100..150 cell with 5 characters keeps span 100..110.
                if (rect.left == forwardX &&
                    rect.top == forwardFirstLineTop && rect.bottom == forwardFirstLineBottom
                ) {
                    testCell.setSelected(true);
                    int charCount = testCell.getText().length();
                    float charWidth = 1.0f * testCell.getRect().width() / (float) charCount;
                    testCell.setLeft(rect.left);
                    testCell.setRight((int) (rect.left + charWidth));
                }
            }
        }
    }

    /**
     * Converts a view touch point into image-scaled coordinates and runs the backward or forward
     * update. It then fully selects every cell strictly between the first and last selected ones
     * in list order, so the selection has no gaps.
     */
    public final void updateSelectionAt(float x, float y, boolean reverse) {
        int fx = (int) (x - mTranslateX);
        int fy = (int) (y - mTranslateY);
        int w = getWidth();
        // reverse picks which end is fixed: true pins the old end (mEndX), false pins the old
        // start (mStartX).
        if (reverse) {
            updateSelectionBackward(fx, fy, w);
        } else {
            updateSelectionForward(fx, fy, w);

        }
        int firstSelectIndex = -1;
        int lastSelectIndex = -1;
        for (int i = 0; i < mCells.size(); i++) {
            if (mCells.get(i).isSelected()) {
                firstSelectIndex = i;
                break;
            }
        }
        for (int i = mCells.size() - 1; i >= 0; i--) {
            if (mCells.get(i).isSelected()) {
                lastSelectIndex = i;
                break;
            }
        }
        if (firstSelectIndex != -1 && lastSelectIndex != -1 &&
            firstSelectIndex <= lastSelectIndex
        ) {
            for (int i = firstSelectIndex + 1; i < lastSelectIndex; i++) {
                OutTextCell cell = mCells.get(i);
                Rect rect = cell.getRect();
                cell.setSelected(true);
                cell.setLeft(rect.left);
                cell.setRight(rect.right);
            }
        }
    }

    /**
     * Tests the shifted point against each selected span with strict inequalities, so a point
     * exactly on an edge does not count. Always false outside select mode.
     */
    public boolean isPointInSelection(float x, float y) {
        if (!mIsSelectMode) {
            return false;
        }
        float newX = x - mTranslateX;
        float newY = y - mTranslateY;
        Logger.d(TAG, "isClickSelectRect: mTranslateX=" + mTranslateX + " mTranslateY=" + mTranslateY +
            " rectX=" + newX + " rectY=" + newY);
        for (OutTextCell selectCell : mCells) {
            if (selectCell.isSelected()) {
                int left = selectCell.getLeft();
                int right = selectCell.getRight();
                int top = selectCell.getRect().top;
                int bottom = selectCell.getRect().bottom;
                if (newX > left && newX < right && newY > top && newY < bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same strict test against the selected spans, used for the long-press path; false
     * outside select mode.
     */
    public boolean isPointOnSelectedText(float x, float y) {
        if (!mIsSelectMode) {
            return false;
        }
        float newX = x - mTranslateX;
        float newY = y - mTranslateY;
        Logger.d(TAG, "isLongTouchSelectText: mTranslateX=" + mTranslateX + " mTranslateY=" + mTranslateY +
            " rectX=" + newX + " rectY=" + newY);
        for (OutTextCell selectCell : mCells) {
            if (selectCell.isSelected()) {
                Rect rect = selectCell.getRect();
                if (newX > selectCell.getLeft() && newX < selectCell.getRight() &&
                    newY > rect.top && newY < rect.bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a word selection in the first cell whose rect strictly contains the shifted point,
     * and deselects every other cell. The hit cell is not marked here; selectCellRange marks it
     * later when its classification result arrives. Returns whether a cell was hit.
     */
    public boolean handleLongTouch(float x, float y) {
        float newX = x - mTranslateX;
        float newY = y - mTranslateY;
        Logger.d(TAG, "isLongTouchText: mTranslateX=" + mTranslateX + " mTranslateY=" + mTranslateY +
            " rectX=" + newX + " rectY=" + newY);
        boolean selected = false;
        for (final OutTextCell cell : mCells) {
            final Rect rect = cell.getRect();
            if (!selected && newX > rect.left && newX < rect.right &&
                newY > rect.top && newY < rect.bottom) {
                selectCurrentWord(cell, charIndexAtX(cell, (int) newX));
                selected = true;
            } else {
                cell.setSelected(false);
            }
        }
        // When nothing was hit, the cleared state is redrawn and the listener is told the
        // selection is gone.
        if (!selected) {
            invalidate();
            if (mClassifyCallback != null) {
                mClassifyCallback.onClassifySelectionChanged(false);
            }
        }
        return selected;
    }

    /**
     * Expands a character offset to the word around it using WordBoundary and sends the resulting
     * range to classification. If no non-empty word is found, the single character at the offset
     * is classified instead, so a tap on text always yields a selection.
     */
    public final void selectCurrentWord(OutTextCell textCell, int offset) {
        Logger.d(TAG, "selectCurrentWord: offset=" + offset);
        // The offset is packed as a collapsed range and unpacked again, so start and end begin
        // equal.
        long selectionStartEnd = PackedRange.pack(offset, offset);
        int selectionStart = PackedRange.startOf(selectionStartEnd);
        int selectionEnd = PackedRange.endOf(selectionStartEnd);
        final String text = textCell.getText();
        boolean canReselect = !TextUtils.isEmpty(text);
        Logger.d(TAG, "selectCurrentWord: textCell text=" + text);
        if (canReselect) {
            // Offsets are accepted from 0 to the text length inclusive; anything outside disables
            // expansion and classification.
            if (selectionStart < 0 || selectionStart > text.length()) {
                canReselect = false;
            }
            if (selectionEnd < 0 || selectionEnd > text.length()) {
                canReselect = false;
            }
        }
        if (canReselect) {
            WordBoundary wordBoundary = new WordBoundary();
            wordBoundary.setText(text, selectionStart, selectionEnd);
            int wordStartOffset = wordBoundary.startBoundary(selectionStart);
            int wordEndOffset = wordBoundary.endBoundary(selectionEnd);
            // -1 from either boundary call, or equal boundaries, means no word was found; the
            // range then stays collapsed at the offset.
            if (wordStartOffset != -1 && wordEndOffset != -1 &&
                wordStartOffset != wordEndOffset) {
                selectionStart = wordStartOffset;
                selectionEnd = wordEndOffset;
            } else {
                selectionStartEnd = PackedRange.pack(selectionStart, selectionStart);
                selectionStart = PackedRange.startOf(selectionStartEnd);
                selectionEnd = PackedRange.endOf(selectionStartEnd);
            }
            Logger.d(TAG, "selectCurrentWord selectionStart=" + selectionStart + " selectionEnd=" + selectionEnd);
            if (selectionEnd > selectionStart) {
                Logger.d(TAG, "selectCurrentWord selection =" + text.subSequence(selectionStart, selectionEnd));
                classifyInBackground(textCell, selectionStart, selectionEnd);
            } else {
                // 有效的字符还是需要套个选框进行分类
                classifyInBackground(textCell, offset, offset + 1);
            }
        }
    }

    /**
     * Moves classifySelection onto BackgroundExecutor; the cell and indices are captured by the
     * lambda.
     */
    public final void classifyInBackground(OutTextCell cell, int startIndex, int endIndex) {
        BackgroundExecutor.getInstance().execute(() -> {
            classifySelection(cell, startIndex, endIndex);
        });
    }

    /**
     * Empty or null text is ignored, so no result is posted for an empty selection.
     */
    public void classifyTextAsync(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            classifyWholeText(text);
        });
    }

    /**
     * Asks the classifier for a suggested span around the requested range and classifies that
     * span, which may differ from the input. The first entity is mapped to a type code and the
     * first action is kept. The result goes to ClassifyTask, which then marks exactly the
     * suggested span on the cell.
     */
    private void classifySelection(OutTextCell cell, int startIndex, int endIndex) {
        TextClassifier classifier = mTextClassificationManager.getTextClassifier();
        String cellText = cell.getText();
        TextSelection selection = classifier.suggestSelection(cellText, startIndex, endIndex, LocaleList.getDefault());
        int selectionStartIndex = selection.getSelectionStartIndex();
        int selectionEndIndex = selection.getSelectionEndIndex();
        Logger.d(TAG, "classText:" + "selection =" + selection + "");
        TextClassification classification = classifier.classifyText(cellText, selectionStartIndex,
            selectionEndIndex, LocaleList.getDefault());
        Logger.d(TAG, "classText:" + "classification =" + classification + "");
        int classifyEntity = getEntityType(classification);
        List<RemoteAction> remoteActions = classification.getActions();
        RemoteAction remoteAction = null;
        // With no actions the callback receives a null action.
        if (remoteActions != null && remoteActions.size() > 0) {
            remoteAction = remoteActions.get(0);
            Logger.d(TAG, "classText:" + "remoteAction getTitle=" + remoteAction.getTitle() + "");
        }
        // The remove, set and post steps run under the task's lock, so a newer result replaces any
        // pending one and run never reads fields mid-update.
        synchronized (mClassifyTask) {
            mHandler.removeCallbacks(mClassifyTask);
            mClassifyTask.setCellSelection(cell, selectionStartIndex, selectionEndIndex, remoteAction, classifyEntity);
            mClassifyTask.setCellMode(true);
            mHandler.post(mClassifyTask);
        }
    }

    /**
     * Classifies the whole string as one range. The task runs in text mode, so no cell span is
     * changed and only the callback is invoked.
     */
    private void classifyWholeText(String text) {
        TextClassifier classifier = mTextClassificationManager.getTextClassifier();
        TextClassification classification = classifier.classifyText(text, 0, text.length(), LocaleList.getDefault());
        Logger.d(TAG, "classText:" + "classification =" + classification + "");
        int classifyEntity = getEntityType(classification);
        List<RemoteAction> remoteActions = classification.getActions();
        RemoteAction remoteAction = null;
        if (remoteActions != null && remoteActions.size() > 0) {
            remoteAction = remoteActions.get(0);
            Logger.d(TAG, "classText:" + "remoteAction getTitle=" + remoteAction.getTitle() + "");
        }
        synchronized (mClassifyTask) {
            mHandler.removeCallbacks(mClassifyTask);
            mClassifyTask.setTextSelection(text, remoteAction, classifyEntity);
            mClassifyTask.setCellMode(false);
            mHandler.post(mClassifyTask);
        }
    }

    // 将分类实体映射为操作类型编号，未识别时为11
    public final int getEntityType(TextClassification classification) {
        // Only the first entity is consulted. "translate" is compared as a literal string; the
        // other entity names are platform TextClassifier constants, and date and date-time share
        // code 7.
        if (classification == null) {
            return 11;
        }
        int classifyEntity = 11;
        if (classification.getEntityCount() > 0) {
            String entity = classification.getEntity(0);
            if ("translate".equals(entity)) {
                classifyEntity = 4;
            } else if (TextClassifier.TYPE_URL.equals(entity)) {
                classifyEntity = 5;
            } else if (TextClassifier.TYPE_EMAIL.equals(entity)) {
                classifyEntity = 6;
            } else if (TextClassifier.TYPE_DATE.equals(entity) ||
                TextClassifier.TYPE_DATE_TIME.equals(entity)) {
                classifyEntity = 7;
            } else if (TextClassifier.TYPE_ADDRESS.equals(entity)) {
                classifyEntity = 8;
            } else if (TextClassifier.TYPE_PHONE.equals(entity)) {
                classifyEntity = 9;
            } else if (TextClassifier.TYPE_FLIGHT_NUMBER.equals(entity)) {
                classifyEntity = 10;
            }
        }
        return classifyEntity;
    }

    /**
     * Marks the span from startIndex to endIndex on one cell and makes that cell both first and
     * last line, so later drags anchor on it. It sets the bubbles, notifies the listener and
     * redraws. onDraw shows the highlight only while mIsSelectMode is set, which this method does
     * not change.
     */
    public final void selectCellRange(OutTextCell cell, int startIndex, int endIndex) {
        int left = charXAt(cell, startIndex);
        int right = charXAt(cell, endIndex);
        cell.setLeft(left);
        cell.setRight(right);
        cell.setSelected(true);
        Rect rect = cell.getRect();
        mFirstLineTop = rect.top;
        mLastLineTop = rect.top;
        mFirstLineBottom = rect.bottom;
        mLastLineBottom = rect.bottom;
        mStartX = left;
        mEndX = right;
        mTopBubblePoint.set(left + mTranslateX, rect.bottom + mTranslateY);
        mBottomBubblePoint.set(right + mTranslateX, rect.bottom + mTranslateY);
        if (mClassifyCallback != null) {
            mClassifyCallback.onClassifySelectionChanged(true);
        }
        invalidate();
    }

    /**
     * Replaces the source data and image size, rebuilds the scaled cells, restoring the cached
     * selection when keepSelection is true, and restarts the mask fade-in from transparent.
     */
    public void setData(List<OutTextCell> ocrInfo, boolean keepSelection, int imageWidth, int imageHeight) {
        mSrcCells = ocrInfo;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        Logger.d(TAG, "setData:mImageWidth=" + mImageWidth + " mImageHeight=" + mImageHeight +
            " mLcdWidth=" + mLcdWidth + " mLcdHeight=" + mLcdHeight);
        updateTransform(keepSelection);
        startFadeInAnimation();
    }

    /**
     * setColor also overwrites the alpha, so it is reset to 0; the mask stays hidden until the
     * next fade-in or its end sets DIM_ALPHA.
     */
    public void setBackgroundPaintColor(int color) {
        mMaskPaint.setColor(color);
        mMaskPaint.setAlpha(0);
    }

    /**
     * Starts a 300 ms animation whose update listener maps progress to mask alpha. Each call
     * creates a new animator without cancelling an earlier one.
     */
    public final void startFadeInAnimation() {
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setDuration(300);
        mValueAnimator.setInterpolator(new OSSharpCurveInterpolator());
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end handler sets the exact final alpha, because the truncation in
                // updateAlpha can stop one step short.
                mMaskPaint.setAlpha(DIM_ALPHA);
                mValueAnimator = null;
                invalidate();
            }
        });
        mValueAnimator.addUpdateListener(animator -> updateAlpha(animator));
        mValueAnimator.start();
    }

    private void updateAlpha(ValueAnimator animator) {
        final float fraction = animator.getAnimatedFraction();
        // The fraction is truncated: halfway through, 0.5 * 77 gives alpha 38.
        int alpha = (int) (fraction * DIM_ALPHA);
        mAlpha = alpha;
        mMaskPaint.setAlpha(alpha);
        invalidate();
    }

    public void setSrcPackageName(String srcPackageName) {
        mSrcPackageName = srcPackageName;
    }

    /**
     * Builds the selected text by grouping consecutive selected cells that compare equal to the
     * first cell of the current group. Each group is sorted by LineOutTextCell's natural order and
     * appended in reverse when any of its cells is right-to-left. All pieces are joined with
     * single spaces, including across groups.
     */
    public String getSelectText() {
        StringBuilder sb;
        int index = -1;
        final HashMap<Integer, ArrayList<LineOutTextCell>> lines = new HashMap<>();
        sb = new StringBuilder();
        OutTextCell lastCell = null;
        ArrayList<LineOutTextCell> lineCells = null;
        for (OutTextCell textCell : mCells) {
            if (textCell.isSelected()) {
                Logger.d(TAG, "getLanguageIndex=" + textCell.getLanguageIndex() +
                    " text=" + textCell.getText());
                // lastCell is the first cell of the current group, not the previous cell, so every
                // member is compared against the group's first cell.
                if (textCell.compareTo(lastCell) == 0) {
                    LineOutTextCell cell = new LineOutTextCell();
                    cell.setLeft(textCell.getLeft());
                    cell.setOutTextCell(textCell);
                    // lineCells is null only before the first group is opened.
                    if (lineCells != null) {
                        lineCells.add(cell);
                    }
                } else {
                    ++index;
                    lineCells = new ArrayList<>();
                    LineOutTextCell cell = new LineOutTextCell();
                    cell.setLeft(textCell.getLeft());
                    cell.setOutTextCell(textCell);
                    lineCells.add(cell);
                    lines.put(index, lineCells);
                    lastCell = textCell;
                }
            }
        }
        for (int key : lines.keySet()) {
            Logger.d(TAG, "key=" + key);
            ArrayList<LineOutTextCell> cells = lines.get(key);
            if (cells == null) {
                continue;
            }
            Collections.sort(cells);
            boolean reverse = containsRtlCell(cells);
            if (reverse) {
                for (int i = cells.size() - 1; i >= 0; i--) {
                    OutTextCell textCell = cells.get(i).getOutTextCell();
                    appendCellText(sb, textCell);
                }
            } else {
                for (LineOutTextCell lineCell : cells) {
                    OutTextCell textCell = lineCell.getOutTextCell();
                    appendCellText(sb, textCell);
                }
            }
        }
        String src = sb.toString();
        Logger.d(TAG, "src=" + src);
        return src;
    }

    /**
     * Appends the whole text when the span covers the full rect. Otherwise the span edges are
     * mapped back to character indices by exact slot-edge lookups. Example: a 100..150 cell with 5
     * characters and span 120..140 appends text.substring(2, 4). A space is added before every
     * piece except the first.
     */
    public final void appendCellText(StringBuilder sb, OutTextCell cell) {
        if (sb == null || cell == null) {
            return;
        }
        int cellLeft = cell.getLeft();
        int cellRight = cell.getRight();
        Rect rect = cell.getRect();
        String text = cell.getText();
        if (rect.left == cellLeft && rect.right == cellRight) {
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(text);
            } else {
                sb.append(" ").append(text);
            }
        } else {
            int charIndexAtLeft = charIndexAtLeft(cell, cellLeft);
            int charIndexAtRight = charIndexAtRight(cell, cellRight);
            CharSequence subSequence = cell.getText().subSequence(charIndexAtLeft, charIndexAtRight);
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(subSequence);
            } else {
                sb.append(" ").append(subSequence);
            }
        }
    }
}
