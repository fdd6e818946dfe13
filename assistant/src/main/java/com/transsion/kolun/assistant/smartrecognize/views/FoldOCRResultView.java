/*
 * Shows OCR results in two floating panels inside one container: a large result panel and a mini
 * thumbnail panel, each placed by translation rather than layout. Both panel positions are Point
 * objects owned by the OCRWindowState singleton; dragging changes them in place, saveWindowRatios
 * turns them into screen-fraction centers, and the show methods turn those fractions back into
 * positions. Showing the large panel sets the empty state, places or animates the panel, then
 * requestOcrData either reloads cached analysis from OCRRequestManager or sends a new request
 * whose callback, applyAnalysisData, posts the reload. The collapse button snapshots the large
 * panel into a bitmap that the mini panel displays, and a tap on the mini panel reverses this. The
 * constructors run setupViews, which must come before everything else because all position math
 * reads the screen metrics and child views it sets up.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;
import com.transsion.kolun.assistant.smartrecognize.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.Logger;
import unnamed.OCRRequestManager;
import unnamed.OCRWindowState;

/**
 * Container for the large and mini panels; both children are added at fixed dimension-resource
 * sizes and moved only through translationX/Y and scale.
 */
public class FoldOCRResultView extends BaseOCRResultView {
    /**
     * Large result panel, inflated from fold_ocr_window_large; its translation mirrors
     * OCRWindowState's large position.
     */
    public View largeView;

    /**
     * Title-bar icon area of the large panel; it is also a drag handle, and it is hidden while the
     * panel is captured to a bitmap.
     */
    public View titleIconLayout;
    public ImageView miniImage;
    /**
     * Mini panel, inflated from fold_ocr_window_mini; its translation mirrors OCRWindowState's
     * mini position.
     */
    public View miniView;
    /**
     * Child of the large panel that showInputSoft makes visible and resetInputState hides again.
     */
    public View emptyView;

    /**
     * Screen height in pixels from CommonUtils, read once in initMetrics; all vertical clamps and
     * ratios depend on it.
     */
    public int lcdHeight;
    /**
     * Platform scaled touch slop: the farthest a finger may travel from startRawX/startRawY and
     * still count as a tap.
     */
    public int touchSlop;
    public int lcdWidth;
    /**
     * Raw X of the last accepted move sample, so each throttled move only adds the distance since
     * that sample.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Time of the last accepted move sample, used for the 25 ms throttle in handleDragTouch.
     */
    public long lastMoveTime;
    public int statusBarHeight;
    public int navigationBarHeight;
    /**
     * Raw X where the gesture went down; unlike downRawX it never changes mid-gesture, so the slop
     * test measures total travel.
     */
    public float startRawX;
    public float startRawY;
    /**
     * Set once a gesture goes past touchSlop; on ACTION_UP it tells a tap on the mini panel apart
     * from a drag.
     */
    public boolean moved;
    /**
     * Result of isContentOnLeft for the latest result; when true the panels open at a fixed offset
     * from the left edge instead of against the right edge.
     */
    public boolean contentOnLeft;
    /**
     * Value passed as useCache when a tap expands the mini panel; it goes back to true after each
     * expand, so setScaleUseCache affects only the next one.
     */
    public boolean scaleUseCache = true;
    /**
     * Guards showLargeWindow from placing the panel again while it is already showing; cleared
     * only by dismissLargeWindow.
     */
    public boolean largeShowing;
    public boolean miniShowing;

    /**
     * Each constructor lets the base view build first and then calls setupViews, so metrics and
     * both panels exist before any show call.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public FoldOCRResultView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public FoldOCRResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public FoldOCRResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Callback given to OCRRequestManager.requestAnalysis; it stores the request id and analysis
     * data and then posts the reload through handler instead of running it inside the callback.
     */
    private void applyAnalysisData(String requestData, OCRAnalysisData ocrAnalysisData) {
        Logger.log("FoldOCRResultView", "refreshData:request=" + requestData);
        Logger.log("FoldOCRResultView", "refreshData:ocrAnalysisData=" + ocrAnalysisData);
        requestId = requestData;
        this.ocrAnalysisData = ocrAnalysisData;
        handler.post(this::refreshDisplay);
    }

