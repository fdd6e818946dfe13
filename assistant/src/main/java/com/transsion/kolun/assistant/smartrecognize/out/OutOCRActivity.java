/*
 * Shows a captured screen image full screen, runs text recognition on it, and turns the recognized
 * text into a row of suggestion cards. onCreate gets the bitmap (from a binder on a fresh launch,
 * from a saved file after recreation) and reads the source package and id from the intent bundle.
 * It clears that package's caches when the id changes, builds the views and starts recognition.
 * The loading mask's end-of-animation callback then draws the text cells and requests analysis.
 * Analysis runs only after the user agrees to a privacy notice, whose reappearance is throttled by
 * a cancel count and day numbers kept in preferences; cells and analysis are cached per source
 * package so a recreated activity can reuse them.
 */
package com.transsion.kolun.assistant.smartrecognize.out;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.card.protocol.CustomWebViewActivity;
import com.transsion.kolun.assistant.ocrlogic.bean.LineOutTextCell;
import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;
import com.transsion.kolun.assistant.smartrecognize.out.views.GestureFrameLayout;
import com.transsion.kolun.assistant.smartrecognize.out.views.OCRImageView;
import com.transsion.kolun.assistant.smartrecognize.out.views.OCRLoadingMaskView;
import com.transsion.kolun.assistant.smartrecognize.out.views.WrapContentRecyclerView;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.widgetslib.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.BitmapBinderManager;
import unnamed.BitmapUtils;
import com.transsion.kolun.assistant.smartrecognize.out.adapter.CardAdapter;
import unnamed.CardUtils;
import unnamed.ClickUtils;
import unnamed.IBitmapProvider;
import unnamed.AnalysisManager;
import unnamed.OcrCacheManager;
import unnamed.OcrCallback;
import unnamed.OcrEngine;
import unnamed.OcrUtils;
import unnamed.PreferenceHelper;
import unnamed.PrivacyConfig;
import unnamed.Logger;
import unnamed.EventTracker;
import unnamed.WidthProvider;

public class OutOCRActivity extends AppCompatActivity {

