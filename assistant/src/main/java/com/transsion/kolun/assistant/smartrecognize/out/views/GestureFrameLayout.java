/*
 * Hosts a zoomable image view and turns touches on it into panning, pinch zoom, taps, long presses
 * and dragging of two selection handles, then shows a paged floating toolbar and a card list for
 * the selected text. Every touch goes through touchListener into the ScaleGestureDetector and
 * handleInnerTouchEvent, which share curScale, translation, coordinateDelta and bubbleTouchMode
 * and map view points back into the unscaled child before calling scaleChild. setScaleChild
 * registers this layout as the child's ClassifyCallback, so selection changes and classifications
 * come back here to build the toolbar and start card analysis. The setters must run before touches
 * arrive, and setSrcPackageName before setRVLargeCards, since the card adapter takes the package
 * name when it is created.
 */
package com.transsion.kolun.assistant.smartrecognize.out.views;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;
import com.transsion.widgetslib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardUtils;
import unnamed.ClassifyCallback;
import unnamed.CopyMenuAction;
import unnamed.EventTracker;
import unnamed.LargeCardAdapter;
import unnamed.Logger;
import unnamed.MenuAction;
import unnamed.AnalysisManager;
import unnamed.OcrCacheManager;
import unnamed.OtherAppMenuAction;
import unnamed.PreferenceUtils;
import unnamed.RemoteMenuAction;
import unnamed.ShareMenuAction;
import unnamed.TextActionUtils;
import unnamed.TranslateMenuAction;

/**
 * Gesture touch handling
 */
public class GestureFrameLayout extends FrameLayout implements ClassifyCallback {
    private static final String TAG = "GestureFrameLayout";

    /**
     * Divisor of the view height giving the midline that updateToolbarPosition uses to decide
     * whether the toolbar goes above or below the selection.
     */
    private static final int LARGE_CARDS_VISIBILITY_DIVIDE = 2;

    /**
     * Milliseconds a finger must stay down, without being cancelled by movement, before
     * longTouchRunnable runs.
     */
    private static final int LONG_TOUCH_DELAY_TIME = 500;

    /**
     * No selection handle is being dragged, so touches pan, tap or long press.
     */
    private static final int TOUCH_MODE_NONE = -1;

    /**
     * The top handle (the selection start) is being dragged.
     */
    private static final int TOUCH_MODE_START = 1;

    /**
     * The bottom handle (the selection end) is being dragged; ACTION_DOWN checks the bottom handle
     * before the top one, so where they overlap this mode wins.
     */
    private static final int TOUCH_MODE_END = 2;

    /**
     * Lower clamp for curScale; at 1 the maximum pan offsets come out as 0, so an unzoomed image
     * cannot be panned sideways.
     */
    private static final int SCALE_MIN = 1;

    /**
     * Activities that accept ACTION_PROCESS_TEXT and pass isSupportedActivity, gathered once by
     * loadResolveInfos during construction; each one becomes an extra toolbar button.
     */
    public final List<ResolveInfo> resolveInfos = new ArrayList<>();

    /**
     * Toolbar actions, rebuilt from scratch on every showFloatingActionView call.
     */
    public final ArrayList<MenuAction> menuActions = new ArrayList<>();

    /**
     * Width in pixels of each toolbar page in order, including any paging buttons on that page;
     * the sum of the entries before a page gives its horizontal offset in toolbarContainer.
     */
    public final ArrayList<Integer> pageWidths = new ArrayList<>();

    /**
     * Widest a toolbar page may be; each page is filled until the next button no longer fits in
     * this width.
     */
    public int toolbarMaxWidth;

    /**
     * Width reserved for a next or previous page button when deciding whether a menu button still
     * fits on the current page.
     */
    public int slideButtonWidth;

    public int toolbarHeight;

    public int toolbarMargin;

    /**
     * Index into pageWidths of the page currently shown; reset to 0 whenever the toolbar is
     * rebuilt.
     */
    public int mCurrentPage = 0;

    /**
     * Sum of all page widths; the menu container measures itself at exactly this width so every
     * page is laid out side by side.
     */
    public int mainPanelWidth;

    public PackageManager packageManager;

    /**
     * Maximum zoom scale
     */
    private static final float SCALE_MAX = 3.0f;

    /**
     * One of the TOUCH_MODE constants, set on ACTION_DOWN from the handle hit test and reset to
     * none on up, cancel, a second pointer or a pinch.
     */
    public int bubbleTouchMode = TOUCH_MODE_NONE;

    /**
     * Current zoom factor, always kept within SCALE_MIN to SCALE_MAX by onScale.
     */
    public float curScale = 1.0f;

    /**
     * Zoom factor at the start of the current pinch; onScale multiplies it by the detector's
     * cumulative factor, so the zoom follows the whole gesture instead of compounding on every
     * callback.
     */
    public float preScale = 1.0f;

    /**
     * Horizontal pan of scaleChild in pixels, clamped by applyTranslation to plus or minus
     * maxOffsetX.
     */
    public float translationX;

    /**
     * Space kept free at the bottom for the large card list; while the list is showing, the
     * toolbar may only be placed where it stays above this margin.
     */
    public float toolbarMaxMargin;

    public float translationY;

    /**
     * Half the extra width the zoomed child gains, width times (curScale minus 1) divided by 2;
     * for a 1000 px wide view at scale 2 this is 500, the furthest the child can pan either way.
     */
    public float maxOffsetX;

    /**
     * Same as maxOffsetX for the height; applyTranslation additionally lets the child move up by
     * gestureMarginBottom.
     */
    public float maxOffsetY;

    /**
     * bubble size
     */
    public float gestureBubbleSize;


    /**
     * Do you need to move
     */
    public boolean isMoving = false;

    /**
     * whether touch effective
     */
    public boolean isTouching = false;

    /**
     * True while text is selected; bubbles, toolbar placement, toolbar building and card display
     * all do nothing or hide while it is false.
     */
    public boolean isSelectMode = false;

    /**
     * DOWN X-coordinate
     */
    public float downX;

    /**
     * DOWN Y axis
     */
    public float downY;

    /**
     * MOVE X-coordinate
     */
    public float moveX;

    /**
     * MOVE Y axis
     */
    public float moveY;

    /**
     * x offset between touch coordinates and the scaled child
     */
    public float coordinateDeltaX;

    /**
     * y offset between touch coordinates and the scaled child
     */
    public float coordinateDeltaY;

    /**
     * Package name used as the key for the cached request and analysis data and passed to the card
     * adapter.
     */
    public String srcPackageName;

    /**
     * Card bar shown when nothing is selected; hidden once a selection starts and shown again by
     * clearSelection.
     */
    public WrapContentRecyclerView rvFloatingCardBar;

    /**
     * Horizontal list of analysis cards, shown only while text is selected and cards have arrived.
     */
    public WrapContentRecyclerView rvLargeCards;

    /**
     * Frame that shows one page of toolbarContainer; its width is set to the current page width
     * and it is positioned next to the selection with translations.
     */
    public FrameLayout floatingToolbar;


    /**
     * The zoomed and panned image; all selection queries and updates take coordinates in its
     * unscaled space.
     */
    public OCRImageView scaleChild;

    /**
     * Receives every touch event before handleInnerTouchEvent so pinches are recognised alongside
     * the single finger logic.
     */
    public ScaleGestureDetector scaleDetector;