    /**
     * Reload after a fresh request: loadResult(false).
     */
    private void refreshDisplay() {
        loadResult(false);
    }

    /**
     * Reload from data already copied out of OCRRequestManager's cache: loadResult(true).
     */
    private void refreshDisplayFromCache() {
        loadResult(true);
    }

    /**
     * Deferred by showInputSoft in portrait so the input field stays above the keyboard.
     */
    private void scrollPanelY(int scrollY) {
        scrollView.setScrollY(scrollY);
    }

    /**
     * Landscape counterpart used by showInputSoft; it receives the overflow already reduced by the
     * input view's height.
     */
    private void scrollPanelYAdjusted(int baseY) {
        scrollView.setScrollY(baseY);
    }

    /**
     * Syncs the edit field with selectContent and can restore the saved text selection from
     * OCRWindowState.
     */
    private void refreshSelection(boolean restorePosition) {
        String currentText = contentEdit.getText() == null ? "" : contentEdit.getText().toString();
        // Resets the text only when it differs, because setText would also drop any current cursor
        // or selection.
        if (!selectContent.equals(currentText)) {
            Logger.log("FoldOCRResultView", "refreshUI:mSelectContent=" + selectContent);
            contentEdit.setText(selectContent);
        }

        if (restorePosition) {
            int start = OCRWindowState.getInstance().getSelection("edit_select_start");
            int end = OCRWindowState.getInstance().getSelection("edit_select_end");
            Logger.log("FoldOCRResultView", "refreshUI:start=" + start + " end=" + end);
            // A value of -1 from OCRWindowState means no saved selection, so both ends must be
            // present; focus is requested first so the selection is visible.
            if (start > -1 && end > -1) {
                contentEdit.requestFocus();
                contentEdit.setSelection(start, end);
            }
        }
    }

