/*
 * Shows a screenshot, runs text recognition on it and presents the result in either a foldable
 * large/mini window or a standard result panel. onCreate treats a null saved state as a fresh
 * launch and anything else as recreation, restores saved window bounds, inflates the views and
 * calls startOCR. A fresh launch loads the screenshot from the in-memory cache or a file, saves
 * it, and starts OCRManager recognition; the callback stops the progress animation, whose state
 * callback hands the data to screenImage. Results then arrive through screenShotListener into
 * showDetectWindow. A recreation skips recognition and reuses the shared OCRData. Layout and touch
 * hooks track the soft keyboard and image scrolling, and pause and stop persist window ratios and
 * bounds.
 */
package com.transsion.kolun.assistant.smartrecognize.ocr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.utils.StatusBarUtil;
import com.transsion.kolun.assistant.smartrecognize.views.DrawableImageView;
import com.transsion.kolun.assistant.smartrecognize.views.FoldOCRResultView;
import com.transsion.kolun.assistant.smartrecognize.views.OCRProgressView;
import com.transsion.kolun.assistant.smartrecognize.views.OCRResultView;
import com.transsion.kolun.assistant.smartrecognize.views.ScrollLayout.ScrollState;
import com.transsion.widgetslib.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import unnamed.BitmapBinderManager;
import unnamed.BitmapUtils;
import unnamed.ContextHolder;
import unnamed.LocaleChecker;
import unnamed.Logger;
import unnamed.OCRManager;
import unnamed.OCRResultCallback;
import unnamed.OcrStateManager;
import unnamed.PreferenceUtils;
import unnamed.ScreenshotCache;
import unnamed.EventTracker;

@RequiresApi(api = Build.VERSION_CODES.R)
public class OCRMainActivity extends AppCompatActivity {
    /**
     * These preference keys are written by saveWindowState and read back by recoverWindowState;
     * the keys must match in both places.
     */
    private static final String KEY_BOUND_LEFT = "bound_left";
    private static final String KEY_BOUND_TOP = "bound_top";
    private static final String KEY_BOUND_RIGHT = "bound_right";
    private static final String KEY_BOUND_BOTTOM = "bound_bottom";
    private static final String KEY_WINDOW_MODE = "window_mode";
    /**
     * Set once in onCreate; together with isSplitMode it decides whether foldResultView or
     * resultView is used in showDetectWindow and onPause.
     */
    public boolean foldSupported;
    /**
     * Only computed on fold devices; it is true when launched via split screen or created in
     * multi-window mode.
     */
    public boolean isSplitMode;
    /**
     * Time of the last handled move event, reset to 0 on up or cancel; it throttles scroll updates
     * in onTouchEvent.
     */
    public long lastMoveTime = 0;
    public float lastTouchY;
    /**
     * Points at the edt_content field of whichever result view showDetectWindow found visible; it
     * stays null until the first result is shown.
     */
    public EditText editText;
    public OCRProgressView progressView;
    public OCRResultView resultView;
    /**
     * The bitmap under recognition; OcrCallback.getBitmap returns it, and onDestroy drops it.
     */
    public Bitmap screenshot;
    public FoldOCRResultView foldResultView;
    public DrawableImageView screenImage;
    public FrameLayout rootLayout;
    public int statusBarHeight;
    /**
     * True on a fresh launch (no saved state) and false on recreation; it selects the capture path
     * in startOCR and enables the entry animation.
     */
    public boolean fromOcr = true;
    /**
     * True only on recreation, and consumed by the first showDetectWindow call so later results
     * use default positions.
     */
    public boolean recoverPosition;
    /**
     * Kept in sync by resultView's scroll callback; keyboard adjustments to resultView only happen
     * while it is SCROLL_STATE_NORMAL.
     */
    public ScrollState scrollState = ScrollState.SCROLL_STATE_NORMAL;
    /**
     * Set by layoutListener; dispatchTouchEvent only tries to hide the keyboard while this is
     * true.
     */
    public boolean hasSoftInput = false;
    public LottieAnimationView noTextAnimation;
    /**
     * Set in onResume and used in onPause to report how long the screen was shown.
     */
    public long startTime;
    public LocaleChangeReceiver localeReceiver;