    private static final String TAG = "kolun-OutOCRActivity";
    /**
     * True when onCreate received no saved state, i.e. a fresh launch. After recreation it is
     * false, which makes getBitmap read the saved file and lets startOcr and
     * requestOCRAnalysisResult reuse cached cells and analysis instead of recomputing.
     */
    private boolean mFromOCR = true;
    /**
     * Set from the intent action by getModeFromIntent: 2 for the translate action, otherwise 1. It
     * only chooses which of the two action icons is drawn as selected.
     */
    private int mMode = 1;
    @NonNull
    private final View.OnClickListener mExtractClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickUtils.isFastClick(1000L) is used to drop a click that comes within 1000 ms of
            // an earlier one, so a double tap does not run the close path twice.
            if (ClickUtils.isFastClick(1000L)) {return;}
            Logger.d(TAG, "Extract:onClick!!!");
            // finishAndRemoveTask also takes the task out of recents; overridePendingTransition(0,
            // 0) right after finishing suppresses the exit animation.
            finishAndRemoveTask();
            overridePendingTransition(0, 0);
        }
    };

    @NonNull
    private final View.OnClickListener mTranslateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the extract listener there is no fast-click guard here; it closes the task
            // the same way.
            Logger.d(TAG, "Translate:onClick!!!");
            finishAndRemoveTask();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Set to null in onDestroy. Every post site checks for null first, so results that arrive
     * after destruction are dropped instead of posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView mExtractImage;
    private ImageView mTranslateImage;
    /**
     * downX, downY and moved are written by recordTouch from touch events on the dialog's link
     * text. The click spans read moved and ignore a tap whose finger went past touchSlop, so a
     * scroll that ends on a link does not open it.
     */
    private float downX;
    private float downY;
    /**
     * Filled in onCreate from ViewConfiguration's scaled touch slop, in pixels.
     */
    private int touchSlop;
    private boolean moved;
    private CardAdapter mCardAdapter;
    private OCRLoadingMaskView mLoadingMaskView;
    private FrameLayout mExtractLayout;
    private FrameLayout mTranslateLayout;
    private FrameLayout mFloatingToolbar;
    private OCRImageView mOCRImageView;
    private GestureFrameLayout mGestureRoot;
    private WrapContentRecyclerView mRVFloatingCardBar;
    private LinearLayoutManager mFloatingLayoutManager;
    private WrapContentRecyclerView mRVListBubble;
    private LinearLayout mOCRActionIconLayout;
    private WrapContentRecyclerView mRVLargeCards;
    private View mRVListBubbleMask;
    /**
     * Null when neither the binder nor the saved file yields an image, in which case onCreate
     * finishes at once; it is cleared again in onDestroy.
     */
    @Nullable
    private Bitmap mOutBitmap;
    private TextView mSecondDesView;


    private String mSrcPackageName;
    private String mUniqueId;

    /**
     * Tracks the notice dialog currently shown so showNoticeDialog does not stack a second one. It
     * is cleared on agree, on cancel, when a link is opened, and in onDestroy.
     */
    private PromptDialog mNoticeDialog;
    /**
     * Set at the end of onDestroy; requestOCRAnalysisResult and showNoticeDialog return early once
     * it is true.
     */
    private boolean mDestroy;

    /**
     * -1 means nothing is pending. onRestoreInstanceState stores the saved bubble position here;
     * the next card-bar scroll event consumes it once and resets it to -1. The checks use > 0, so
     * a saved position of 0 never causes a scroll.
     */
    private int mRVListBubbleShowPosition = -1;
    /**
     * Gives the card adapter the gesture root's current width, or 0 while the views are not yet
     * bound.
     */
    private final WidthProvider widthProvider = new WidthProvider() {
        @Override
        public int getWidth() {
            if (mGestureRoot == null) {return 0;}
            return mGestureRoot.getWidth();
        }
    };
    /**
     * Registered in a field initializer, so registration happens before the activity reaches
     * STARTED, as the activity-result API requires. Whatever the web page activity returns,
     * onActivityResultReceived shows the notice again.
     */
    private final ActivityResultLauncher<Intent> mResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onActivityResultReceived);

    private void onActivityResultReceived(ActivityResult result) {
        // The result itself is ignored. The notice is reopened because opening a link dismissed
        // it.
        showNoticeDialog(this);
    }

    /**
     * Returns the default bottom margin plus key_offset from the bundle (0 when the key is
     * absent). For example, a 48 px dimen and an offset of 20 give 68. Without a bundle only the
     * dimen is returned.
     */
    private int getBottomOffset() {
        Bundle extras = getIntent().getBundleExtra("key_bundle");
        int defValue =
                getResources().getDimensionPixelSize(R.dimen.ocr_action_icon_margin_bottom);
        if (extras == null) {
            Logger.e(TAG, "getOutBitmap bundle is null");
            return defValue;
        }
        int offset = extras.getInt("key_offset", 0);
        return defValue + offset;
    }

    @Nullable
    private Bitmap fetchBitmapFromBinder() {
        Bundle extras = getIntent().getBundleExtra("key_bundle");
        if (extras == null) {
            Logger.e(TAG, "getOutBitmap bundle is null");
            return null;
        }
        String id = extras.getString("key_id", "");
        int offset = extras.getInt("key_offset", 0);
        Logger.d(TAG, "onCreate:id =" + id + " offset=" + offset);
        IBinder iBinder = extras.getBinder("key_binder");
        if (iBinder == null) {
            Logger.d(TAG, "getOutBitmap:iBinder is null !!!");
            return null;
        }
        IBitmapProvider bitmapProvider = IBitmapProvider.Stub.asInterface(iBinder);
        Bitmap bitmap = null;
        try {
            bitmap = bitmapProvider.getBitmap();
        } catch (RemoteException e) {
            Logger.e(TAG, "getOutBitmap failed ", e);
        }
        return bitmap;
    }

    @NonNull
    private String readPackageNameFromIntent() {
        Bundle extras = getIntent().getBundleExtra("key_bundle");
        if (extras == null) {
            Logger.e(TAG, "getOutBitmap bundle is null");
            return "";
        }
        return extras.getString("key_pn", "");
    }

    @NonNull
    private String readUniqueIdFromIntent() {
        Bundle extras = getIntent().getBundleExtra("key_bundle");
        if (extras == null) {
            Logger.e(TAG, "getOutBitmap bundle is null");
            return "";
        }
        return extras.getString("key_id", "");
    }

    /**
     * Reported as the status field of the tips-click event.
     */
    private int getWindowModeFlag() {
        return this.isInMultiWindowMode() ? 1 : 0;
    }

    /**
     * Keeps a comma-separated list of day numbers in preferences. It returns true only when at
     * least three earlier days within the last seven are kept. An empty list stores today and
     * returns false. A single entry becomes "old,today" when it is earlier and at most 7 days old,
     * and is otherwise left as is; both single-entry cases return false. Example: today 19000 and
     * list "18994,18996,18999,19000" keep three days (19000 is not earlier), so it stores
     * "18994,18996,18999,19000" and returns true.
     */
    private boolean updateUseTimeList() {
        String list = PreferenceHelper.readString("ocr_tips_his_use_time_list", "");
        long currentTime = System.currentTimeMillis();
        // Integer division of epoch milliseconds gives whole days since the epoch, with the
        // boundary at UTC midnight, not local midnight.
        currentTime = currentTime / (24 * 60 * 60 * 1000);
        Logger.d(TAG, "updateUseTimeList:currentDay=" + currentTime + " mmkvList=" + list);

        boolean hasThreeDayUse = false;
        int length = 0;
        if (TextUtils.isEmpty(list)) {
            PreferenceHelper.writeString("ocr_tips_his_use_time_list", String.valueOf(currentTime));
        } else if (list.contains(",")) {
            String[] strings = list.split(",");
            final StringBuilder listBuffer = new StringBuilder();
            for (String str : strings) {
                // Every stored entry must be a plain decimal number; any other text makes
                // Long.parseLong throw NumberFormatException.
                long arrTime = Long.parseLong(str);
                long diff = currentTime - arrTime;
                // Entries from today or later are dropped before today is appended again, so today
                // appears once at the end.
                if (currentTime > arrTime && diff <= 7) {
                    listBuffer.append(arrTime).append(",");
                    length++;
                }
            }
            listBuffer.append(currentTime);
            PreferenceHelper.writeString("ocr_tips_his_use_time_list", listBuffer.toString());
        } else {
            long arrTime = Long.parseLong(list);
            long diff = currentTime - arrTime;
            if (currentTime > arrTime && diff <= 7) {
                String newList = arrTime + "," + currentTime;
                PreferenceHelper.writeString("ocr_tips_his_use_time_list", newList);
            }
        }
        if (length >= 3) {
            hasThreeDayUse = true;
        }
        return hasThreeDayUse;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void hideNavigationBar() {
        int navigationMode = Settings.Secure.getInt(this.getContentResolver(), "navigation_mode", 0);
        Logger.i(TAG, "hideNavigationBar:mode=" + navigationMode);
        WindowInsetsController windowInsetsController = this.getWindow().getDecorView().getWindowInsetsController();
        if (navigationMode != 2) {
            windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        windowInsetsController.hide(WindowInsets.Type.navigationBars());
    }

    /**
     * Binds the views, puts the bitmap in the image view, and creates a CardAdapter that shares
     * the card bar, the bubble list and its mask. The loading mask's animation callback registered
     * at the end is where recognized cells enter the display path.
     */
    private void initUi(final Bitmap out) {
        mOCRActionIconLayout = (LinearLayout) this.findViewById(R.id.ocr_action_icon_layout);
        mExtractLayout = (FrameLayout) findViewById(R.id.ocr_extract_layout);
        mExtractLayout.setOnClickListener(mExtractClickListener);
        mExtractImage = (ImageView) this.findViewById(R.id.ocr_extract_image);
        mTranslateLayout = (FrameLayout) this.findViewById(R.id.ocr_translate_layout);
        mTranslateLayout.setOnClickListener(mTranslateClickListener);
        mTranslateImage = (ImageView) this.findViewById(R.id.ocr_translate_image);
        mGestureRoot = findViewById(R.id.gesture_root);
        mOCRImageView = (OCRImageView) this.findViewById(R.id.ocr_imageview);

        mOCRImageView.setSrcPackageName(mSrcPackageName);
        mOCRImageView.setImageBitmap(out);

        Logger.i("kolun-OutOCRActivity", "initUI:parse start bright.");
        int brightness = parseBright(out);
        Logger.i("kolun-OutOCRActivity", "initUI:parse end ,bright=" + brightness);
        // parseBright returns a 0–255 luma average, so images darker than 80 get a white
        // background paint behind them.
        if (brightness < 80) {
            mOCRImageView.setBackgroundPaintColor(Color.WHITE);
        }

        mFloatingToolbar = this.findViewById(R.id.floating_toolbar);
        mRVFloatingCardBar = this.findViewById(R.id.rv_floating_card_bar);
        mRVListBubble = findViewById(R.id.rv_list_bubble);
        mRVListBubbleMask = findViewById(R.id.bubble_list_mask);
        mRVListBubble.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.bubble_card_list_max_height));
        mRVLargeCards = this.findViewById(R.id.rv_large_card);
        mFloatingLayoutManager = new LinearLayoutManager(this);
        // The card bar scrolls horizontally.
        mFloatingLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCardAdapter = new CardAdapter(mRVFloatingCardBar, mRVListBubble, mRVListBubbleMask, widthProvider,
                mSrcPackageName);
        mRVFloatingCardBar.setAdapter(mCardAdapter);
        mRVFloatingCardBar.setLayoutManager(mFloatingLayoutManager);
        mRVFloatingCardBar.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.d(TAG, "onScrollStateChanged:newState=" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        CardAdapter cardAdapter = mCardAdapter;
                        cardAdapter.onCardShown(i);
                    }
                }
                if (mFloatingLayoutManager != null && mRVListBubbleShowPosition > 0) {
                    // Posted so it runs after the current layout pass. getChildAt takes an index
                    // among the attached children, not an adapter position. When it returns null,
                    // the saved position is scrolled to the left edge; the marker is then reset so
                    // the restore runs only once.
                    mRVFloatingCardBar.post(() -> {
                        if (mFloatingLayoutManager != null && mRVListBubbleShowPosition > 0) {
                            if (mFloatingLayoutManager.getChildAt(mRVListBubbleShowPosition) != null) {
                            } else if (mRVFloatingCardBar != null) {
                                Logger.i(TAG, "OutOCRActivity onScrolled mRVFloatingCardBar scrollToPosition" + mRVListBubbleShowPosition);
                                mFloatingLayoutManager.scrollToPositionWithOffset(mRVListBubbleShowPosition, 0);
                            }
                            mRVListBubbleShowPosition = -1;
                        }
                    });
                }
            }
        });

        mGestureRoot.setSrcPackageName(mSrcPackageName);
        mGestureRoot.setFloatingToolbar(mFloatingToolbar);
        mGestureRoot.setRVFloatingCardBar(mRVFloatingCardBar);
        mGestureRoot.setRVLargeCards(mRVLargeCards);
        ImageView bubbleLeft = this.findViewById(R.id.bubble_left);
        ImageView bubbleRight = this.findViewById(R.id.bubble_right);
        mGestureRoot.setScaleChild(mOCRImageView);
        mGestureRoot.setBubbleViews(bubbleLeft, bubbleRight);

        mLoadingMaskView = this.findViewById(R.id.ocr_loading_mask);
        // The callback receives the cell list when the loading animation ends, whether the cells
        // came from recognition or from the cache.
        mLoadingMaskView.setAniStateCallback(list -> {
            showCardsAfterAnimation(out, list);
        });
    }

    private void showCardsAfterAnimation(Bitmap out, List list) {
        // Draws the cells over the image, passing true as the second argument for a recreated
        // activity, and passes the bitmap's size. It then joins the cells into text with
        // OcrUtils.toText and requests analysis of that text.
        Logger.d(TAG, "onAnimationEnd:dismiss loading!!!");
        mOCRImageView.setData(list, !mFromOCR, out.getWidth(), out.getHeight());
        updateModeIcons();
        requestOCRAnalysisResult(OcrUtils.toText(list));
    }

    private void recordTouch(MotionEvent event) {
        // Uses raw screen coordinates. ACTION_DOWN resets moved, and moved turns true once either
        // axis passes touchSlop: with a slop of 24, a 30 px horizontal drag sets it. Up and cancel
        // leave it untouched, so the span click that follows sees the final value.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downX) > touchSlop ||
                        Math.abs(event.getRawY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
        }
    }

    /**
     * Without stored agreement it only decides whether to show the notice and passes the adapter a
     * null card list with the text; no analysis starts. With agreement, a fresh launch or a
     * package with no cached analysis is analyzed asynchronously; otherwise cards are rebuilt from
     * the cached data and cached text.
     */
    private void requestOCRAnalysisResult(String request) {
        if (mDestroy) {
            Logger.i(TAG, "requestOCRAnalysisResult: destroy not request!!!");
            return;
        }
        boolean hasAgree = PreferenceHelper.readBoolean("ocr_authority_agree", false);
        if (!hasAgree) {
            long currentTime = System.currentTimeMillis();
            currentTime = currentTime / (24 * 60 * 60 * 1000);
            // With no stored cancel day the default is today, so the day differences below become
            // 0.
            long cancelDay = PreferenceHelper.readLong("ocr_tips_authority_cancel_time", currentTime);
            int cancelCount = PreferenceHelper.readInt("ocr_tips_authority_cancel_count", 0);
            Logger.i(TAG, "requestOCRAnalysisResult: cancelCount =" + cancelCount
                    + " currentDay=" + currentTime + " cancelDay=" + cancelDay);
            // The schedule works as follows. With count 0 the notice always shows. With 1–2 it
            // shows when updateUseTimeList reports at least three earlier use days and the last
            // cancel was 1–7 days ago. With 3 it needs at least 30 days since the last cancel, and
            // with 4 or more at least 90. Example: count 2, cancel day 100, today 104, earlier
            // uses 98, 101 and 103 give true and a diff of 4, so it shows.
            if (cancelCount == 0) {
                showNoticeDialog(OutOCRActivity.this);
            } else if (cancelCount <= 2) {
                boolean hasThreeDayUse = updateUseTimeList();
                Logger.i(TAG, "requestOCRAnalysisResult: hasThreeDayUse =" + hasThreeDayUse);
                if (hasThreeDayUse) {
                    long diff = currentTime - cancelDay;
                    if (currentTime > cancelDay && diff <= 7) {
                        // Showing the notice resets the use history to today alone, so three new
                        // earlier use days are needed before it can show again this way.
                        PreferenceHelper.writeString("ocr_tips_his_use_time_list", String.valueOf(currentTime));
                        showNoticeDialog(OutOCRActivity.this);
                    }
                }
            } else if (cancelCount <= 3) {
                long diff = currentTime - cancelDay;
                if (currentTime > cancelDay && diff >= 30) {
                    showNoticeDialog(OutOCRActivity.this);
                }
            } else {
                long diff = currentTime - cancelDay;
                if (currentTime > cancelDay && diff >= 90) {
                    showNoticeDialog(OutOCRActivity.this);
                }
            }
            // The adapter gets the text even when no notice is shown; the card list is null
            // because nothing was analyzed.
            if (mCardAdapter != null) {
                mCardAdapter.updateCards(null, request);
            }
            return;
        }
        // isCache ends up true when no analysis is cached for this package, which forces a fresh
        // analysis below.
        boolean isCache = true;
        OCRAnalysisData ocrAnalysisData = OcrCacheManager.getInstance().getAnalysisData(mSrcPackageName);
        if (ocrAnalysisData != null) {
            isCache = false;
        }
        Logger.d(TAG, "requestOCRAnalysisResult: mFromOCR=" + mFromOCR
                + " noCacheData=" + isCache + " text = " + request);
        // A fresh launch always analyzes again even when a cache exists; only a recreated activity
        // with cached data takes the cache branch.
        if (mFromOCR || isCache) {
            AnalysisManager.getInstance().analyze(request, this::onAnalysisResult);
        } else {
            // The cached text is paired with the cached data it produced, instead of the current
            // request text.
            String cacheRequest = OcrCacheManager.getInstance().getCachedText(mSrcPackageName);
            ArrayList cardList = CardUtils.buildCardList(ocrAnalysisData, cacheRequest);
            if (cardList != null) {
                Logger.i(TAG, "cache:cardList size=" + cardList.size());
            }
            if (mainHandler == null) {return;}
            mainHandler.post(() -> updateCardAdapterFromCache(cardList, cacheRequest));
        }
    }

    private void onAnalysisResult(String request, OCRAnalysisData ocrAnalysisData) {
        // Saves the request text and data under the source package so a recreated activity can
        // rebuild the same cards without analyzing again. It then builds the cards and posts the
        // update so the adapter is touched on the main looper whatever thread calls this.
        Logger.d(TAG, "onAnalysisResult:request = " + request);
        Logger.d(TAG, "onAnalysisResult:ocrAnalysisData=" + ocrAnalysisData);
        OcrCacheManager.getInstance().saveRequest(mSrcPackageName, request);
        OcrCacheManager.getInstance().saveAnalysisData(mSrcPackageName, ocrAnalysisData);
        final ArrayList cardList = CardUtils.buildCardList(ocrAnalysisData, request);
        if (cardList != null) {
            Logger.i(TAG, "processOCRResult:cardList size=" + cardList.size());
        }
        if (mainHandler == null) {return;}
        mainHandler.post(() -> updateCardAdapter(cardList, request));
    }

    private void updateCardAdapter(ArrayList cardList, String request) {
        // mCardAdapter is null after onDestroy, so runnables posted before destruction that run
        // later do nothing.
        if (mCardAdapter == null) {return;}
        mCardAdapter.updateCards(cardList, request);
    }

    private void updateCardAdapterFromCache(ArrayList cardList, String request) {
        // Same update as updateCardAdapter, used for the cached path. It also skips the update
        // once the adapter has been cleared in onDestroy.
        if (mCardAdapter == null) {return;}
        mCardAdapter.updateCards(cardList, request);
    }

    @SuppressLint("ClickableViewAccessibility,StringFormatInvalid")
    private void showNoticeDialog(Context context) {
        if (mDestroy) {
            Logger.i(TAG, "showNoticeDialog: destroy not show!!!");
            return;
        }
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
        TextView firstDesc = view.findViewById(R.id.first_des);
        mSecondDesView = view.findViewById(R.id.second_des);
        String privacyStr = getString(R.string.privacy_description);
        String protocolStr = getString(R.string.protocol_description);
        String language = Locale.getDefault().getLanguage().toLowerCase();
        // When the current language is not in the configured list, the alternative link texts are
        // used. buildPrivacySpannable repeats this check to find the same substrings with indexOf.
        if (!PrivacyConfig.getInstance().getLanguages().contains(language)) {
            privacyStr = getString(R.string.privacy_description_other);
            protocolStr = getString(R.string.protocol_description_other);
        }
        String secondDesc = context.getString(R.string.notice_description_sec, privacyStr, protocolStr);
        if (mSecondDesView == null) {
            mSecondDesView = firstDesc;
            String all = context.getString(R.string.notice_description_first) + "\n" + secondDesc;
            mSecondDesView.setText(buildPrivacySpannable(all));
        } else {
            firstDesc.setText(R.string.notice_description_first);
            firstDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            mSecondDesView.setText(buildPrivacySpannable(secondDesc));
        }

        mSecondDesView.setMovementMethod(LinkMovementMethod.getInstance());
        // The touch listener only records movement for the link spans' moved check.
        mSecondDesView.setOnTouchListener(this::onDescriptionTouch);
        builder.setTitle(context.getString(PrivacyConfig.getInstance().isUpdate() ? R.string.notice_for_user_update
                        : R.string.notice_for_user))
                .setView(view)
                .setPositiveButton(context.getString(R.string.notice_agree), this::onNoticeAgree)
                .setNegativeButton(context.getString(R.string.notice_cancel), this::onNoticeCancel)
                .setCancelable(false).setCanceledOnTouchOutside(false).create().show();
        // builder.dialog is read after create().show(), and is stored only when no dialog is
        // already tracked.
        if (mNoticeDialog == null) {
            mNoticeDialog = builder.dialog;
        }
    }

    private boolean onDescriptionTouch(View view, MotionEvent motionEvent) {
        // Returning false lets LinkMovementMethod still receive the event after the movement is
        // recorded.
        recordTouch(motionEvent);
        return false;
    }

    /**
     * When the notice is an update, the update-agree flag is cleared; ocr_authority_agree is not
     * touched. Today's day number and the incremented count become the inputs of the schedule in
     * requestOCRAnalysisResult.
     */
    private void onNoticeCancel(DialogInterface dialogInterface, int i) {
        if (PrivacyConfig.getInstance().isUpdate()) {
            PreferenceHelper.writeBoolean("ocr_authority_update_agree", false);
        }
        long currentTime = System.currentTimeMillis();
        currentTime = currentTime / (24 * 60 * 60 * 1000);

        int count = PreferenceHelper.readInt("ocr_tips_authority_cancel_count", 0);
        PreferenceHelper.writeLong("ocr_tips_authority_cancel_time", currentTime);
        PreferenceHelper.writeInt("ocr_tips_authority_cancel_count", count + 1);
        Logger.d(TAG, "showNoticeDialog:canceled currentDay=" + currentTime + " count="
                + (count + 1));
        dialogInterface.dismiss();
        mNoticeDialog = null;
    }

    /**
     * No analysis is started here; the agree flag takes effect the next time
     * requestOCRAnalysisResult runs. The current config version is stored alongside the flags.
     */
    private void onNoticeAgree(DialogInterface dialogInterface, int i) {
        PreferenceHelper.writeBoolean("ocr_authority_agree", true);
        PreferenceHelper.writeInt("key_last_version", PrivacyConfig.getInstance().getLastVersion());
        PreferenceHelper.writeBoolean("ocr_authority_update_agree", true);
        dialogInterface.dismiss();
        mNoticeDialog = null;
    }

    private List<OutTextCell> groupCellsByLine(List<OutTextCell> cells) {
        List<OutTextCell> list = new ArrayList<>();
        if (cells == null) {return list;}

        int line = -1;
        OutTextCell lineFirstCell = null;
        ArrayList<LineOutTextCell> currentList = null;
        Map<Integer, ArrayList<LineOutTextCell>> map = new HashMap<>();
        for (OutTextCell cell : cells) {
            if (cell.compareTo(lineFirstCell) == 0) {
                //相同行
                LineOutTextCell lineOutTextCell = new LineOutTextCell();
                lineOutTextCell.setLeft(cell.getLeft());
                lineOutTextCell.setOutTextCell(cell);
                if (currentList != null) {
                    currentList.add(lineOutTextCell);
                }
            } else {
                //不同行
                line++;
                currentList = new ArrayList<>();
                LineOutTextCell lineOutTextCell = new LineOutTextCell();
                lineOutTextCell.setLeft(cell.getLeft());
                lineOutTextCell.setOutTextCell(cell);
                currentList.add(lineOutTextCell);
                map.put(line, currentList);
                // lineFirstCell changes only when a new line starts. Later cells are therefore always
                // compared with the line's first cell, not with their neighbour.
                lineFirstCell = cell;
            }
        }

        // The builder only records, for logging, which output indices each line received.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (int key : map.keySet()) {
            stringBuilder.append("key=").append(key).append(",");
            stringBuilder.append("value=").append("[");
            ArrayList<LineOutTextCell> arrayList = map.get(key);
            if (arrayList != null) {
                //排序
                Collections.sort(arrayList);
                for (LineOutTextCell lineOutTextCell : arrayList) {
                    OutTextCell outTextCell = lineOutTextCell.getOutTextCell();
                    // setLine writes the line number into the cell objects themselves, not into
                    // copies.
                    outTextCell.setLine(key);
                    list.add(outTextCell);
                    stringBuilder.append(list.size() - 1).append(";");
                }
            }
            stringBuilder.append("]").append(",");
        }
        Logger.i(TAG, "sortListLine:stringBuilder=" + stringBuilder.append("}"));
        return list;
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void startOcr() {
        List<OutTextCell> cell = OcrCacheManager.getInstance().getCachedCells(mSrcPackageName);
        Logger.d(TAG, "startOCR cache:cellList = " + cell);
        final boolean useCache = cell == null || cell.size() == 0;
        if (!mFromOCR && !useCache) {
            mLoadingMaskView.finishLoading(cell);
        } else {
            mLoadingMaskView.startLoading();
            IBinder iBinder = BitmapBinderManager.getInstance().bind(mOutBitmap);
            OcrEngine.getInstance().recognize(mSrcPackageName, iBinder, new OcrCallback() {
                @Override
                public Bitmap getBitmap() {
                    return mOutBitmap;
                }

                @Override
                public void onResult(List<OutTextCell> cells) {
                    // The callback's list is sorted in place, because groupCellsByLine relies on
                    // that order.
                    Collections.sort(cells);
                    // group cells into lines
                    List<OutTextCell> sortList = groupCellsByLine(cells);
                    Logger.d(TAG, "startOCR onResult:sortList = " + sortList);

                    // Storing the unique id with the cells lets the next onCreate tell whether the
                    // cached cells belong to the same capture.
                    OcrCacheManager.getInstance().saveUniqueId(mSrcPackageName, mUniqueId);
                    OcrCacheManager.getInstance().saveCells(mSrcPackageName, sortList);

                    OCRLoadingMaskView loadingMaskView = mLoadingMaskView;
                    // onDestroy clears mLoadingMaskView, so a result arriving after destruction
                    // stops here.
                    if (loadingMaskView == null) {return;}
                    loadingMaskView.finishLoading(sortList);

                }
            });
        }
    }

    @SuppressLint("MissingInflatedId")
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Colour adaptation and the zero transition run before super.onCreate.
        Utils.adaptDyColor(this, false);
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // mFromOCR must be set before getBitmap, which chooses between the binder and the saved
        // file from it.
        mFromOCR = savedInstanceState == null;
        setContentView(R.layout.out_ocr_activity);
        hideNavigationBar();
        mOutBitmap = getBitmap();
        if (mOutBitmap == null) {
            Logger.i(TAG, "onCreate:out bitmap null!!!");
            finishAndRemoveTask();
            return;
        }
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mSrcPackageName = readPackageNameFromIntent();
        mUniqueId = readUniqueIdFromIntent();
        String cacheUniqueId = OcrCacheManager.getInstance().getCachedUniqueId(mSrcPackageName);
        Logger.d(TAG, "onCreate:mUniqueId=" + mUniqueId + " cacheUniqueId=" + cacheUniqueId);
        // Any different id, including a null cached id, clears this package's cached analysis and
        // cells, so nothing from another capture is shown.
        if (!mUniqueId.equals(cacheUniqueId)) {
            // clear cache when uniqueId change
            OcrCacheManager.getInstance().clearCache(mSrcPackageName);
            OcrCacheManager.getInstance().clearCells(mSrcPackageName);
        }
        reportTipsClick();
        reportScreenTouchShow();
        mMode = getModeFromIntent();
        Logger.d(TAG, "onCreate:mMode=" + mMode + " mSrcPackageName=" + mSrcPackageName);
        // initUi needs the package name and bitmap read above. updateActionIconMargin and startOcr
        // come after it because both use the views it binds.
        initUi(mOutBitmap);
        updateActionIconMargin();
        startOcr();
    }


    private void reportScreenTouchShow() {
        // type is always "1"; privacy_status is 1 when agreement is stored and 0 otherwise, both
        // sent as strings.
        Bundle bundle = new Bundle();
        boolean hasAgree = PreferenceHelper.readBoolean("ocr_authority_agree", false);
        int privacy = hasAgree ? 1 : 0;
        bundle.putString("type", String.valueOf(1));
        bundle.putString("privacy_status", String.valueOf(privacy));
        EventTracker.track("smart_assistant_screen_touch_show", bundle);
    }

    private void reportTipsClick() {
        // channel comes from channelForPackage (0–3) and status from getWindowModeFlag (0 or 1).
        Bundle bundle = new Bundle();
        int channel = channelForPackage(mSrcPackageName);
        int status = getWindowModeFlag();
        bundle.putString("channel", String.valueOf(channel));
        bundle.putString("status", String.valueOf(status));
        EventTracker.track("smart_assistant_screen_tipstext_cl", bundle);
    }

    private void updateModeIcons() {
        // Mode 1 highlights the extract icon; any other mode highlights the translate icon.
        if (mMode == 1) {
            mExtractImage.setImageResource(R.drawable.ocr_text_image_selected);
            mTranslateImage.setImageResource(R.drawable.ocr_image_translate);
        } else {
            mExtractImage.setImageResource(R.drawable.ocr_text_image_normal);
            mTranslateImage.setImageResource(R.drawable.ocr_image_translate_selected);
        }
    }

    private void updateActionIconMargin() {
        // getBottomOffset returns the default dimen plus the offset, so the zero check below skips
        // only when that sum is 0. The cast requires the parent to supply MarginLayoutParams.
        if (mOCRActionIconLayout == null) {return;}
        int bottomOffset = getBottomOffset();
        Logger.d(TAG, "updateOCRActionIconLayout:offset=" + bottomOffset);
        if (bottomOffset == 0) {return;}
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mOCRActionIconLayout.getLayoutParams();
        layoutParams.bottomMargin = bottomOffset;
        mOCRActionIconLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "onBackPressed!!!");
        this.finishAndRemoveTask();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // This runs after onCreate, so the adapter exists unless onCreate finished early; the
        // position stays in the field for the scroll listener as well.
        super.onRestoreInstanceState(savedInstanceState);
        Logger.i(TAG, "OutOCRActivity onRestoreInstanceState "+savedInstanceState);
        if (savedInstanceState.getBoolean("isIsRVListBubbleShow", false)) {
            mRVListBubbleShowPosition = savedInstanceState.getInt("RVListBubbleShowPosition", -1);
            int showType = savedInstanceState.getInt("RVListBubbleShowType", -1);
            if (mCardAdapter != null) mCardAdapter.restoreBubble(mRVListBubbleShowPosition, showType);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (mCardAdapter != null && mCardAdapter.isBubbleShowing()) {
            outState.putBoolean("isIsRVListBubbleShow", true);
            outState.putInt("RVListBubbleShowPosition", mCardAdapter.getBubblePosition());
            outState.putInt("RVListBubbleShowType", mCardAdapter.getBubbleType());
        }
        Logger.i(TAG, "OutOCRActivity onSaveInstanceState "+outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        Logger.d(TAG, "onPause");
        // Asks the image view to store its cells under the source package each time the activity
        // pauses.
        if (mOCRImageView != null) {
            mOCRImageView.saveCellCache(mSrcPackageName);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy!!!");
        overridePendingTransition(0, 0);
        mainHandler = null;
        if (mLoadingMaskView != null) {
            mLoadingMaskView.clearViews();
            mLoadingMaskView = null;
        }
        mCardAdapter = null;
        mOutBitmap = null;
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
        mNoticeDialog = null;
        mDestroy = true;
        super.onDestroy();
    }

    @Nullable
    private Bitmap getBitmap() {
        String localFilePath = getExternalFilesDir(null) + File.separator + "out_ocr_file";
        Logger.d(TAG, "getBitmap:path=" + localFilePath);
        if (mFromOCR) {
            Bitmap out = fetchBitmapFromBinder();
            if (out != null) {
                boolean success = BitmapUtils.saveBitmap(out, localFilePath);
                Logger.d(TAG, "getBitmap:isSave = " + success);
            }
            return out;
        } else {
            return BitmapFactory.decodeFile(localFilePath);
        }
    }

    private int parseBright(Bitmap bitmapFile) {
        // Samples a grid with steps of size/30 (at least 1), about 30 points per axis. For 1080 ×
        // 2400, xStep 36 and yStep 80 give 30 × 30 = 900 samples. For a width of 45 the step is 1,
        // so all 45 columns are read.
        if (bitmapFile == null) {
            return -1;
        }
        // Get the dimensions of the bitmap
        int width = bitmapFile.getWidth();
        int height = bitmapFile.getHeight();

        // Calculate the sampling step sizes
        int xStep = Math.max(1, (int) (width / 30.0f));
        int yStep = Math.max(1, (int) (height / 30.0f));

        // Initialize variables to store the total luminance and count of sampled pixels
        int totalBrightness = 0;
        int pixelCount = 0;

        // Loop through the pixels and calculate the luminance
        for (int k = 0; k < width; k += xStep) {
            for (int j = 0; j < height; j += yStep) {
                pixelCount++;
                int color = bitmapFile.getPixel(k, j);
                // Each OR mask sets every bit outside the target byte to 1; the shift and & 0xff
                // then keep only that byte, so the three values are the red, green and blue
                // channels, and alpha is ignored.
                int redComponent = (color | 0xff00ffff) >> 16 & 0xff;
                int greenComponent = (color | 0xffff00ff) >> 8 & 0xff;
                int blueComponent = (color | 0xffffff00) & 0xff;
                // Calculate the luminance using the mathematical formula
                totalBrightness = (int) (totalBrightness + redComponent * 0.299 + greenComponent * 0.587
                        + blueComponent * 0.114);
            }
        }

        // Calculate the average luminance and return the result
        return totalBrightness / pixelCount;
    }

    /**
     * Three specific source packages map to channels 0, 1 and 2; any other name, including "",
     * maps to 3.
     */
    private int channelForPackage(String packageName) {
        if ("com.gallery20".equals(packageName)) {
            return 0;
        }
        if ("com.transsion.notebook".equals(packageName)) {
            return 1;
        }
        if ("com.transsion.screencapture".equals(packageName)) {
            return 2;
        }
        return 3;
    }

    /**
     * Builds two link spans for the privacy and protocol texts. A tap that moved only redraws the
     * text. An empty URL does nothing. Otherwise the dialog is dismissed and a web page activity
     * is opened through mResultLauncher, whose result brings the notice back. Underlines are
     * turned off in updateDrawState, so the colour span alone marks the links.
     */
    private SpannableString buildPrivacySpannable(String all) {
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (moved) {
                    mSecondDesView.invalidate();
                    return;
                }
                String privacyUrl = PrivacyConfig.getInstance().getPrivacyUrl();
                if (TextUtils.isEmpty(privacyUrl)) {
                    return;
                }
                if (mNoticeDialog != null) {
                    mNoticeDialog.dismiss();
                    mNoticeDialog = null;
                }
                Intent intent = new Intent(OutOCRActivity.this, CustomWebViewActivity.class);
                intent.putExtra("webUrl", privacyUrl);
                // The page title always uses the default privacy string, even when the alternative
                // link text was shown.
                intent.putExtra("title", getString(R.string.privacy_description));
                mResultLauncher.launch(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (moved) {
                    mSecondDesView.invalidate();
                    return;
                }
                String protocolUrl = PrivacyConfig.getInstance().getProtocolUrl();
                if (TextUtils.isEmpty(protocolUrl)) {
                    return;
                }
                if (mNoticeDialog != null) {
                    mNoticeDialog.dismiss();
                    mNoticeDialog = null;
                }
                Intent intent = new Intent(OutOCRActivity.this, CustomWebViewActivity.class);
                intent.putExtra("webUrl", protocolUrl);
                intent.putExtra("title", getString(R.string.protocol_description));
                mResultLauncher.launch(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        String privacyText = getString(R.string.privacy_description);
        String protocolText = getString(R.string.protocol_description);
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (!PrivacyConfig.getInstance().getLanguages().contains(language)) {
            privacyText = getString(R.string.privacy_description_other);
            protocolText = getString(R.string.protocol_description_other);
        }
        // indexOf finds only the first occurrence; -1 means the link text is absent, and the guard
        // below then adds no span.
        int indexPrivacy = all.indexOf(privacyText);
        int indexPrivacyEnd = indexPrivacy + privacyText.length();

        SpannableString spannableString = new SpannableString(all);
        int linkColor = CardUtils.getLinkColor(this);
        if (indexPrivacy >= 0 && indexPrivacyEnd <= all.length()) {
            spannableString.setSpan(new ForegroundColorSpan(linkColor), indexPrivacy,
                    indexPrivacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacySpan, indexPrivacy, indexPrivacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int indexProtocol = all.indexOf(protocolText);
        int indexProtocolEnd = indexProtocol + protocolText.length();

        if (indexProtocol >= 0 && indexProtocolEnd <= all.length()) {
            spannableString.setSpan(new ForegroundColorSpan(linkColor), indexProtocol,
                    indexProtocolEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(protocolSpan, indexProtocol, indexProtocolEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private int getModeFromIntent() {
        String action = this.getIntent().getAction();
        // A missing action also falls through to mode 1.
        if (!"com.transsion.kolun.assistant.START_OUT_TRANSLATE".equals(action)) {
            return 1;
        }

        return 2;
    }
}