    /**
     * Drag bounds for the mini panel: yLimit = lcdHeight − mini height − navigation bar, e.g. 2000
     * − 300 − 100 = 1600 keeps its bottom above the navigation bar.
     */
    private boolean onMiniTouch(View view, MotionEvent motionEvent) {
        int yLimit = lcdHeight
                - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height)
                - navigationBarHeight;
        int xLimit = lcdWidth - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width);
        // Under RTL the mini translation range runs from 0 down to a negative value, so the
        // right-hand limit is mirrored.
        if (isRtl()) {
            xLimit = -xLimit;
        }
        handleDragTouch(OCRWindowState.getInstance().getMiniPosition(), miniView, true, yLimit, xLimit, motionEvent);
        // Returning true consumes ACTION_DOWN, which is what lets the MOVE and UP events of the
        // same gesture reach handleDragTouch.
        return true;
    }

    /**
     * The icon area and the text area of the title bar both drag the large panel, so the whole
     * title bar is a handle.
     */
    private boolean onTitleIconTouch(View view, MotionEvent motionEvent) {
        dragLargeWindow(motionEvent);
        return true;
    }

    private boolean onTitleTextTouch(View view, MotionEvent motionEvent) {
        dragLargeWindow(motionEvent);
        return true;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so it needs a laid-out view;
     * createBitmap rejects a width or height of zero.
     */
    public final Bitmap captureViewBitmapOf(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Drag bounds for the large panel; with lcdWidth 1800 and panel width 1000, x is kept in [0,
     * 800] for LTR and in [−800, 0] for RTL.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void dragLargeWindow(MotionEvent motionEvent) {
        int yLimit = lcdHeight
                - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height)
                - navigationBarHeight;
        int xLimit = lcdWidth - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
        if (isRtl()) {
            xLimit = -lcdWidth + getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
        }
        handleDragTouch(OCRWindowState.getInstance().getLargePosition(), largeView, false, yLimit, xLimit, motionEvent);
    }

    /**
     * Shared drag logic for both panels; it writes straight into the given Point, which is the
     * live position held by OCRWindowState, so the stored position follows the finger and is later
     * used by saveWindowRatios and the animations.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void handleDragTouch(Point point, View targetView, boolean mini, int yLimit, int xLimit, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downRaw* is the moving reference for incremental deltas, and startRaw* is fixed
                // at the touch-down point for the slop test; both start at the same point.
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                startRawX = motionEvent.getRawX();
                startRawY = motionEvent.getRawY();
                lastMoveTime = System.currentTimeMillis();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                long currentTime = System.currentTimeMillis();
                // Throttle position updates to one every 25 ms
                if (currentTime - lastMoveTime > 25L) {
                    float deltaX = motionEvent.getRawX() - downRawX;
                    float deltaY = motionEvent.getRawY() - downRawY;
                    // Slop is measured from the gesture start, not the last sample, so many small
                    // moves still add up to a drag.
                    if (Math.abs(motionEvent.getRawX() - startRawX) > touchSlop
                            || Math.abs(motionEvent.getRawY() - startRawY) > touchSlop) {
                        moved = true;
                    }
                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();
                    lastMoveTime = currentTime;
                    point.x += (int) deltaX;
                    point.y += (int) deltaY;
                    // Vertical clamp to [statusBarHeight, yLimit]; the upper limit is applied
                    // second, so it wins if the two limits ever overlap. Example: y 80 with a 100
                    // px status bar becomes 100.
                    if (point.y < statusBarHeight) {
                        point.y = statusBarHeight;
                    }
                    if (point.y > yLimit) {
                        point.y = yLimit;
                    }
                    // Horizontal clamp, mirrored for RTL, where xLimit is zero or negative and
                    // valid translations lie in [xLimit, 0].
                    if (isRtl()) {
                        if (point.x > 0) {
                            point.x = 0;
                        }
                        if (point.x < xLimit) {
                            point.x = xLimit;
                        }
                    } else {
                        if (point.x < 0) {
                            point.x = 0;
                        }
                        if (point.x > xLimit) {
                            point.x = xLimit;
                        }
                    }
                    Logger.log("FoldOCRResultView", "point.x=" + point.x + " point.y=" + point.y);
                    // The clamped Point is applied as the view's translation, so the stored
                    // position and what is drawn stay the same.
                    targetView.setTranslationX(point.x);
                    targetView.setTranslationY(point.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap (no drag) on the mini window expands it back to the large window
                if (!moved && mini) {
                    dismissMiniWindow();
                    showLargeWindow(false, true, scaleUseCache, false);
                    // Goes back to the default after one use, so a false set by setScaleUseCache
                    // affects only one expand.
                    scaleUseCache = true;
                }
                // Both UP and CANCEL clear the per-gesture fields so the next ACTION_DOWN starts
                // clean.
                resetDragState();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetDragState();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the text and suggestions, then records from the text regions which side the panels
     * should open on at the next placement; it does not move a panel that is already showing.
     */
    public void showOcrResult(boolean animate, String selectContent, ArrayList<String> suggestions,
                              ArrayList<Rect> textRegions) {
        showResult(selectContent, suggestions, animate);
        contentOnLeft = isContentOnLeft(textRegions, getResources().getConfiguration().orientation);
    }

    /**
     * Empty selected text stops here, before the adapter and highlights are cleared, so the
     * previous results stay on screen.
     */
    public final void requestOcrData(boolean useCache) {
        if (TextUtils.isEmpty(selectContent)) {
            Logger.log("FoldOCRResultView", "refreshData:mSelectContent is empty!!!");
            return;
        }
        // The cached branch copies both the analysis data and the request id from
        // OCRRequestManager and then reloads via a post; the other branch sends the text with
        // newlines turned into spaces, and the result comes back through applyAnalysisData.
        if (useCache) {
            ocrAnalysisData = OCRRequestManager.getInstance().getAnalysisData();
            requestId = OCRRequestManager.getInstance().getRequestData();
            Logger.log("FoldOCRResultView", "refreshData cache:mRequestData=" + requestId + "   mOCRAnalysisData=" + ocrAnalysisData);
            resultAdapter.clear();
            highlightHelper.reset();
            handler.post(this::refreshDisplayFromCache);
        } else {
            String content = selectContent.replaceAll("\n", " ");
            resultAdapter.clear();
            highlightHelper.reset();
            OCRRequestManager.getInstance().requestAnalysis(content, this::applyAnalysisData);
        }
        setLoading(useCache);
    }

    /**
     * Opens the large panel, or only refreshes its data if it is already open; fromOutside takes
     * priority over fromMini in choosing the animation.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void showLargeWindow(boolean fromOutside, boolean fromMini, boolean useCache, boolean restorePosition) {
        Logger.log("FoldOCRResultView", "showOCRDialogWindow: useCache=" + useCache);
        // Runs even when the panel is already showing, so the content/placeholder switch and
        // selection always match selectContent.
        refreshEmptyState(restorePosition);
        if (largeShowing) {
            Logger.log("FoldOCRResultView", "showOCRDialogWindow:is already show!!!");
            requestOcrData(useCache);
            return;
        }
        largeView.setVisibility(VISIBLE);
        miniView.setVisibility(GONE);
        titleIconLayout.setVisibility(VISIBLE);
        Point point = OCRWindowState.getInstance().getLargePosition();
        // A saved position is used only when both stored coordinates are positive; otherwise the
        // panel goes to the default spot for contentOnLeft.
        if (restorePosition && point.x > 0 && point.y > 0) {
            Logger.log("FoldOCRResultView", "showOCRDialogWindow:recoverPosition x=" + point.x + " y=" + point.y);
            int yLimit = lcdHeight
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height)
                    - navigationBarHeight;
            int xLimit = lcdWidth - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
            int safeY = statusBarHeight;
            PointF largeRatio = OCRWindowState.getInstance().getLargeRatio();
            // Turns the saved center fraction back into a top-left position: ratio.x 0.5, lcdWidth
            // 1800 and width 1000 give 900 − 500 = 400; the result is then clamped to the status
            // bar, xLimit and yLimit.
            point.x = (int) (largeRatio.x * lcdWidth
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width) / 2.0f);
            point.y = (int) (largeRatio.y * lcdHeight
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height) / 2.0f);
            if (point.y < safeY) {
                point.y = safeY;
            }
            if (point.x > xLimit) {
                point.x = xLimit;
            }
            if (point.y > yLimit) {
                point.y = yLimit;
            }
        } else if (contentOnLeft) {
            if (isRtl()) {
                point.x = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_end_rtl);
            } else {
                point.x = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_end);
            }
            point.y = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_top);
        } else {
            if (isRtl()) {
                point.x = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_end_rtl);
            } else {
                // The panel sits against the right edge: its left is lcdWidth minus the end margin
                // minus the panel width.
                point.x = lcdWidth - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_end)
                        - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
            }
            point.y = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_top);
        }
        // Set before the animation starts, so a second call during the animation only re-requests
        // data.
        largeShowing = true;
        if (fromOutside) {
            // fromOutside grows the panel in place from half size, fromMini grows it from the mini
            // panel's position, and any other call places it at once.
            animateLargeShow(point);
        } else if (fromMini) {
            animateLargeRestore(point);
        } else {
            largeView.setTranslationX(point.x);
            largeView.setTranslationY(point.y);
        }
        requestOcrData(useCache);
    }

    /**
     * Makes room for a soft keyboard of inputHeight pixels by scrolling the panel by the amount
     * the input anchor would fall below the screen.
     */
    public void showInputSoft(int inputHeight) {
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        int orientation = getResources().getConfiguration().orientation;
        emptyView.setVisibility(VISIBLE);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: anchor bottom 1500 + keyboard 600 + navigation bar 100 = 2200 against
            // lcdHeight 2000 scrolls the panel by 200.
            int anchorBottom = anchorRect.bottom + inputHeight + navigationBarHeight;
            if (anchorBottom > lcdHeight) {
                int delta = anchorBottom - lcdHeight;
                // Posted, so the scroll runs after the current message, once emptyView's
                // visibility change has been queued.
                post(() -> scrollPanelY(delta));
            }
        } else {
            // Landscape version of the same check: the input view's own height is first taken off
            // the anchor bottom.
            int anchorBottom = anchorRect.bottom - inputView.getHeight() + inputHeight + navigationBarHeight;
            if (anchorBottom > lcdHeight) {
                int delta = anchorBottom - lcdHeight;
                post(() -> scrollPanelYAdjusted(delta));
            }
        }
        Logger.log("FoldOCRResultView", "showInputSoft");
        inputShowing = false;
    }

    // Stores the window centers as fractions of the screen size
    @Override
    public void saveWindowRatios() {
        // Saves each panel's center as a fraction of the screen: x 400, width 1000 and lcdWidth
        // 1800 give (400 + 500) / 1800 = 0.5; the show methods reverse this. The PointF objects
        // from OCRWindowState are changed in place.
        Point largePoint = OCRWindowState.getInstance().getLargePosition();
        PointF largeRatio = OCRWindowState.getInstance().getLargeRatio();
        largeRatio.x = (largePoint.x + getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width) / 2.0f)
                / lcdWidth;
        largeRatio.y = (largePoint.y + getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height) / 2.0f)
                / lcdHeight;

        Point miniPoint = OCRWindowState.getInstance().getMiniPosition();
        PointF miniRatio = OCRWindowState.getInstance().getMiniRatio();
        miniRatio.x = (miniPoint.x + getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width) / 2.0f)
                / lcdWidth;
        miniRatio.y = (miniPoint.y + getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height) / 2.0f)
                / lcdHeight;

        super.saveWindowRatios();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void showMiniWindow(boolean animate, boolean useCache, boolean restorePosition) {
        Logger.log("FoldOCRResultView", "showOCRDialogMiniWindow: useCache=" + useCache);
        if (miniShowing) {
            Logger.log("FoldOCRResultView", "showOCRDialogMiniWindow:is already show!!!");
            return;
        }
        largeView.setVisibility(GONE);
        miniView.setVisibility(VISIBLE);
        Bitmap miniBitmap = OCRWindowState.getInstance().getMiniBitmap();
        miniImage.setImageBitmap(miniBitmap);
        miniShowing = true;
        Point point = OCRWindowState.getInstance().getMiniPosition();
        // Same restore rule and clamping as the large panel, using the mini dimensions; the saved
        // center is converted back into a top-left position.
        if (restorePosition && point.x > 0 && point.y > 0) {
            Logger.log("FoldOCRResultView", "showOCRDialogMiniWindow:mRecoverPosition x=" + point.x + " y=" + point.y);
            int yLimit = lcdHeight
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height)
                    - navigationBarHeight;
            int xLimit = lcdWidth - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width);
            int safeY = statusBarHeight;
            PointF miniRatio = OCRWindowState.getInstance().getMiniRatio();
            point.x = (int) (miniRatio.x * lcdWidth
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width) / 2.0f);
            point.y = (int) (miniRatio.y * lcdHeight
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height) / 2.0f);
            if (point.y < safeY) {
                point.y = safeY;
            }
            if (point.x > xLimit) {
                point.x = xLimit;
            }
            if (point.y > yLimit) {
                point.y = yLimit;
            }
        } else if (contentOnLeft) {
            point.x = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_end);
            point.y = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_top);
        } else {
            point.x = lcdWidth
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_end)
                    - getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width);
            point.y = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_top);
        }
        // The animated path grows out of the large panel's stored position; the other path places
        // the panel at once.
        if (animate) {
            animateMiniShow(point);
        } else {
            miniView.setTranslationX(point.x);
            miniView.setTranslationY(point.y);
        }
    }

    /**
     * Entry animation: the panel starts at half its size and fully transparent, then grows to full
     * size while fading in over 300 ms.
     */
    public final void animateLargeShow(Point largePosition) {
        int largeWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
        int largeHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height);
        int miniWidth = largeWidth / 2;
        int miniHeight = largeHeight / 2;

        float scaleXStart = miniWidth * 1.0f / largeWidth;
        float scaleYStart = miniHeight * 1.0f / largeHeight;

        int endX = largePosition.x;
        // startX sits a quarter of the panel width inside the final spot, so with a half-size
        // scale the shrunk panel is centered inside its final footprint.
        int startX = endX + miniWidth / 2;
        int endY = largePosition.y;
        int startY = endY + miniHeight / 2;

        // Alpha is zeroed before start so the full-size panel is not drawn for a frame before the
        // first update.
        largeView.setAlpha(0.0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> animateLargeCollapseFrame(startX, endX, startY,
                endY, scaleXStart, scaleYStart, largeWidth, largeHeight, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                largeView.setTranslationX(endX);
                largeView.setTranslationY(endY);
                largeView.setScaleX(1.0f);
                largeView.setScaleY(1.0f);
                largeView.setAlpha(1.0f);
            }
        });
        animator.start();
    }

    /**
     * One frame of the entry animation; with the default center pivot, subtracting (W − W·scale)/2
     * keeps the visible top-left at the interpolated point. Example: W 1000 and endX 400 give
     * startX 650 and scale 0.5 at fraction 0, so translation = 650 − 250 = 400.
     */
    private void animateLargeCollapseFrame(int startX, int endX, int startY, int endY, float scaleXStart,
                                          float scaleYStart, int largeWidth, int largeHeight, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float scaleX = scaleXStart + (1.0f - scaleXStart) * fraction;
        float scaleY = scaleYStart + (1.0f - scaleYStart) * fraction;
        largeView.setTranslationX(startX + (endX - startX) * fraction
                - (largeWidth - largeWidth * scaleX) / 2.0f);
        largeView.setTranslationY(startY + (endY - startY) * fraction
                - (largeHeight - largeHeight * scaleY) / 2.0f);
        largeView.setScaleX(scaleX);
        largeView.setScaleY(scaleY);
        largeView.setAlpha(fraction);
    }

    /**
     * Collapse animation: the mini panel starts scaled up to the large panel's size at the large
     * position and shrinks into its own position over 300 ms.
     */
    public final void animateMiniShow(Point miniPosition) {
        int largeWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
        int largeHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height);
        int miniWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width);
        int miniHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height);

        // Start scale is above 1, e.g. 900 / 300 = 3, so at the first frame the mini panel covers
        // the area of the large panel it replaces.
        float scaleXStart = largeWidth * 1.0f / miniWidth;
        float scaleYStart = largeHeight * 1.0f / miniHeight;

        Point largePosition = OCRWindowState.getInstance().getLargePosition();
        int startX = largePosition.x;
        int startY = largePosition.y;
        int endX = miniPosition.x;
        int endY = miniPosition.y;

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> animateMiniExpandFrame(startX, endX, startY, endY,
                scaleXStart, scaleYStart, miniWidth, miniHeight, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the final translation and a scale of 1 so the mini panel ends exactly
                // at the clamped position.
                miniView.setTranslationX(endX);
                miniView.setTranslationY(endY);
                miniView.setScaleX(1.0f);
                miniView.setScaleY(1.0f);
            }
        });
        animator.start();
    }

    /**
     * Scale goes from scaleXStart down to 1; with the center pivot, adding (w·scale − w)/2 puts
     * the visible top-left on the interpolated point, e.g. w 300 and scale 3 give startX + 300,
     * whose visible left is startX.
     */
    private void animateMiniExpandFrame(int startX, int endX, int startY, int endY, float scaleXStart,
                                        float scaleYStart, int miniWidth, int miniHeight, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float scaleX = 1.0f + (scaleXStart - 1.0f) * (1.0f - fraction);
        float scaleY = 1.0f + (scaleYStart - 1.0f) * (1.0f - fraction);
        miniView.setTranslationX(startX + (endX - startX) * fraction
                + (miniWidth * scaleX - miniWidth) / 2.0f);
        miniView.setTranslationY(startY + (endY - startY) * fraction
                + (miniHeight * scaleY - miniHeight) / 2.0f);
        miniView.setScaleX(scaleX);
        miniView.setScaleY(scaleY);
    }

    /**
     * Expand animation: the large panel starts at the mini panel's size and position and grows to
     * full size at largePosition over 300 ms.
     */
    public final void animateLargeRestore(Point largePosition) {
        int largeWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
        int largeHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height);
        int miniWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width);
        int miniHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height);

        float scaleXStart = miniWidth * 1.0f / largeWidth;
        float scaleYStart = miniHeight * 1.0f / largeHeight;

        Point miniPosition = OCRWindowState.getInstance().getMiniPosition();
        int startX = miniPosition.x;
        int startY = miniPosition.y;
        int endX = largePosition.x;
        int endY = largePosition.y;

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> animateLargeExpandFrame(startX, endX, startY, endY,
                scaleXStart, scaleYStart, largeWidth, largeHeight, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                largeView.setTranslationX(endX);
                largeView.setTranslationY(endY);
                largeView.setScaleX(1.0f);
                largeView.setScaleY(1.0f);
            }
        });
        animator.start();
    }

    /**
     * Same top-left tracking as the entry frame, but it interpolates between two different
     * positions and leaves alpha as it is. Example: W 1000 and scale 0.3 at fraction 0 give
     * translation startX − 350, whose visible left is startX.
     */
    private void animateLargeExpandFrame(int startX, int endX, int startY, int endY, float scaleXStart,
                                         float scaleYStart, int largeWidth, int largeHeight, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float scaleX = scaleXStart + (1.0f - scaleXStart) * fraction;
        float scaleY = scaleYStart + (1.0f - scaleYStart) * fraction;
        largeView.setTranslationX(startX + (endX - startX) * fraction
                - (largeWidth - largeWidth * scaleX) / 2.0f);
        largeView.setTranslationY(startY + (endY - startY) * fraction
                - (largeHeight - largeHeight * scaleY) / 2.0f);
        largeView.setScaleX(scaleX);
        largeView.setScaleY(scaleY);
    }

    /**
     * Hides the mini panel and drops the snapshot stored in OCRWindowState.
     */
    public void dismissMiniWindow() {
        Logger.log("FoldOCRResultView", "dismissOCRDialogMiniWindow gone");
        miniView.setVisibility(GONE);
        miniShowing = false;
        OCRWindowState.getInstance().setMiniBitmap(null);
    }

    /**
     * Only hides the panel and clears the flag; the stored position stays, for a later restore.
     */
    public void dismissLargeWindow() {
        Logger.log("FoldOCRResultView", "dismissOCRDialogWindow gone");
        largeView.setVisibility(GONE);
        largeShowing = false;
    }

    /**
     * Collapse button: the title icon is hidden before the snapshot so it is left out of the mini
     * image, and the capture runs before the large panel is hidden; the mini panel then animates
     * in without restoring a saved position.
     */
    public final View.OnClickListener scaleClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.R)
        @Override
        public void onClick(View v) {
            titleIconLayout.setVisibility(INVISIBLE);
            Bitmap bitmap = captureViewBitmapOf(largeView);
            OCRWindowState.getInstance().setMiniBitmap(bitmap);
            dismissLargeWindow();
            showMiniWindow(true, false, false);
        }
    };

    /**
     * Undoes showInputSoft: scroll back to the top, hide emptyView and clear the content.
     */
    public void resetInputState() {
        scrollView.setScrollY(0);
        emptyView.setVisibility(GONE);
        resetContent();
        inputShowing = false;
    }

    @SuppressLint("InflateParams")
    public final View createMiniView() {
        // Inflated with no parent, so the layout params come from the addView size given in
        // setupViews.
        return LayoutInflater.from(getContext()).inflate(R.layout.fold_ocr_window_mini, null);
    }

    @SuppressLint("InflateParams")
    public final View createLargeView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fold_ocr_window_large, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void bindMiniView(View contentView) {
        // Touches on the mini image handle both dragging and tap-to-expand.
        miniImage = contentView.findViewById(R.id.ocr_dialog_mini);
        miniImage.setOnTouchListener((v, event) -> onMiniTouch(v, event));
    }

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void bindLargeView(View contentView) {
        // Both title areas are drag handles, and the scale icon collapses the panel into the mini
        // panel.
        titleIconLayout = contentView.findViewById(R.id.title_icon_layout);
        emptyView = contentView.findViewById(R.id.empty_view);
        View titleTextLayout = contentView.findViewById(R.id.title_text_layout);
        titleIconLayout.setOnTouchListener((v, event) -> onTitleIconTouch(v, event));
        titleTextLayout.setOnTouchListener((v, event) -> onTitleTextTouch(v, event));
        ImageView scaleIcon = contentView.findViewById(R.id.iv_scale);
        scaleIcon.setOnClickListener(scaleClickListener);
    }

    /**
     * Makes a null selectContent an empty string so later string calls work, and switches between
     * the content container and the placeholder.
     */
    public final void refreshEmptyState(boolean restorePosition) {
        if (TextUtils.isEmpty(selectContent)) {
            selectContent = "";
            contentContainer.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }
        // Posted so the text and selection are applied after the visibility change above.
        post(() -> refreshSelection(restorePosition));
    }

    public final void resetDragState() {
        moved = false;
        downRawX = 0.0f;
        downRawY = 0.0f;
        lastMoveTime = 0L;
        startRawX = 0.0f;
        startRawY = 0.0f;
    }

    /**
     * Reads touch slop, bar heights and the screen size once; the drag limits, default placements
     * and ratio math all use these values.
     */
    public final void initMetrics(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        navigationBarHeight = StatusBarUtil.getNavigationBarHeight(context);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        lcdWidth = CommonUtils.getScreenWidth(context);
        lcdHeight = CommonUtils.getScreenHeight(context);
        Logger.log("FoldOCRResultView", "mNavigationBarHeight=" + navigationBarHeight
                + " mLcdWidth=" + lcdWidth + " mLcdHeight=" + lcdHeight
                + " mStatusBarHeight=" + statusBarHeight);
    }

    /**
     * Sets the useCache value for the next tap-to-expand on the mini panel only.
     */
    public void setScaleUseCache(boolean scaleUseCache) {
        this.scaleUseCache = scaleUseCache;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void setupViews(Context context) {
        initMetrics(context);
        largeView = createLargeView();
        attachView(largeView);
        bindLargeView(largeView);
        int largeWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_width);
        int largeHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_height);
        addView(largeView, largeWidth, largeHeight);

        miniView = createMiniView();
        bindMiniView(miniView);
        int miniWidth = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_width);
        int miniHeight = getResources().getDimensionPixelSize(R.dimen.fold_ocr_dialog_mini_height);
        addView(miniView, miniWidth, miniHeight);
    }

    // True when every text region starts beyond 40% (portrait) or 50% (landscape) of the screen width
    public final boolean isContentOnLeft(ArrayList<Rect> textRegions, int orientation) {
        // Null or empty regions count as not on the left. Example: lcdWidth 1000 in portrait gives
        // a threshold of 400, so regions starting at 450 and 380 return false.
        if (textRegions == null || textRegions.isEmpty()) {
            return false;
        }
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        float threshold = portrait ? lcdWidth * 0.4f : lcdWidth * 0.5f;
        for (Rect rect : textRegions) {
            if (rect.left < threshold) {
                return false;
            }
        }
        return true;
    }

    /**
     * Direction comes from the default locale, not from this view's resolved layout direction.
     */
    public final boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }
}