    /**
     * Routes results reported by screenImage into showDetectWindow unchanged.
     */
    public final DrawableImageView.ScreenShotListener screenShotListener = (title, texts, rects, fromDetect) -> showDetectWindow(title, texts, rects, fromDetect);

    /**
     * Infers whether the soft keyboard is open, and how tall it is, from the visible window frame
     * on every layout pass.
     */
    public final OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {
        private final Rect visibleFrame = new Rect();
        // Remembers the last keyboard state so views are only adjusted when the keyboard appears,
        // changes height or disappears, not on every layout.
        private boolean keyboardShown = false;
        private int lastKeyboardHeight = 0;

        @Override
        public void onGlobalLayout() {
            // Cleared before each query so a failed fill cannot leave the previous frame's values
            // behind.
            visibleFrame.setEmpty();
            rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = getWindow().getDecorView().getHeight();
            int visibleBottom = visibleFrame.bottom;
            // Height hidden below the visible frame, minus the status bar. Example: decor height
            // 2400, visible bottom 1500, status bar 80 gives 2400 - 1500 - 80 = 820 px, which is
            // treated as the keyboard height.
            int hiddenInterface = screenHeight - visibleBottom - statusBarHeight;
            if (hiddenInterface > 0) {
                hasSoftInput = true;
                // Adjusts again when the height changes while the keyboard stays shown, for
                // example from 820 to 900, so the views follow the new keyboard size.
                if (!keyboardShown || lastKeyboardHeight != hiddenInterface) {
                    // resultView is left alone while it is being scrolled, so it is not shifted
                    // mid-gesture.
                    if (resultView != null && resultView.getVisibility() == View.VISIBLE && scrollState == ScrollState.SCROLL_STATE_NORMAL) {
                        resultView.adjustForSoftInput(hiddenInterface);
                    }
                    if (foldResultView != null && foldResultView.getVisibility() == View.VISIBLE) {
                        foldResultView.showInputSoft(hiddenInterface);
                    }
                    keyboardShown = true;
                    lastKeyboardHeight = hiddenInterface;
                }
            } else {
                hasSoftInput = false;
                // Restores the views only on the shown-to-hidden transition, not on each later
                // layout pass without a keyboard.
                if (keyboardShown) {
                    if (resultView != null && resultView.getVisibility() == View.VISIBLE && scrollState == ScrollState.SCROLL_STATE_NORMAL) {
                        resultView.reset();
                    }
                    if (foldResultView != null && foldResultView.getVisibility() == View.VISIBLE) {
                        foldResultView.resetInputState();
                    }
                    keyboardShown = false;
                }
            }
        }
    };

    /**
     * Called by progressView's state callback once its animation ends. The cached path in startOCR
     * calls setScreenShot(true) directly, while this path passes false.
     */
    private void hideProgress(OCRData ocrData) {
        Logger.log("OCRMainActivity", "setAniStateCallback: hide");
        progressView.setVisibility(View.GONE);
        screenImage.setData(ocrData);
        screenImage.setScreenShot(false);
    }