    /**
     * gesture margin bottom
     */
    public float gestureMarginBottom;


    /**
     * Handle at the selection start; positioned by updateBubblePositions and hit tested on
     * ACTION_DOWN.
     */
    public View topBubble;

    /**
     * Handle at the selection end, handled the same way as topBubble.
     */
    public View bottomBubble;

    /**
     * Platform touch slop in pixels; movement beyond it stops a touch from counting as a tap or
     * long press.
     */
    public int touchSlop;

    /**
     * Created by setupRVLargeCards; processOCRResult clears it before any request is made, so
     * setRVLargeCards has to be called before a classification result can arrive.
     */
    public LargeCardAdapter cardAdapter;

    /**
     * Main thread handler used to delay the long press check and to apply analysis results on the
     * UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Text of the most recent analysis request; replies for other text are ignored.
     */
    private volatile String latestRequest;

    /**
     * Horizontal strip holding every page of menu buttons; paging moves it with setTranslationX
     * inside floatingToolbar.
     */
    public ViewGroup toolbarContainer;

    /**
     * Installed on this view by initLayout; returning true consumes every event, so the whole
     * gesture stream, including moves and up, reaches this listener.
     */
    public final OnTouchListener touchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector runs first so its callbacks can reset bubbleTouchMode and set
            // isTouching before the single finger logic sees the same event.
            scaleDetector.onTouchEvent(event);
            handleInnerTouchEvent(event);
            return true;
        }
    };

    /**
     * judge tap
     */
    public boolean isTapCandidate = false;

    /**
     * whether gesture enable drag mode
     */
    public boolean isDragModeActive = false;

    /**
     * long touch pending flag
     */
    public boolean isLongPressPending = false;

    /**
     * long touch runnable
     */
    public final Runnable longTouchRunnable = new Runnable() {
        @Override
        public void run() {
            // Only logs; the runnable goes on to check the point however bubbleTouchMode is set.
            if (bubbleTouchMode != TOUCH_MODE_NONE) {
                Logger.debug(TAG, "LongTouchRunnable:select drag mode!!!");
            }
            float distanceX = Math.abs(moveX - downX);
            float distanceY = Math.abs(moveY - downY);
            // Bails out only when the finger moved at least touchSlop on both axes; moving far on
            // just one axis still lets the long press fire, since ACTION_MOVE clears pending long
            // presses for vertical movement in any case.
            if (distanceX >= touchSlop && distanceY >= touchSlop) {
                return;
            }
            Logger.debug(TAG, "LongTouchRunnable:mCoordinateDeltaX=" + coordinateDeltaX + " mCoordinateDeltaY=" + coordinateDeltaY);
            Logger.debug(TAG, "LongTouchRunnable:mMoveX=" + moveX + " mMoveY=" + moveY);
            // Converts a view coordinate into the unscaled child: add coordinateDelta, then divide
            // by curScale. At scale 2 in a 1000 px wide view with no pan the delta is 500, so a
            // touch at x 200 gives raw 700 and child x 350.
            float rawX = moveX + coordinateDeltaX;
            float rawY = moveY + coordinateDeltaY;
            float gestureChildWidth = getWidth() * curScale;
            float gestureChildHeight = getHeight() * curScale;
            Logger.debug(TAG, "LongTouchRunnable:rawX=" + rawX + " rawY=" + rawY + " mCurScale=" + curScale);
            Logger.debug(TAG, "LongTouchRunnable:gestureChildWidth =" + gestureChildWidth + " gestureChildHeight=" + gestureChildHeight);
            // Points past the scaled child's size map outside the image and are ignored.
            if (rawX < gestureChildWidth && rawY < gestureChildHeight) {
                float gestureX = rawX / curScale;
                float gestureY = rawY / curScale;
                Logger.debug(TAG, "LongTouchRunnable:gestureX=" + gestureX + " gestureY=" + gestureY);
                // A long press on already selected text starts a system drag of that text and then
                // drops the selection.
                if (scaleChild.isPointOnSelectedText(gestureX, gestureY)) {
                    isTapCandidate = false;
                    isDragModeActive = true;
                    Logger.info(TAG, "LongTouchRunnable: active drag mode!!!");
                    // The value 0 reported here is the same event with another type than the
                    // toolbar actions use in onMenuItemClicked.
                    EventTracker.track("smart_assistant_screen_tipstext_subfuc_cl", "type", String.valueOf(0));
                    startDrag();
                    clearSelection();
                } else if (!isDragModeActive && scaleChild.handleLongTouch(gestureX, gestureY)) {
                    Logger.debug(TAG, "LongTouchRunnable: long touch text!!!");
                    isTapCandidate = false;
                } else {
                    Logger.debug(TAG, "LongTouchRunnable:not select ,do nothing!!!");
                }
            }
        }
    };

    /**
     * Zoom listens
     */
    public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            // A pinch counts as an active touch and cancels any handle drag so the fingers do not
            // also move a handle.
            isTouching = true;
            bubbleTouchMode = TOUCH_MODE_NONE;
            curScale = preScale * detector.getScaleFactor();
            // Clamp to SCALE_MIN..SCALE_MAX; for example preScale 2.5 times a factor of 1.6 gives
            // 4.0, which is cut to 3.0.
            if (curScale < SCALE_MIN) {
                curScale = SCALE_MIN;
            }
            if (curScale > SCALE_MAX) {
                curScale = SCALE_MAX;
            }
            // Zoom component scales accordingly.
            float pivotX = scaleChild.getWidth() / 2.0f;
            // Zooming about the child's centre keeps the scaled child centred, which is what the
            // maxOffset and coordinateDelta arithmetic assumes.
            float pivotY = scaleChild.getHeight() / 2.0f;
            scaleChild.setPivotX(pivotX);
            scaleChild.setPivotY(pivotY);
            scaleChild.setScaleX(curScale);
            scaleChild.setScaleY(curScale);
            // Change the maximum offset
            maxOffsetX = getWidth() * (curScale - SCALE_MIN) / 2;
            maxOffsetY = getHeight() * (curScale - SCALE_MIN) / 2;
            // Returning false leaves the detector's reference span unchanged, so getScaleFactor
            // stays relative to the start of the pinch, which is why preScale is the base.
            return false;
        }

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            // Remembers the scale at which this pinch starts so onScale can multiply from it.
            preScale = curScale;
            isTouching = true;
            bubbleTouchMode = TOUCH_MODE_NONE;
            Logger.debug(TAG, "onScaleBegin:mPreScale=" + preScale);
            return true;
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            // Stores the final scale so the next pinch continues from it.
            preScale = curScale;
            Logger.debug(TAG, "onScaleEnd:mPreScale=" + preScale);
        }
    };
    /**
     * Advances one toolbar page; the container is shifted left by the sum of all earlier page
     * widths, or right under RTL.
     */
    public final View.OnClickListener nextPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Already on the last page, so nothing happens.
            if (mCurrentPage + 1 >= pageWidths.size()) {
                return;
            }
            mCurrentPage++;
            int nextPageOffset = 0;
            // Offset of the new page, for example widths [310, 270, 200] on page 2 give 310 + 270
            // = 580.
            for (int i = 0; i < mCurrentPage; i++) {
                nextPageOffset += pageWidths.get(i);
            }
            ViewGroup.LayoutParams layoutParams = floatingToolbar.getLayoutParams();
            layoutParams.width = pageWidths.get(mCurrentPage);
            floatingToolbar.setLayoutParams(layoutParams);
            // Negative translation in left to right layouts brings later pages into the visible
            // frame; RTL pages run the other way.
            toolbarContainer.setTranslationX(!Utils.isRtl() ? -nextPageOffset : nextPageOffset);
            // The toolbar width changed, so it is centred on the selection again.
            updateToolbarPosition();
        }
    };
    /**
     * Goes back one page, mirroring nextPageClickListener with the offset recomputed from scratch.
     */
    public final View.OnClickListener prevPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Already on the first page, so nothing happens.
            if (mCurrentPage - 1 < 0) {
                return;
            }
            mCurrentPage--;
            int prevPageOffset = 0;
            for (int i = 0; i < mCurrentPage; i++) {
                prevPageOffset += pageWidths.get(i);
            }
            ViewGroup.LayoutParams layoutParams = floatingToolbar.getLayoutParams();
            layoutParams.width = pageWidths.get(mCurrentPage);
            floatingToolbar.setLayoutParams(layoutParams);
            toolbarContainer.setTranslationX(!Utils.isRtl() ? -prevPageOffset : prevPageOffset);
            updateToolbarPosition();
        }
    };
    /**
     * Shared by every menu button; the action is read back from the view tag set in bindMenuItem.
     */
    public final View.OnClickListener menuItemClickListener = v -> onMenuItemClicked(v);

    /**
     * The menu container consults this and never intercepts, so taps reach the individual buttons.
     */
    public final boolean isInterceptAllowed() {
        return false;
    }

    /**
     * Carries out the action stored on the tapped button and records an event. Type 3 copies, 2
     * shares, 5 translates, 4 opens another app's text activity and 1 fires a pending intent; the
     * reported types are 1, 3, 2, 11 and the action's own track type, and every handled type
     * clears the selection.
     */
    private void onMenuItemClicked(View view) {
        Context context = view.getContext();
        MenuAction menuAction = (MenuAction) view.getTag();
        switch (menuAction.getType()) {
            case 3:
                TextActionUtils.copyText(context, menuAction.getText());
                clearSelection();
                EventTracker.track("smart_assistant_screen_tipstext_subfuc_cl", "type", String.valueOf(1));
                break;
            case 2:
                TextActionUtils.shareText(context, menuAction.getText());
                clearSelection();
                EventTracker.track("smart_assistant_screen_tipstext_subfuc_cl", "type", String.valueOf(3));
                break;
            case 5:
                TextActionUtils.translateText(context, menuAction.getText());
                clearSelection();
                EventTracker.track("smart_assistant_screen_tipstext_subfuc_cl", "type", String.valueOf(2));
                break;
            case 4:
                Intent intent = menuAction.getIntent();
                // The intent built by createResolveIntent has no text yet, so the selected text is
                // added just before the activity starts.
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, menuAction.getText());
                view.getContext().startActivity(intent);
                clearSelection();
                EventTracker.track("smart_assistant_screen_tipstext_subfuc_cl", "type", String.valueOf(11));
                break;
            case 1:
                try {
                    // A cancelled pending intent is only logged; the selection is still cleared
                    // below.
                    menuAction.getPendingIntent().send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.error(TAG, "Error sending PendingIntent", e);
                }
                EventTracker.track("smart_assistant_screen_tipstext_subfuc_cl", "type", String.valueOf(menuAction.getTrackType()));
                clearSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Every constructor ends in initLayout, which reads dimensions, installs the touch listener,
     * creates the menu container and loads the text handling activities.
     */
    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Shows cards only while text is still selected, so a result arriving after the selection was
     * cleared is dropped; it scrolls to the first card when there are any.
     */
    private void applyCardList(ArrayList cardList) {
        if (isSelectMode) {
            cardAdapter.setCards(cardList);
            if (cardAdapter.getItemCount() > 0) {
                rvLargeCards.scrollToPosition(0);
            }
            showRVLargeCards();
        }
    }

    private String getSelectText() {
        return scaleChild.getSelectText();
    }

    /**
     * Receives the analysis reply for request; replies for anything other than the latest request
     * are discarded, both here and again on the main thread, since a newer selection may arrive
     * while the cards are being built.
     */
    private void onAnalysisResult(String request, OCRAnalysisData ocrAnalysisData) {
        Logger.debug(TAG, "onAnalysisResult:request = " + request);
        Logger.debug(TAG, "onAnalysisResult:ocrAnalysisData=" + ocrAnalysisData);
        if (!TextUtils.equals(request, latestRequest)) {
            return;
        }
        // cache text
        OcrCacheManager.getInstance().saveRequest(srcPackageName, request);
        OcrCacheManager.getInstance().saveAnalysisData(srcPackageName, ocrAnalysisData);
        ArrayList cardList = CardUtils.buildCardList(ocrAnalysisData, request);
        if (cardList != null) {
            Logger.info(TAG, "processOCRResult:cardList size=" + cardList.size());
        }
        mainHandler.post(() -> {
            // Checked again because latestRequest may have changed between posting and running.
            if (TextUtils.equals(request, latestRequest)) {
                applyCardList(cardList);
            }
        });
    }

    /**
     * Bind the data to the menu view.
     *
     * @param menuItem   The menu item view.
     * @param menuAction The menu action.
     */
    public final void bindMenuItem(View menuItem, MenuAction menuAction) {
        // Types 1 and 2 show an icon only, types 3 to 5 text only; other types keep the layout's
        // defaults but still get the tag and click listener.
        TextView titleView = menuItem.findViewById(R.id.floating_toolbar_menu_item_text);
        // Removing ellipsizing lets the measured width in showFloatingActionView reflect the full
        // title.
        titleView.setEllipsize(null);
        ImageView iconView = menuItem.findViewById(R.id.floating_toolbar_menu_item_image);
        switch (menuAction.getType()) {
            case 1:
                setViewVisibility(titleView, View.GONE);
                setViewVisibility(iconView, View.VISIBLE);
                iconView.setImageIcon(menuAction.getIcon());
                titleView.setText(null);
                break;
            case 2:
                setViewVisibility(titleView, View.GONE);
                setViewVisibility(iconView, View.VISIBLE);
                iconView.setImageResource(menuAction.getIconRes());
                titleView.setText(null);
                break;
            case 3:
            case 4:
            case 5:
                setViewVisibility(titleView, View.VISIBLE);
                setViewVisibility(iconView, View.GONE);
                iconView.setImageIcon(null);
                titleView.setText(menuAction.getTitle());
                break;
            default:
                break;
        }
        menuItem.setTag(menuAction);
        menuItem.setOnClickListener(menuItemClickListener);
    }

    /**
     * Builds the LinearLayout that holds every toolbar page; it never intercepts touches and
     * always measures itself at exactly mainPanelWidth whatever its parent allows, so pages beyond
     * floatingToolbar's width are still laid out.
     */
    public final ViewGroup createMenuContainer() {
        return new LinearLayout(getContext()) {

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return isInterceptAllowed();
            }

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int exactlyWidthSpec = MeasureSpec.makeMeasureSpec(mainPanelWidth, MeasureSpec.EXACTLY);
                super.onMeasure(exactlyWidthSpec, heightMeasureSpec);
            }
        };
    }

    /**
     * Inflates a button without a parent so showFloatingActionView can measure it alone before
     * adding it to the container.
     */
    public final View createMenuButton(Context context, MenuAction menuAction) {
        View menuItem;
        menuItem = LayoutInflater.from(context)
                .inflate(R.layout.floating_toolbar_menu_button, null);
        bindMenuItem(menuItem, menuAction);
        return menuItem;
    }

    /**
     * Under RTL the previous page layout is used as the next button, so its artwork points in the
     * reading direction.
     */
    public final View createNextPageButton(Context context) {
        View nextButton;
        if (Utils.isRtl()) {
            nextButton = LayoutInflater.from(context)
                    .inflate(R.layout.floating_toolbar_pre_button, null);
        } else {
            nextButton = LayoutInflater.from(context)
                    .inflate(R.layout.floating_toolbar_next_button, null);
        }
        nextButton.setOnClickListener(nextPageClickListener);
        return nextButton;
    }

    /**
     * Mirror of createNextPageButton: under RTL the next page layout serves as the previous
     * button.
     */
    public final View createPrevPageButton(Context context) {
        View prevButton;
        if (Utils.isRtl()) {
            prevButton = LayoutInflater.from(context)
                    .inflate(R.layout.floating_toolbar_next_button, null);
        } else {
            prevButton = LayoutInflater.from(context)
                    .inflate(R.layout.floating_toolbar_pre_button, null);
        }
        prevButton.setOnClickListener(prevPageClickListener);
        return prevButton;
    }

    /**
     * Query and launch intent for activities that process plain text.
     */
    public final Intent createProcessTextIntent() {
        return new Intent()
                .setAction(Intent.ACTION_PROCESS_TEXT)
                .setType("text/plain");
    }

    /**
     * Makes the intent explicit for one activity and marks the text read only, so the target does
     * not send back replacement text.
     */
    public final Intent createResolveIntent(ResolveInfo resolveInfo) {
        return createProcessTextIntent()
                .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
                .setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }

    /**
     * Leaves select mode: empties and hides the toolbar, hides both handles (updateBubblePositions
     * sees isSelectMode false), brings back the small card bar and hides the large cards.
     */
    public final void clearSelection() {
        isSelectMode = false;
        scaleChild.setIsSelectMode(false);
        floatingToolbar.removeAllViews();
        hideFloatingToolbar();
        updateBubblePositions();
        showRVFloatingCardBar();
        hideRVLargeCards();
        invalidate();
    }

    /**
     * Label shown as the title of an other app menu button.
     */
    public final CharSequence resolveLabel(ResolveInfo resolveInfo) {
        return resolveInfo.loadLabel(packageManager);
    }

    /**
     * Builds the drag image by hand: the text view is never attached to a window, so it is
     * measured unconstrained and laid out at its measured size here, otherwise the shadow builder
     * would have no size to draw.
     */
    public final View.DragShadowBuilder createDragShadow(String text) {
        TextView dragThumbnail = (TextView) View.inflate(getContext(), R.layout.ocr_text_drag_thumbnail, null);
        dragThumbnail.setText(text);
        dragThumbnail.setGravity(Gravity.CENTER);
        dragThumbnail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Measure the layout
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        dragThumbnail.measure(measureSpec, measureSpec);

        // Lay out the view
        dragThumbnail.layout(0, 0, dragThumbnail.getMeasuredWidth(), dragThumbnail.getMeasuredHeight());
        dragThumbnail.invalidate();

        return new View.DragShadowBuilder(dragThumbnail);
    }

    public final void hideFloatingToolbar() {
        setViewVisibility(floatingToolbar, View.GONE);
    }

    public final void hideRVFloatingCardBar() {
        setViewVisibility(rvFloatingCardBar, View.GONE);
    }

    public final void hideRVLargeCards() {
        Logger.debug(TAG, "hideRVLargeCards");
        setViewVisibility(rvLargeCards, View.GONE);
    }

    /**
     * Reads all dimensions once at construction; a configuration change does not refresh them.
     */
    public final void initLayout(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureMarginBottom = context.getResources().getDimension(R.dimen.scale_gesture_margin_bottom);
        gestureBubbleSize = context.getResources().getDimension(R.dimen.gesture_bubble_size);
        toolbarMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.floating_toolbar_max_width);
        slideButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.floating_toolbar_slide_button_width);
        toolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.floating_toolbar_height);
        toolbarMargin = context.getResources().getDimensionPixelSize(R.dimen.floating_toolbar_margin);
        toolbarMaxMargin = context.getResources().getDimension(R.dimen.floating_toolbar_max_margin);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        setOnTouchListener(touchListener);
        toolbarContainer = createMenuContainer();
        packageManager = context.getPackageManager();
        // Runs at construction, so activities installed later are not offered until a new layout
        // is created.
        loadResolveInfos();
    }

    /**
     * Caps the small card bar at this layout's width; skipped while the width is still 0 before
     * the first layout.
     */
    public final void updateCardBarWidth() {
        int rvFloatingCardBarWidth = getWidth();
        Logger.debug(TAG, "initRVFloatingCardBarLayout:width=" + rvFloatingCardBarWidth);
        if (rvFloatingCardBarWidth > 0) {
            rvFloatingCardBar.setMaxWidth(rvFloatingCardBarWidth);
        }
    }

    /**
     * Creates the adapter with the current srcPackageName, so that name must be set before this
     * runs.
     */
    public final void setupRVLargeCards() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardAdapter = new LargeCardAdapter(srcPackageName);
        rvLargeCards.setAdapter(cardAdapter);
        rvLargeCards.setLayoutManager(layoutManager);
        rvLargeCards.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                             @Override
                                             public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                                 Logger.debug(TAG, "onScrollStateChanged:newState=" + newState);
                                             }

                                             @Override
                                             public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                 // Each scroll callback reports every position from
                                                 // the first to the last visible card, so the adapter
                                                 // receives the same position many times while
                                                 // scrolling.
                                                 RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                                 if (layoutManager instanceof LinearLayoutManager) {
                                                     LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                                                     int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                                     int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                                                     // Every position from the first to the last visible one, both
                                                     // included, is passed to onItemVisible on each scroll callback.
                                                     for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
                                                         cardAdapter.onItemVisible(position);
                                                     }
                                                 }
                                             }
                                         }
        );
    }

    /**
     * Called by the child when a selection appears or disappears; only a new selection hides the
     * small card bar, which clearSelection brings back.
     */
    @Override
    public void onClassifySelectionChanged(boolean selected) {
        Logger.debug(TAG, "onClassify:isSelected=" + selected + " mIsSelectMode=" + isSelectMode);
        scaleChild.setIsSelectMode(selected);
        isSelectMode = selected;
        if (selected) {
            hideRVFloatingCardBar();
        }
        updateBubblePositions();
    }

    /**
     * True only when the list exists, is visible and holds at least one card;
     * updateToolbarPosition uses it to keep the toolbar above the cards.
     */
    public final boolean isRVLargeCardsShowing() {
        return rvLargeCards != null && cardAdapter != null && rvLargeCards.getVisibility() == View.VISIBLE && cardAdapter.getItemCount() > 0;
    }

    /**
     * The child classified the selected text: first the toolbar is rebuilt around the optional
     * remote action, then card analysis starts for the same text.
     */
    @Override
    public void onClassifyResult(String text, RemoteAction action, int entityType) {
        Logger.debug(TAG, "onClassify:text=" + text);
        showFloatingActionView(text, action, entityType);
        processOCRResult(text);
    }

    /**
     * Activities of this app are always allowed; others must be exported and either need no
     * permission or one this app holds.
     */
    public final boolean isSupportedActivity(ResolveInfo resolveInfo) {
        if (!getContext().getPackageName().equals(resolveInfo.activityInfo.packageName)) {
            if (!resolveInfo.activityInfo.exported) {
                return false;
            }
            return resolveInfo.activityInfo.permission == null
                    || getContext().checkSelfPermission(resolveInfo.activityInfo.permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Hit test for a handle: only in select mode, with a square 1.5 times the bubble size that
     * spreads a quarter bubble beyond each side. With size 40 and translationX 100 in left to
     * right, x must lie strictly between 90 and 150; under RTL the box is measured from
     * translationX plus the view width.
     */
    public final boolean isTouchInBubble(View childView, float touchX, float touchY) {
        if (!isSelectMode) {
            return false;
        }
        if (childView == null) {
            return false;
        }
        float left;
        if (Utils.isRtl()) {
            left = (childView.getTranslationX() + getWidth()) - gestureBubbleSize * 1.25f;
        } else {
            left = childView.getTranslationX() - gestureBubbleSize * 0.25f;
        }
        float top = childView.getTranslationY() - gestureBubbleSize * 0.25f;
        float right;
        if (Utils.isRtl()) {
            right = (childView.getTranslationX() + getWidth()) + gestureBubbleSize * 0.25f;
        } else {
            right = childView.getTranslationX() + gestureBubbleSize * 1.25f;
        }
        float bottom = childView.getTranslationY() + gestureBubbleSize * 1.25f;
        return touchX > left && touchX < right && touchY > top && touchY < bottom;
    }

    @SuppressLint("QueryPermissionsNeeded")
    public final void loadResolveInfos() {
        // Cleared first so calling this again does not duplicate activities.
        resolveInfos.clear();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(createProcessTextIntent(), 0)) {
            if (isSupportedActivity(resolveInfo)) {
                resolveInfos.add(resolveInfo);
            }
        }
    }

    /**
     * Handles panning, bubble dragging, taps and long presses.
     */
    public final void handleInnerTouchEvent(MotionEvent event) {
        // Handles one event of the single finger gesture; it expects ACTION_DOWN first, because
        // that resets the flags and picks bubbleTouchMode for the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                isDragModeActive = false;
                isTouching = true;
                isTapCandidate = true;
                downX = event.getX();
                moveX = downX;
                downY = event.getY();
                moveY = downY;
                // Both handles are tested on every down, and the bottom one is checked first, so
                // where they overlap the end handle is taken.
                boolean isTouchTopBubble = isTouchInBubble(topBubble, downX, downY);
                if (isTouchInBubble(bottomBubble, downX, downY)) {
                    bubbleTouchMode = TOUCH_MODE_END;
                } else if (isTouchTopBubble) {
                    bubbleTouchMode = TOUCH_MODE_START;
                } else {
                    bubbleTouchMode = TOUCH_MODE_NONE;
                }
                Logger.debug(TAG, "onInnerTouchEvent: ACTION_DOWN mBubbleTouchMode=" + bubbleTouchMode);
                // Removes any long press left from an earlier gesture before arming a new one.
                mainHandler.removeCallbacks(longTouchRunnable);
                // Long press only applies away from the handles; grabbing a handle hides the
                // toolbar until the drag ends.
                if (bubbleTouchMode == TOUCH_MODE_NONE) {
                    isLongPressPending = true;
                    mainHandler.postDelayed(longTouchRunnable, LONG_TOUCH_DELAY_TIME);
                } else {
                    hideFloatingToolbar();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a down only sets isMoving, so panning starts from the
                // second move and uses the distance since the last recorded point.
                if (isMoving && isTouching && bubbleTouchMode == TOUCH_MODE_NONE) {
                    float offsetX = event.getX() - moveX;
                    float offsetY = event.getY() - moveY;
                    // Moves that land in the bottom strip of height gestureMarginBottom do not
                    // change the pan, although the current pan is still applied and clamped.
                    if (event.getY() < (getHeight() - gestureMarginBottom)) {
                        translationX = translationX + offsetX;
                        translationY = translationY + offsetY;
                    }
                    applyTranslation();
                    hideFloatingToolbar();
                } else {
                    isMoving = true;
                }
                if (bubbleTouchMode != TOUCH_MODE_NONE) {
                    // The touch point is raised by one bubble size so the selection edge follows a
                    // point above the finger rather than the handle under it.
                    dispatchBubbleTouch(event.getX(), event.getY() - gestureBubbleSize, true);
                    updateBubblePositions();
                }
                moveX = event.getX();
                moveY = event.getY();
                float distanceMoveX = Math.abs(moveX - downX);
                float distanceMoveY = Math.abs(moveY - downY);
                // Because of operator precedence, vertical movement beyond touchSlop always
                // cancels the tap and long press, while horizontal movement does so only while a
                // long press is still pending.
                if ((isLongPressPending && distanceMoveX > touchSlop) || distanceMoveY > touchSlop) {
                    isTapCandidate = false;
                    mainHandler.removeCallbacks(longTouchRunnable);
                    isLongPressPending = false;
                }
                break;
            // A cancelled gesture neither taps nor completes a handle drag.
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                isTapCandidate = false;
                bubbleTouchMode = TOUCH_MODE_NONE;
                mainHandler.removeCallbacks(longTouchRunnable);
                isLongPressPending = false;
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                mainHandler.removeCallbacks(longTouchRunnable);
                isLongPressPending = false;
                // Finishing a handle drag fixes the new selection end, hides cards from the old
                // text and asks the child to classify the new text, which comes back through
                // onClassifyResult.
                if (bubbleTouchMode != TOUCH_MODE_NONE) {
                    dispatchBubbleTouch(event.getX(), event.getY() - gestureBubbleSize, false);
                    updateBubblePositions();
                    hideRVLargeCards();
                    String selectText = getSelectText();
                    scaleChild.classifyTextAsync(selectText);
                }
                if (isTapCandidate) {
                    isTapCandidate = false;
                    if (bubbleTouchMode == TOUCH_MODE_NONE) {
                        float x = event.getX();
                        float y = event.getY();
                        float distanceX = Math.abs(x - downX);
                        float distanceY = Math.abs(y - downY);
                        // A tap fires when either axis stayed under touchSlop; for example a 3 px
                        // horizontal and 40 px vertical movement still counts, unless ACTION_MOVE
                        // has already cleared isTapCandidate.
                        if (distanceX < touchSlop || distanceY < touchSlop) {
                            performGestureClick(x, y);
                        }
                    }
                }
                bubbleTouchMode = TOUCH_MODE_NONE;
                break;
            // Once a second finger lifts, panning stops until the next ACTION_DOWN or pinch sets
            // isTouching again.
            case MotionEvent.ACTION_POINTER_UP:
                isTouching = false;
                break;
            // A second finger means a pinch, so tap, long press and handle drag are all abandoned.
            case MotionEvent.ACTION_POINTER_DOWN:
                isTapCandidate = false;
                bubbleTouchMode = TOUCH_MODE_NONE;
                mainHandler.removeCallbacks(longTouchRunnable);
                isLongPressPending = false;
                break;
        }
    }

    /**
     * A tap inside the selection toggles the toolbar; a tap elsewhere on the image or beyond the
     * scaled child clears the selection.
     */
    public final void performGestureClick(float x, float y) {
        float rawX = x + coordinateDeltaX;
        float rawY = y + coordinateDeltaY;
        float gestureChildWidth = getWidth() * curScale;
        float gestureChildHeight = getHeight() * curScale;
        Logger.debug(TAG, "performGestureClick:rawX=" + rawX + " rawY=" + rawY + " mCurScale=" + curScale);
        Logger.debug(TAG, "performGestureClick:gestureChildWidth =" + gestureChildWidth + " gestureChildHeight=" + gestureChildHeight);
        if (rawX < gestureChildWidth && rawY < gestureChildHeight) {
            float gestureX = rawX / curScale;
            float gestureY = rawY / curScale;
            Logger.debug(TAG, "performGestureClick:gestureX=" + gestureX + " gestureY=" + gestureY);
            if (scaleChild.isPointInSelection(gestureX, gestureY)) {
                if (floatingToolbar.getVisibility() == View.VISIBLE) {
                    hideFloatingToolbar();
                } else {
                    showFloatingToolbar();
                }
            } else {
                clearSelection();
            }
        } else {
            clearSelection();
        }
    }

    /**
     * Sends a handle position in child coordinates to scaleChild; moves use updateSelectionStart
     * and the final up uses updateSelectionEnd, each told which handle is held. Points beyond the
     * scaled child are dropped.
     */
    public final void dispatchBubbleTouch(float x, float y, boolean isMove) {
        float rawX = x + coordinateDeltaX;
        float rawY = y + coordinateDeltaY;
        float gestureChildWidth = getWidth() * curScale;
        float gestureChildHeight = getHeight() * curScale;
        if (rawX >= gestureChildWidth || rawY >= gestureChildHeight) {
            return;
        }
        float gestureX = rawX / curScale;
        float gestureY = rawY / curScale;
        boolean isStartBubble = bubbleTouchMode == TOUCH_MODE_START;
        if (isMove) {
            scaleChild.updateSelectionStart(gestureX, gestureY, isStartBubble);
        } else {
            scaleChild.updateSelectionEnd(gestureX, gestureY, isStartBubble);
        }
    }

    /**
     * Starts card analysis for the selected text. Nothing happens for empty text or when the
     * stored consent flag is false. Identical text to the cached request is served from the cache
     * at once; anything else hides the cards and waits for the asynchronous reply.
     */
    public final void processOCRResult(String request) {
        if (TextUtils.isEmpty(request)) {
            return;
        }
        boolean isAuthority = PreferenceUtils.readBoolean("ocr_authority_agree", false);
        if (!isAuthority) {
            Logger.info(TAG, "processOCRResult: isAuthority false");
            return;
        }
        // Old cards are removed and latestRequest set before any lookup, so a late reply for
        // earlier text is ignored by onAnalysisResult.
        cardAdapter.clear();
        latestRequest = request;
        String lastText = OcrCacheManager.getInstance().getCachedText(srcPackageName);
        // check cache
        if (request.equals(lastText)) {
            OCRAnalysisData cacheOCRAnalysisData = OcrCacheManager.getInstance().getAnalysisData(srcPackageName);
            ArrayList cardList = CardUtils.buildCardList(cacheOCRAnalysisData, lastText);
            if (cardList != null) {
                Logger.info(TAG, "processOCRResult:cardList size=" + cardList.size());
            }
            // The cache path shows cards only in select mode, matching applyCardList.
            if (isSelectMode) {
                cardAdapter.setCards(cardList);
                if (cardAdapter.getItemCount() > 0) {
                    rvLargeCards.scrollToPosition(0);
                }
                showRVLargeCards();
            }
            return;
        }
        hideRVLargeCards();
        AnalysisManager.getInstance().analyze(request, (analyzedRequest, ocrAnalysisData) -> {
            onAnalysisResult(analyzedRequest, ocrAnalysisData);
        });

    }

    /**
     * Must be set before select mode begins; updateBubblePositions positions both views without a
     * null check.
     */
    public void setBubbleViews(View topBubble, View bottomBubble) {
        this.topBubble = topBubble;
        this.bottomBubble = bottomBubble;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The small card bar's width cap is refreshed after every layout pass, so it follows size
        // changes.
        updateCardBarWidth();
    }

    /**
     * Ignores null views and skips setVisibility when nothing would change.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Positions the toolbar before making it visible, so it does not first appear at its old
     * place.
     */
    public final void showFloatingToolbar() {
        updateToolbarPosition();
        setViewVisibility(floatingToolbar, View.VISIBLE);
    }

    /**
     * Rebuilds the toolbar for the selected text: copy or the remote action first, then translate,
     * share and one button per text handling activity. Buttons are packed into pages no wider than
     * toolbarMaxWidth; a paging button pair is inserted when the next button no longer fits.
     */
    public final void showFloatingActionView(String text, RemoteAction remoteAction, int entityType) {
        if (!isSelectMode) {
            return;
        }
        menuActions.clear();
        pageWidths.clear();
        if (remoteAction == null) {
            CopyMenuAction copyAction = new CopyMenuAction(getContext(), text);
            menuActions.add(copyAction);
        } else {
            Logger.debug(TAG, "showFloatingActionView remoteAction=" + remoteAction.getTitle());
            RemoteMenuAction remoteMenuItem = new RemoteMenuAction(remoteAction, text, entityType);
            menuActions.add(remoteMenuItem);
        }
        TranslateMenuAction translateAction = new TranslateMenuAction(getContext(), text);
        menuActions.add(translateAction);
        ShareMenuAction shareAction = new ShareMenuAction(getContext(), text);
        menuActions.add(shareAction);
        for (ResolveInfo info : resolveInfos) {
            CharSequence authority = resolveLabel(info);
            Logger.debug(TAG, "showFloatingActionView support label=" + authority);
            Intent intent = createResolveIntent(info);
            OtherAppMenuAction otherApplication = new OtherAppMenuAction(intent, authority, text);
            menuActions.add(otherApplication);
        }
        // Remaining width on the page being filled; currentPageWidth is what that page has used so
        // far.
        int currentToolbarWidth = toolbarMaxWidth;
        int currentPageWidth = 0;
        toolbarContainer.removeAllViews();
        int menuActionSize = menuActions.size();
        for (int i = 0; i < menuActionSize; i++) {
            MenuAction menuAction = menuActions.get(i);
            View floatToolbarMenuItemButton = createMenuButton(getContext(), menuAction);
            if (floatToolbarMenuItemButton instanceof LinearLayout) {
                LinearLayout floatToolbarMenuLayout = (LinearLayout) floatToolbarMenuItemButton;
                floatToolbarMenuLayout.setGravity(Gravity.CENTER);
            }
            // Measuring with 0 specs, which mean unspecified, gives each button its natural width,
            // then limited to toolbarMaxWidth.
            floatToolbarMenuItemButton.measure(0, 0);
            int menuItemButtonWidth = Math.min(floatToolbarMenuItemButton.getMeasuredWidth(), toolbarMaxWidth);
            Logger.debug(TAG, "showFloatingActionView: menuAction title=" + menuAction.getTitle());
            Logger.debug(TAG, "showFloatingActionView: menuItemButtonWidth=" + menuItemButtonWidth);
            boolean isFirst = i == 0;
            boolean isLast = i == menuActionSize - 1;
            if (isFirst) {
                floatToolbarMenuItemButton.setBackgroundResource(R.drawable.toolbar_menu_left_selector);
            } else if (isLast) {
                floatToolbarMenuItemButton.setBackgroundResource(R.drawable.toolbar_menu_right_selector);
            } else {
                floatToolbarMenuItemButton.setBackgroundResource(R.drawable.toolbar_menu_middle_selector);
            }
            //Do not use a paging button scenario
            boolean isNotSlideMode = menuItemButtonWidth <= currentToolbarWidth - slideButtonWidth;
            //If is last item and it fits into the remaining width
            boolean isLastPageInSlideMode = isLast && menuItemButtonWidth <= currentToolbarWidth;
            // A new page starts unless the button fits with room for a slide button, or it is the
            // last button and fits without one.
            if (!isNotSlideMode && !isLastPageInSlideMode) {
                View nextButton = createNextPageButton(getContext());
                View prevButton = createPrevPageButton(getContext());
                currentPageWidth += slideButtonWidth;
                // The next button is counted in the closing page; the previous button's width
                // starts the new page.
                pageWidths.add(currentPageWidth);
                currentToolbarWidth = toolbarMaxWidth - slideButtonWidth - menuItemButtonWidth;
                currentPageWidth = slideButtonWidth + menuItemButtonWidth;
                if (isLast) {
                    pageWidths.add(currentPageWidth);
                }
                // Buttons are added in next, previous, item order, so they sit in the strip
                // exactly at the page boundary.
                toolbarContainer.addView(nextButton);
                toolbarContainer.addView(prevButton);
                toolbarContainer.addView(floatToolbarMenuItemButton);
                ViewGroup.LayoutParams buttonLayoutParams = floatToolbarMenuItemButton.getLayoutParams();
                buttonLayoutParams.width = menuItemButtonWidth;
                floatToolbarMenuItemButton.setLayoutParams(buttonLayoutParams);
            } else {
                toolbarContainer.addView(floatToolbarMenuItemButton);
                ViewGroup.LayoutParams buttonLayoutParams = floatToolbarMenuItemButton.getLayoutParams();
                buttonLayoutParams.width = menuItemButtonWidth;
                floatToolbarMenuItemButton.setLayoutParams(buttonLayoutParams);
                currentPageWidth += menuItemButtonWidth;
                currentToolbarWidth -= menuItemButtonWidth;
                if (isLast) {
                    pageWidths.add(currentPageWidth);
                }
            }
        }
        // Always opens on the first page with the strip unshifted.
        mCurrentPage = 0;
        int totalWidth = 0;
        for (Integer width : pageWidths) {
            Logger.debug(TAG, "showFloatingActionView: split page width=" + width);
            totalWidth += width;
        }
        mainPanelWidth = totalWidth;
        Logger.debug(TAG, "showFloatingActionView:mMainPanelWidth=" + mainPanelWidth);
        toolbarContainer.setTranslationX(0);
        floatingToolbar.removeAllViews();
        ViewGroup.LayoutParams layoutParams = floatingToolbar.getLayoutParams();
        // The frame shows only the first page; paging widens or narrows it to each page's width.
        layoutParams.width = pageWidths.get(mCurrentPage);
        floatingToolbar.setLayoutParams(layoutParams);
        Logger.debug(TAG, "showFloatingActionView: mFloatingToolbar width=" + layoutParams.width);
        floatingToolbar.addView(toolbarContainer);
        showFloatingToolbar();
    }

    //createFloatingToolbar position centering
    public final void showFloatingBarCenter() {
        int floatingToolbarWidth = pageWidths.get(mCurrentPage);
        int floatingToolbarHeight = toolbarHeight + toolbarMargin * 2;
        int floatingToolbarTranslationX = (getWidth() - floatingToolbarWidth) / 2;
        int floatingToolbarTranslationY = (getHeight() - floatingToolbarHeight) / 2;
        Logger.debug(TAG, "showFloatingBarCenter locationX=" + floatingToolbarTranslationX);
        floatingToolbar.setTranslationX(Utils.isRtl() ? -floatingToolbarTranslationX : floatingToolbarTranslationX);
        floatingToolbar.setTranslationY(floatingToolbarTranslationY);
    }

    public void setFloatingToolbar(FrameLayout floatingToolbar) {
        this.floatingToolbar = floatingToolbar;
    }

    public void setRVFloatingCardBar(WrapContentRecyclerView rvFloatingCardBar) {
        this.rvFloatingCardBar = rvFloatingCardBar;
    }

    /**
     * Also builds the adapter and scroll listener, so srcPackageName must be set beforehand.
     */
    public void setRVLargeCards(WrapContentRecyclerView rvLargeCards) {
        this.rvLargeCards = rvLargeCards;
        setupRVLargeCards();
    }

    /**
     * Registers this layout for the child's selection and classification callbacks.
     */
    public void setScaleChild(OCRImageView scaleChild) {
        this.scaleChild = scaleChild;
        scaleChild.setClassifyCallback(this);
    }

    public void setSrcPackageName(String srcPackageName) {
        this.srcPackageName = srcPackageName;
    }

    public final void showRVFloatingCardBar() {
        setViewVisibility(rvFloatingCardBar, View.VISIBLE);
    }

    public final void showRVLargeCards() {
        Logger.debug(TAG, "showRVLargeCards");
        setViewVisibility(rvLargeCards, View.VISIBLE);
        // The visible card list reduces the room below, so the toolbar is repositioned.
        updateToolbarPosition();
    }

    public final void startDrag() {
        String selectText = getSelectText();
        Logger.debug(TAG, "startDrag:selectText=" + selectText);
        ClipData clipData = ClipData.newPlainText(getContext().getPackageName(), selectText);
        View.DragShadowBuilder dragShadowBuilder = createDragShadow(selectText);
        // A global drag lets the text be dropped into other apps' windows; the drop carries it as
        // plain text.
        startDragAndDrop(clipData, dragShadowBuilder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_OPAQUE);
    }

    /**
     * Clamps the pan to the zoomed child's overhang, for example plus or minus 500 px at scale 2
     * in a 1000 px view, with extra room of gestureMarginBottom upward, then updates the
     * coordinate mapping and handles.
     */
    public final void applyTranslation() {
        // translation range is gesture zoom component
        if (translationX > maxOffsetX) {
            translationX = maxOffsetX;
        }
        if (translationX < -maxOffsetX) {
            translationX = -maxOffsetX;
        }
        if (translationY > maxOffsetY) {
            translationY = maxOffsetY;
        }
        // At scale 1 this allows translationY from minus gestureMarginBottom to 0, so even an
        // unzoomed image can move up.
        if (translationY < -maxOffsetY - gestureMarginBottom) {
            translationY = -maxOffsetY - gestureMarginBottom;
        }
        scaleChild.setTranslationX(translationX);
        scaleChild.setTranslationY(translationY);
        // Must follow the translation change, since handle placement, hit tests and the tap
        // mapping all read coordinateDelta.
        updateCoordinateDelta();
        updateBubblePositions();
    }

    /**
     * Maps the child's selection points into view coordinates, multiplied by curScale minus
     * coordinateDelta, the inverse of the touch mapping. In left to right layouts the top handle
     * sits one bubble size left of the start point and the bottom handle right at the end point;
     * under RTL both are measured from the right edge.
     */
    public final void updateBubblePositions() {
        if (isSelectMode) {
            PointF startPoint = scaleChild.getTopBubblePoint();
            PointF endPoint = scaleChild.getBottomBubblePoint();
            float topBubbleLeft;
            float topBubbleTop = startPoint.y * curScale - coordinateDeltaY;
            if (Utils.isRtl()) {
                topBubbleLeft = -getWidth() + startPoint.x * curScale - coordinateDeltaX;
            } else {
                topBubbleLeft = startPoint.x * curScale - coordinateDeltaX - gestureBubbleSize;
            }
            float bottomBubbleLeft;
            float bottomBubbleTop = endPoint.y * curScale - coordinateDeltaY;
            if (Utils.isRtl()) {
                bottomBubbleLeft = -getWidth() + endPoint.x * curScale + gestureBubbleSize - coordinateDeltaX;
            } else {
                bottomBubbleLeft = endPoint.x * curScale - coordinateDeltaX;
            }
            topBubble.setTranslationX(topBubbleLeft);
            topBubble.setTranslationY(topBubbleTop);
            bottomBubble.setTranslationX(bottomBubbleLeft);
            bottomBubble.setTranslationY(bottomBubbleTop);
            setViewVisibility(topBubble, View.VISIBLE);
            setViewVisibility(bottomBubble, View.VISIBLE);
        } else {
            setViewVisibility(topBubble, View.GONE);
            setViewVisibility(bottomBubble, View.GONE);
        }
    }

    /**
     * With no pan this equals maxOffset, the distance the scaled child's left and top edges stick
     * out beyond the view; panning right or down reduces it.
     */
    public final void updateCoordinateDelta() {
        coordinateDeltaX = maxOffsetX - translationX;
        coordinateDeltaY = maxOffsetY - translationY;
    }

    /**
     * Places the toolbar near the selection. If the selection centre is below mid height the
     * toolbar sits just above the selection top, provided it fits under the view top and the top
     * is above the bottom limit; otherwise it sits under the selection bottom if there is room.
     * When neither fits it is centred.
     */
    public final void updateToolbarPosition() {
        if (!isSelectMode) {
            return;
        }
        Rect selectRect = scaleChild.getSelectAreaRect();
        int scaledSelectAreaCenterX = (int) ((selectRect.left + selectRect.right) / 2f * curScale - coordinateDeltaX);
        int scaledSelectAreaCenterY = (int) ((selectRect.top + selectRect.bottom) / 2f * curScale - coordinateDeltaY);
        int gestureAreaCenterY = getHeight() / LARGE_CARDS_VISIBILITY_DIVIDE;
        // Both sizes include the margins on each side; showFloatingBarCenter uses the bare page
        // width instead.
        int floatingToolbarWidth = pageWidths.get(mCurrentPage) + toolbarMargin * 2;
        int floatingToolbarHeight = toolbarHeight + toolbarMargin * 2;
        if (scaledSelectAreaCenterY > gestureAreaCenterY) {
            int scaledSelectAreaTop = (int) (selectRect.top * curScale - coordinateDeltaY);
            boolean isShowRVLargeCards = isRVLargeCardsShowing();
            Logger.info(TAG, "isRVLargeCardsShowing=" + isShowRVLargeCards + " topY=" + scaledSelectAreaTop + " getHeight()=" + getHeight());
            // While the large cards are visible, toolbarMaxMargin at the bottom is kept free.
            int showRvCardBarMaxHeight = isShowRVLargeCards ? getHeight() - (int) toolbarMaxMargin : getHeight();
            if (scaledSelectAreaTop > floatingToolbarHeight && scaledSelectAreaTop < showRvCardBarMaxHeight) {
                int toolbarTranslationX = scaledSelectAreaCenterX - floatingToolbarWidth / 2;
                int minTranslationX = toolbarMargin * 2;
                // Horizontal clamp: for a 1080 px view, toolbar width 300 and margin 10, a centred
                // x of -50 becomes 20 and anything above 770 becomes 770.
                int maxTranslationX = getWidth() - floatingToolbarWidth - toolbarMargin;
                if (toolbarTranslationX < minTranslationX) {
                    toolbarTranslationX = minTranslationX;
                }
                if (toolbarTranslationX > maxTranslationX) {
                    toolbarTranslationX = maxTranslationX;
                }
                int toolbarTranslationY = scaledSelectAreaTop - floatingToolbarHeight;
                // Under RTL the left offset is turned into a negative offset from the right edge;
                // with x 20 in that example this is -(1080 - 20 - 300) = -760.
                floatingToolbar.setTranslationX(Utils.isRtl() ? -(getWidth() - toolbarTranslationX - floatingToolbarWidth) : toolbarTranslationX);
                floatingToolbar.setTranslationY(toolbarTranslationY);
            } else {
                showFloatingBarCenter();
            }
        } else {
            int scaledSelectAreaBottom = (int) (selectRect.bottom * curScale - coordinateDeltaY);
            boolean isShowRVLargeCards = isRVLargeCardsShowing();
            Logger.info(TAG, "isRVLargeCardsShowing=" + isShowRVLargeCards + " bottomY=" + scaledSelectAreaBottom + " getHeight()=" + getHeight());
            int showRvCardBarMaxHeight = isShowRVLargeCards ? getHeight() - (int) toolbarMaxMargin : getHeight();
            // Positive only if a full toolbar height fits between the selection bottom and the
            // lower limit.
            int availableSpaceBelow = showRvCardBarMaxHeight - scaledSelectAreaBottom - floatingToolbarHeight;

            if (availableSpaceBelow > 0) {
                int toolbarTranslationX = scaledSelectAreaCenterX - floatingToolbarWidth / 2;
                int minTranslationX = toolbarMargin * 2;
                int maxTranslationX = getWidth() - floatingToolbarWidth - toolbarMargin;
                if (toolbarTranslationX < minTranslationX) {
                    toolbarTranslationX = minTranslationX;
                }
                if (toolbarTranslationX > maxTranslationX) {
                    toolbarTranslationX = maxTranslationX;
                }
                // Drops by an extra bubble size so the toolbar does not cover the end handle drawn
                // below the selection.
                int toolbarTranslationY = scaledSelectAreaBottom + toolbarMargin / 2 + (int) gestureBubbleSize;
                floatingToolbar.setTranslationX(Utils.isRtl() ? -(getWidth() - toolbarTranslationX - floatingToolbarWidth) : toolbarTranslationX);
                floatingToolbar.setTranslationY(toolbarTranslationY);
            } else {
                showFloatingBarCenter();
            }
        }
    }

    /**
     * Inflation constructor; initialises exactly like the other two.
     */
    public GestureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public GestureFrameLayout(@NonNull Context context) {
        super(context);
        initLayout(context);
    }


}