    public final void setScrollState(ScrollState scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * The OCRData lives in the OCRManager singleton, so progressView, startOCR and the
     * window-state save and restore all read the same instance.
     */
    public OCRData getOcrData() {
        return OCRManager.getInstance().getOcrData();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void showDetectWindow(String originText, ArrayList<String> translateResult, ArrayList<Rect> detectResult, boolean fromDetect) {
        // Fold devices that are not in split mode use foldResultView; every other case falls
        // through to the standard resultView.
        if (foldSupported && !isSplitMode) {
            foldResultView.showOcrResult(fromDetect, originText, translateResult, detectResult);
            boolean animation = false;
            // A detection result goes to the mini window only when OcrStateManager prefers it;
            // otherwise the large window is shown and the mini one dismissed.
            if (fromDetect && OcrStateManager.getInstance().isMiniWindowPreferred()) {
                foldResultView.dismissLargeWindow();
                foldResultView.showMiniWindow(false, true, recoverPosition);
            } else {
                foldResultView.dismissMiniWindow();
                // Only a fresh launch showing a non-detection result animates the large window in.
                if (fromOcr && !fromDetect) {
                    animation = true;
                }
                foldResultView.showLargeWindow(animation, false, fromDetect, recoverPosition);
            }
            // Hides the standard panel so only one result view is visible at a time.
            if (resultView.getVisibility() != View.GONE) {
                resultView.setVisibility(View.GONE);
            }
            if (foldResultView.getVisibility() != View.VISIBLE) {
                foldResultView.setVisibility(View.VISIBLE);
            }
        } else {
            showResultWindow(originText, translateResult, fromDetect);
        }
        // Position recovery applies to the first result after recreation only.
        if (recoverPosition) {
            Logger.log("OCRMainActivity", "showDetectWindow: recover position!!!");
            recoverPosition = false;
        }
        if (foldResultView != null && foldResultView.getVisibility() == View.VISIBLE) {
            editText = foldResultView.findViewById(R.id.edt_content);
        }
        // Checked after foldResultView, so if both views were visible, resultView's edit field
        // would win.
        if (resultView != null && resultView.getVisibility() == View.VISIBLE) {
            editText = resultView.findViewById(R.id.edt_content);
        }
    }

    /**
     * Fills the standard panel, makes it the only visible result view and sets its initial scroll
     * position.
     */
    public final void showResultWindow(String originText, ArrayList<String> translateResult, boolean fromDetect) {
        resultView.showResult(originText, translateResult, screenImage, fromDetect, recoverPosition);
        boolean animation = false;
        if (resultView.getVisibility() != View.VISIBLE) {
            resultView.setVisibility(View.VISIBLE);
        }
        if (foldResultView.getVisibility() != View.GONE) {
            foldResultView.setVisibility(View.GONE);
        }
        //从OCR按钮进入且不是检测的结果时，需要做动画
        if (fromOcr && !fromDetect) {
            animation = true;
        }
        resultView.initScrollPosition(animation);
        // Feeds scroll state back into scrollState for layoutListener; onDestroy clears this
        // callback.
        resultView.setScrollCallback(state -> setScrollState(state));
    }

    public String getFilePath() {
        // The same path is written on a fresh launch and read back on recreation, so both paths
        // must agree on it.
        return getExternalFilesDir(null) + File.separator + "ocr_file";
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public final void startOCR() {
        Logger.log("OCRMainActivity", "startOCR:mFromOCR=" + fromOcr);
        String filePath = getFilePath();
        Logger.log("OCRMainActivity", "startOCR:path=" + filePath);
        Bitmap screenBitmap = null;
        if (fromOcr) {
            // A fresh launch prefers the in-memory screenshot and only falls back to the file if
            // the cache is empty.
            screenBitmap = ScreenshotCache.getInstance().getBitmap();
            if (screenBitmap == null) {
                Logger.log("OCRMainActivity", "startOCR:load bitmap from file cache!!!");
                screenBitmap = BitmapFactory.decodeFile(filePath);
            }
        } else {
            //重建时，从文件读取上次的截屏图片
            screenBitmap = BitmapFactory.decodeFile(filePath);
            if (isInMultiWindowMode()) {
                OCRData ocrData = getOcrData();
                Logger.log("OCRMainActivity", "startOCR:ocrData = " + ocrData);
                //非分屏启动且有有效bound时，需要裁剪
                Intent intent = getIntent();
                boolean splitStart = intent != null && intent.getBooleanExtra("split_start", false);
                Logger.log("OCRMainActivity", "startOCR:splitLaunch = " + splitStart);
                // Crops only on recreation in multi-window mode, when the launch was not a split
                // start and a bound exists. Example: bound (100,200,600,900) yields a 500x700
                // bitmap taken from x=100, y=200. The bound must lie within the bitmap, or
                // createBitmap throws IllegalArgumentException.
                if (screenBitmap != null && !splitStart && ocrData != null && ocrData.getBound() != null) {
                    Rect bound = ocrData.getBound();
                    screenBitmap = Bitmap.createBitmap(screenBitmap, bound.left, bound.top, bound.width(), bound.height());
                }
            }
        }
        screenshot = screenBitmap;
        // With no bitmap from any source the screen closes at once, and nothing after this line
        // runs.
        if (screenshot == null) {
            Logger.log("OCRMainActivity", "startOCR:screenShotBitmap null");
            finishAndRemoveTask();
            return;
        }
        screenImage.setImageBitmap(screenshot);
        if (fromOcr) {
            // Saved so that a later recreation can reload the same image from getFilePath.
            boolean saved = BitmapUtils.saveBitmap(screenshot, filePath);
            boolean realSplit = isInMultiWindowMode();
            boolean isSplit = isSplitActivity();
            String id = getOcrId();
            Logger.log("OCRMainActivity", "startOCR:isSave = " + saved + " realSplit=" + realSplit + " isSplitActivity=" + isSplit + " id=" + id);
            // The screenshot is handed to the recognizer through a binder wrapper, and results
            // come back via OcrCallback, which only weakly references this activity.
            IBinder screenshotBinder = BitmapBinderManager.getInstance().bind(screenshot);
            OCRManager.getInstance().startRecognize(id, screenshotBinder, realSplit, isSplit, new OcrCallback(this));
        } else {
            // The recreation path reuses the cached OCRData, hides the progress view immediately
            // and never starts recognition.
            OCRData ocrData = getOcrData();
            Logger.log("OCRMainActivity", "cache:ocrData = " + ocrData);
            screenImage.setData(ocrData);
            progressView.setVisibility(View.GONE);
            screenImage.setScreenShot(true);
        }
    }

    /**
     * Passed as the split-activity flag to startRecognize; false here.
     */
    public boolean isSplitActivity() {
        return false;
    }

    /**
     * Identifier passed to startRecognize for this request.
     */
    public String getOcrId() {
        return "normalOCR";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.log("OCRMainActivity", "dispatchTouchEvent mHasSoft=" + hasSoftInput);
            if (hasSoftInput && editText != null && editText.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                editText.getGlobalVisibleRect(outRect);
                // True when the touch lies within statusBarHeight of the decor view's bottom edge.
                // Example: height 2400, bar 80, rawY 2350 gives 50 < 80, so the keyboard stays
                // open.
                boolean isStatus = getWindow().getDecorView().getHeight() - ev.getRawY() < statusBarHeight;
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()) && !isStatus) {
                    InputMethodManager imm = (InputMethodManager) ContextHolder.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    editText.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scrolls screenImage by the finger's vertical travel and clamps scrollY between 0 and
     * resultView's visible height. Example: lastTouchY 500, y 560 gives a drop of -60; with
     * scrollY 40 it is clamped to -40, ending at 0.
     */
    public final void adjustScroll(float y) {
        float drop = lastTouchY - y;
        float translate = screenImage.getScrollY();
        if (drop < 0) {
            if (translate + drop < 0) {
                drop = -translate;
            }
        } else {
            if (translate + drop > resultView.getVisibleHeight()) {
                drop = resultView.getVisibleHeight() - translate;
            }
        }
        screenImage.scrollByOffset(drop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchY;
        long now;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMoveTime = System.currentTimeMillis();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                now = System.currentTimeMillis();
                // Moves are handled at most once per 100 ms. lastTouchY only advances on handled
                // moves, so skipped travel is applied on the next handled one.
                if (now - lastMoveTime > 100) {
                    lastMoveTime = now;
                    touchY = event.getY();
                    adjustScroll(touchY);
                    lastTouchY = touchY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the timestamp makes the next gesture's first move pass the throttle;
                // the final offset from the last handled position is applied here.
                lastMoveTime = 0;
                adjustScroll(event.getY());
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        Logger.log("OCRMainActivity", "onBackPressed!!!");
        // Closes the whole task instead of the default back behaviour and skips the exit
        // animation.
        finishAndRemoveTask();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        finishAndRemoveTask();
        overridePendingTransition(0, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Utils.adaptDyColor(this, false);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Logger.log("OCRMainActivity", "onCreate");

        CommonUtils.setupActivity(this);
        // A null saved state means a fresh launch; a non-null one means the system recreated the
        // activity, which switches startOCR to the cached path and turns on position recovery.
        fromOcr = savedInstanceState == null;
        recoverPosition = !fromOcr;
        foldSupported = CommonUtils.isFoldDevice();
        // The argument is !fromOcr. The saved window state is applied only on recreation and when
        // the cached window mode is -1.
        recoverWindowState(!fromOcr);
        // On a fold device, a split-screen launch that is also in multi-window mode closes
        // immediately; the return skips the receiver, the layout and the views, which is why
        // onDestroy null-checks them.
        if (foldSupported) {
            boolean splitLaunch = CommonUtils.isSplitScreen(this);
            isSplitMode = splitLaunch || isInMultiWindowMode();
            if (splitLaunch && isInMultiWindowMode()) {
                finishAndRemoveTask();
                Logger.log("OCRMainActivity", "onCreate:finish when split!!!");
                return;
            }
        }
        // 注册语言切换的广播接收
        localeReceiver = new LocaleChangeReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        // Registered on the activity context for the system locale broadcast and unregistered in
        // onDestroy.
        registerReceiver(localeReceiver, localIntentFilter);
        // The order matters: initViews needs the inflated layout, and startOCR uses screenImage
        // and progressView set by initViews.
        setContentView(R.layout.ocr_main);
        initViews(!fromOcr);
        startOCR();
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(0, 0);
        // Detaches listeners and callbacks and drops view references so the views and the
        // screenshot are not held after destruction.
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootLayout = null;
        }
        if (resultView != null) {
            resultView.setScrollCallback(null);
            resultView.release();
            resultView = null;
        }
        if (foldResultView != null) {
            foldResultView.release();
            foldResultView = null;
        }
        if (progressView != null) {
            progressView.setAniStateCallback(null);
            progressView = null;
        }
        screenshot = null;
        super.onDestroy();
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
        if (noTextAnimation != null) {
            noTextAnimation.clearAnimation();
            noTextAnimation = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void onResume() {
        Logger.log("OCRMainActivity", "onResume:getRequestedOrientation=" + getRequestedOrientation());
        super.onResume();
        // Makes the window opaque again once the activity is in front.
        setTranslucent(false);
        startTime = System.currentTimeMillis();
        updateAnimationTheme();
    }

    @Override
    public void onPause() {
        Logger.log("OCRMainActivity", "onPause");
        // Math.abs keeps the reported duration non-negative if the wall clock was set back between
        // resume and pause.
        long elapsed = Math.abs(System.currentTimeMillis() - startTime);
        // Uses the same condition as showDetectWindow to pick which view saves its ratios and
        // which duration label is tracked.
        if (foldSupported && !isSplitMode) {
            foldResultView.saveWindowRatios();
            EventTracker.track("smart_assistant_screen_exp_time", "unfold_exp_time", String.valueOf(elapsed));
        } else {
            resultView.saveWindowRatios();
            EventTracker.track("smart_assistant_screen_exp_time", "mini_exp_time", String.valueOf(elapsed));
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.log("OCRMainActivity", "onStop");
        // Persists the shared OCRData bound and window mode so recoverWindowState can read them
        // after recreation.
        saveWindowState();
        super.onStop();
    }

    public final void updateAnimationTheme() {
        // Masks uiMode down to the night bits, so only UI_MODE_NIGHT_YES selects the night Lottie
        // assets.
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean night = nightMode == Configuration.UI_MODE_NIGHT_YES;
        noTextAnimation.setApplyingOpacityToLayersEnabled(true);
        if (night) {
            noTextAnimation.setImageAssetsFolder("lottie/noText_night/noTextImages");
            noTextAnimation.setAnimation("lottie/noText_night/noTextData.json");
        } else {
            noTextAnimation.setImageAssetsFolder("lottie/notText_normal/noTextImages");
            noTextAnimation.setAnimation("lottie/notText_normal/noTextData.json");
        }
        // Runs on every onResume, so the no-text animation restarts with assets matching the
        // current theme.
        noTextAnimation.playAnimation();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void initViews(boolean fromCache) {
        rootLayout = findViewById(R.id.main_fl);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        screenImage = findViewById(R.id.ocr_image);
        screenImage.setScreenShotListener(screenShotListener);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        LayoutParams layoutParams = (LayoutParams) screenImage.getLayoutParams();
        // A negative bottom margin lets the image extend past the bottom edge by the status bar
        // height.
        layoutParams.setMargins(0, 0, 0, -statusBarHeight);
        screenImage.setLayoutParams(layoutParams);
        progressView = findViewById(R.id.ocr_animation);
        // The progress view only draws on a fresh launch; on recreation startOCR hides it straight
        // away.
        progressView.setDrawEnable(fromOcr);
        progressView.bindData(getOcrData());
        progressView.setAniStateCallback(ocrData -> hideProgress(ocrData));
        String packageName = getIntent().getStringExtra("package_name");
        foldResultView = findViewById(R.id.ocr_window_container);
        resultView = findViewById(R.id.ocr_container);
        foldResultView.setPackageName(packageName);
        resultView.setPackageName(packageName);
        noTextAnimation = findViewById(R.id.lottie_no_text);
        if (fromCache) {
            foldResultView.restoreState();
            resultView.restoreState();
        } else {
            OcrStateManager.getInstance().putInt("tab_type", 1);
        }
    }

    /**
     * Applies saved values only on recreation when the shared OCRData has an invalid window mode.
     * Missing preferences default to 0, so with nothing saved it sets mode 0 and bound (0,0,0,0).
     */
    public void recoverWindowState(boolean fromCache) {
        OCRData ocrData = getOcrData();
        if (fromCache && ocrData.getWindowMode() == OCRData.WINDOWING_MODE_INVALIDATE) {
            int windowMode = PreferenceUtils.readInt(KEY_WINDOW_MODE, 0);
            Logger.log("OCRMainActivity", "onCreate: recover windowMode=" + windowMode);
            ocrData.setWindowMode(windowMode);
            int left = PreferenceUtils.readInt(KEY_BOUND_LEFT, 0);
            int top = PreferenceUtils.readInt(KEY_BOUND_TOP, 0);
            int right = PreferenceUtils.readInt(KEY_BOUND_RIGHT, 0);
            int bottom = PreferenceUtils.readInt(KEY_BOUND_BOTTOM, 0);
            Rect rect = new Rect(left, top, right, bottom);
            ocrData.setBound(rect);
        }
    }

    /**
     * The bound is written only when it is non-null, so a null bound leaves the previously saved
     * values in place; the window mode is always written.
     */
    public void saveWindowState() {
        OCRData ocrData = getOcrData();
        Rect bound = ocrData.getBound();
        if (bound != null) {
            PreferenceUtils.writeInt(KEY_BOUND_LEFT, bound.left);
            PreferenceUtils.writeInt(KEY_BOUND_TOP, bound.top);
            PreferenceUtils.writeInt(KEY_BOUND_RIGHT, bound.right);
            PreferenceUtils.writeInt(KEY_BOUND_BOTTOM, bound.bottom);
        }
        PreferenceUtils.writeInt(KEY_WINDOW_MODE, ocrData.getWindowMode());
    }

    /**
     * Static and holding only a weak reference, so the OCR manager keeping this callback does not
     * keep the activity alive.
     */
    public static class OcrCallback implements OCRResultCallback {

        public WeakReference<OCRMainActivity> activityRef;

        public OcrCallback(OCRMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(OCRData ocrData) {
            Logger.log("OCRMainActivity", "onResult:ocrData = " + ocrData);
            // If the activity was collected or onDestroy already cleared progressView, the
            // resulting NullPointerException is caught and printed.
            try {
                activityRef.get().progressView.stopAnimation(ocrData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Bitmap getBitmap() {
            // Returns null when the activity is gone, either from the caught exception or after
            // onDestroy cleared screenshot.
            try {
                return activityRef.get().screenshot;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Inner class so it can close the enclosing activity when the locale changes, unless
     * LocaleChecker says to keep it.
     */
    public class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("OCRMainActivity", "onReceive action: " + intent.getAction());
            if (Objects.equals(intent.getAction(), "android.intent.action.LOCALE_CHANGED")
                    && !LocaleChecker.shouldKeepActivity()) {
                OCRMainActivity.this.finish();
            }
        }
    }
}
