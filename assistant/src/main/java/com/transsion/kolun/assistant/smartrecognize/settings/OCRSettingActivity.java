/*
 * A settings screen for smart recognition that shows a pager of animated guide pages, switches for
 * recognition and suggestions, and a consent dialog with tappable privacy and protocol links. When
 * the launching intent carries the gesture flag, the screen shows only the guide with agree and
 * reject buttons, and each button stores the answer, finishes the activity and posts an
 * OCRAuthorityEvent. One main-looper handler runs both the timer that advances the pager every
 * four seconds and the refresh of the supported-app count, which is triggered by bus events and by
 * onResume. The page-change listener, onPause and onResume pause, play and reschedule the
 * animations and the timer. The two dialog fields and the touch-move flag are shared between the
 * dialogs, the link spans and the lifecycle methods.
 */
package com.transsion.kolun.assistant.smartrecognize.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.kolun.assistant.card.protocol.CustomWebViewActivity;
import com.transsion.kolun.assistant.common.annotation.KolunKeep;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.OCRAuthorityEvent;
import com.transsion.kolun.assistant.common.components.event.OcrAppChangeEvent;
import com.transsion.kolun.assistant.common.components.event.OcrAppLoadCompleteEvent;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.indicator.PageIndicatorWrapper;

import java.lang.reflect.Field;
import java.util.Locale;

import unnamed.CardUtils;
import unnamed.PrivacyConfig;
import unnamed.ContextHolder;
import unnamed.FixedSpeedScroller;
import unnamed.GuideAdapter;
import unnamed.LanguageChecker;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.SmoothInterpolator;
import unnamed.EventTracker;
import unnamed.WidgetRegistry;

public class OCRSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OCRSettingActivity";
    /**
     * Shared by the auto-scroll task and the app-count refresh, and onDestroy removes both
     * callbacks from it. scheduleAutoScroll and stopAutoScroll rely on removeCallbacks so that at
     * most one auto-scroll run is pending.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The checked state mirrors the stored ocr_authority_status flag. Its listener in initSwitches
     * writes the flag back, so every setChecked call that changes the state also persists it and
     * logs a click event.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch recognizeSwitch;
    /**
     * Mirrors ocr_suggestion_status, which defaults to true. A state change goes through
     * handleSuggestionSwitch, which persists it and broadcasts it.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch suggestionSwitch;
    public RelativeLayout recognizeRl;
    public RelativeLayout suggestionRl;
    public RelativeLayout appsRl;
    public RelativeLayout privacyRl;
    public TextView   appCountView;
    public RelativeLayout middleRl;
    public RelativeLayout bottomRl;
    public TextView       clickContentView;
    public GuideAdapter guideAdapter;
    public ViewPager viewPager;
    public PageIndicatorWrapper indicator;
    /**
     * Set once in initSwitches. It decides whether a tap on the recognition row opens the consent
     * dialog or the unsupported-language dialog, and whether onResume may show the consent dialog.
     */
    public boolean isSupportLan;
    public TextView descriptionView;
    /**
     * The consent dialog currently shown, or null. Every button and link path clears it, so the
     * guard in showNoticeDialog and the check in onSaveInstanceState see the real state.
     */
    public PromptDialog noticeDialog;
    public PromptDialog noSupportDialog;
    /**
     * Body text view of the most recently built consent dialog. The link spans invalidate it when
     * they swallow a click that ended a drag.
     */
    public TextView secondDesView;
    /**
     * Read from the launching intent in updateLayoutForEntry. When true, the layout shows only the
     * guide with agree and reject buttons, and the consent dialog is not reopened after a web page
     * returns or on resume.
     */
    public boolean isFromGesture;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against later moves in trackTouch.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Scaled touch slop read in onCreate. A move farther than this on either axis counts as a
     * scroll.
     */
    public int touchSlop;
    /**
     * Cleared on each down and set once a move passes the slop. Both link spans read it to ignore
     * the click that ends a scroll.
     */
    public boolean isTouchMoved;

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager is mirrored with rotationY in RTL, so the raw offset runs against the
            // visible motion. Negating it keeps the indicator progress moving with the content,
            // e.g. an offset of 0.3 becomes -0.3.
            indicator.setActiveMarker(position);
            float progress = Utils.isRtl() ? -positionOffset : positionOffset;
            indicator.updateProgress(progress);
        }

        @Override
        public void onPageSelected(int position) {
            Logger.log(TAG, "onPageSelected=" + position);
            // Page type 1 and page type 0 each pick a heading. Any other type leaves the previous
            // heading in place.
            int pageType = guideAdapter.getPageType(position);
            switch (pageType) {
                case 1:
                    descriptionView.setText(R.string.extract_guide_title);
                    break;
                case 0:
                    descriptionView.setText(R.string.two_finger_touch);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.log(TAG, "onPageScrollStateChanged=" + state);
            // The four-second timer is re-armed and the visible page's animation played only once
            // scrolling fully settles. During a drag or a settle, the timer is cancelled so it
            // cannot fire mid-gesture, and running animations are paused.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scheduleAutoScroll();
                int position = viewPager.getCurrentItem();
                updateGuideAnimationsAt(position);
            } else {
                pauseLottieAnimations();
                stopAutoScroll();
            }
        }
    };
    /**
     * Registered in a field initializer because activity-result registration must happen before
     * the activity is started. Results from the web pages opened by the link spans arrive in
     * onAuthorityResult.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onAuthorityResult(result);
    });
    /**
     * Reads both stored counts each time it runs, so repeated posts simply redraw the latest
     * values.
     */
    public final Runnable refreshAppCountTask = new Runnable() {
        @Override
        public void run() {
            int count = PrefsHelper.readInt("support_app_count", 0);
            int othersCount = PrefsHelper.readInt("not_support_app_count", 0);
            // A negative count of unsupported apps is shown as 0 (e.g. -1 becomes 0), while the
            // supported count is shown as read, with 0 when nothing is stored.
            appCountView.setText(getString(R.string.app_count_concrete, count, Math.max(othersCount, 0)));
        }
    };

    /**
     * Persists the new state, logs a click with entry 1 (the recognition switch logs entry 0),
     * then broadcasts the state. Passing the permission string to sendBroadcast limits delivery to
     * receivers holding that permission.
     */
    private void handleSuggestionSwitch(CompoundButton buttonView, boolean isChecked) {
        PrefsHelper.writeBoolean("ocr_suggestion_status", isChecked);
        Bundle bundle = new Bundle();
        bundle.putString("switch", String.valueOf(isChecked ? 1 : 0));
        bundle.putString("entry", String.valueOf(1));
        EventTracker.track("smart_assistant_screen_cl", bundle);
        Intent intent = new Intent("transsion.intent.action.OCR_SUGGESTION_CHANGE");
        intent.putExtra("ocr_suggestion_state", isChecked);
        sendBroadcast(intent, "com.transsion.permission.OCR_SUGGESTION_CHANGE");
        Logger.log(TAG, "initSwitchView:send broadcast isChecked=" + isChecked);
    }

    private void onRecognizeRowClick(View v) {
        // Outcomes: an unsupported language opens the no-support dialog. A pending policy update
        // without recorded update consent opens the consent dialog, and with that consent recorded
        // the tap changes nothing here. Otherwise the switch toggles only when consent was given
        // earlier, else the consent dialog opens.
        if (isSupportLan) {
            if (PrivacyConfig.getInstance().isUpdate()) {
                final boolean updateAgree = PrefsHelper.readBoolean("ocr_authority_update_agree", false);
                if (!updateAgree) {
                    showNoticeDialog(this);
                }
            } else {
                boolean isAuthority = PrefsHelper.readBoolean("ocr_authority_agree", false);
                if (isAuthority) {
                    boolean enable = !recognizeSwitch.isChecked();
                    // setChecked fires the listener from initSwitches, which stores the new state
                    // and logs the change.
                    recognizeSwitch.setChecked(enable);
                } else {
                    showNoticeDialog(this);
                }
            }
        } else {
            showNoSupportDialog(this);
        }
    }

    private void onSuggestionRowClick(View v) {
        // Lets the whole row toggle the switch. Persistence and the broadcast happen in the
        // switch's listener, not here.
        boolean isChecked = !suggestionSwitch.isChecked();
        suggestionSwitch.setChecked(isChecked);
    }

    private void onAuthorityResult(ActivityResult result) {
        // Runs when a privacy or protocol page closes. The span dismissed the consent dialog
        // before launching the page, so it is reopened here except on the gesture entry, which has
        // no dialog flow.
        if (!isFromGesture) {
            showNoticeDialog(this);
        }
    }

    private void onNoSupportConfirm(DialogInterface dialog, int which) {
        // Clearing the field lets the next showNoSupportDialog call build a fresh dialog and keeps
        // onSaveInstanceState from flagging a closed dialog.
        dialog.dismiss();
        noSupportDialog = null;
    }

    private boolean onSecondDesTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so LinkMovementMethod still handles the
        // tap. This listener only records movement for the spans.
        trackTouch(event);
        return false;
    }

    private void onNoticeAgree(DialogInterface dialog, int which) {
        // Records both the general consent and the update consent plus the current policy version.
        // These are the same writes the agree button makes, apart from the refusal counters.
        // Clickable is restored because a cancel during a policy update may have disabled the
        // switch.
        PrefsHelper.writeBoolean("ocr_authority_agree", true);
        recognizeSwitch.setClickable(true);
        recognizeSwitch.setChecked(true);
        PrefsHelper.writeInt("key_last_version", PrivacyConfig.getInstance().getLastVersion());
        PrefsHelper.writeBoolean("ocr_authority_update_agree", true);
        dialog.dismiss();
        noticeDialog = null;
    }

    private void onNoticeCancel(DialogInterface dialog, int which) {
        // Unchecking stores ocr_authority_status as false through the switch listener. During a
        // policy update the switch is also made unclickable and the update consent is stored as
        // refused, so a later row tap reopens this dialog.
        recognizeSwitch.setChecked(false);
        if (PrivacyConfig.getInstance().isUpdate()) {
            recognizeSwitch.setClickable(false);
            PrefsHelper.writeBoolean("ocr_authority_update_agree", false);
        }
        dialog.dismiss();
        noticeDialog = null;
    }

    @KolunKeep
    public final void onBusEvent(OcrAppLoadCompleteEvent message) {
        postAppCountRefresh();
    }

    @KolunKeep
    public final void onBusEvent(OcrAppChangeEvent message) {
        postAppCountRefresh();
    }

    public final void postAppCountRefresh() {
        // Posting moves the TextView update onto the main looper whichever thread calls this.
        mainHandler.post(refreshAppCountTask);
    }

    /**
     * Records whether the finger moved beyond the touch slop, so that link clicks
     * at the end of a scroll gesture can be ignored.
     */
    public final void trackTouch(MotionEvent ev) {
        int action = ev.getAction();
        // Only DOWN and MOVE change state. UP and CANCEL leave the flag as the last MOVE set it,
        // which is what a span click at the end of the gesture reads.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                isTouchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each axis is checked on its own. With a slop of 16 px, a move of 20 px across
                // and 3 px down sets the flag, while 10 px on both axes does not.
                if (Math.abs(ev.getRawX() - touchDownX) > touchSlop
                        || Math.abs(ev.getRawY() - touchDownY) > touchSlop) {

                    isTouchMoved = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Advances one page and wraps at the end, and does not reschedule itself. The next run is
     * armed when the smooth scroll settles to idle in the page listener. With 3 pages, item 2 goes
     * to 0 and item 0 goes to 1. A null pager or adapter skips the step.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null) {
                return;
            }
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                return;
            }
            final int count = adapter.getCount();
            int currentItemIndex = viewPager.getCurrentItem();
            int nextItem = (currentItemIndex == count - 1) ? 0 : currentItemIndex + 1;
            // A smooth scroll passes through the settling state to idle, which is what triggers
            // scheduleAutoScroll again.
            viewPager.setCurrentItem(nextItem, true);
        }
    };

    public final void pauseLottieAnimations() {
        if (viewPager == null) {
            return;
        }
        // Walks every attached page view. Because the offscreen limit equals the page count, all
        // pages stay attached. Only a lottie container holding exactly one child is examined, and
        // only a running animation is paused, so it keeps its current frame.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewPager.getChildAt(i);
            FrameLayout lottieLayout = view.findViewById(R.id.guide_lottie_layout);
            if (lottieLayout.getChildCount() == 1) {
                View animation = lottieLayout.getChildAt(0);
                if (animation instanceof LottieAnimationView) {
                    LottieAnimationView lottieAnim = (LottieAnimationView) animation;
                    if (lottieAnim.isAnimating()) {
                        lottieAnim.pauseAnimation();
                    }
                }
            }
        }
    }

    /** Swaps the ViewPager's private scroller for one with its own interpolator. */
    public final void replaceViewPagerScroller() {
        try {
            // Reads ViewPager's private mScroller field by reflection. If the field is missing or
            // cannot be set, the exception is logged and the pager keeps its default scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    viewPager.getContext(),
                    new SmoothInterpolator());
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            Logger.error(TAG, "reflectViewpagerScroller e=", e);
        }
    }

    /**
     * Used from onDestroy. Unlike pauseLottieAnimations, it cancels each page's animation whether
     * or not it is running.
     */
    public final void cancelLottieAnimations() {
        if (viewPager == null) {
            return;
        }
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewPager.getChildAt(i);
            FrameLayout lottieLayout = view.findViewById(R.id.guide_lottie_layout);
            if (lottieLayout.getChildCount() == 1) {
                View animation = lottieLayout.getChildAt(0);
                if (animation instanceof LottieAnimationView) {
                    LottieAnimationView lottieAnim = (LottieAnimationView) animation;
                    lottieAnim.cancelAnimation();
                }
            }
        }
    }

    public final void showNoSupportDialog(@NonNull Context context) {
        // Returns while a dialog from an earlier call is still showing, so repeated taps or a
        // state restore do not stack dialogs.
        if (noSupportDialog != null && noSupportDialog.isShowing()) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        // Back and outside touches cannot close this dialog, so its button, which also clears the
        // field, is its only exit in this code.
        builder.setMessage(R.string.language_no_support_tip)
                .setPositiveButton(context.getString(R.string.know), (dialog, which) -> onNoSupportConfirm(dialog, which))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).create().show();
        // The builder's dialog is read only after create() has run, so the field holds the dialog
        // just shown.
        noSupportDialog = builder.dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void showNoticeDialog(@NonNull Context context) {
        // Same guard as the no-support dialog, so a tap, onResume and a restore cannot open two
        // consent dialogs.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_view, null);
        TextView tvFirst = view.findViewById(R.id.first_des);
        tvFirst.setText(R.string.notice_description_first);
        // The first paragraph scrolls inside its own view. The second uses link movement so its
        // spans are tappable.
        tvFirst.setMovementMethod(ScrollingMovementMethod.getInstance());
        secondDesView = view.findViewById(R.id.second_des);
        // The touch listener is attached before the text is set so that drags are tracked for the
        // spans built next.
        secondDesView.setOnTouchListener((v, event) -> onSecondDesTouch(v, event));
        // Passing true lets the link names switch to the alternate strings when the device
        // language is not in the configured list.
        secondDesView.setText(buildLinkedText(R.string.notice_description_sec, true));
        secondDesView.setMovementMethod(LinkMovementMethod.getInstance());
        // The title wording depends on whether a policy update is pending. The two buttons route
        // to onNoticeAgree and onNoticeCancel, and each of them clears the field.
        builder.setTitle(context.getString(PrivacyConfig.getInstance().isUpdate() ?
                        R.string.notice_for_user_update : R.string.notice_for_user))
                .setView(view)
                .setPositiveButton(context.getString(R.string.notice_agree), (dialog, which) -> onNoticeAgree(dialog, which))
                .setNegativeButton(context.getString(R.string.notice_cancel), (dialog, which) -> onNoticeCancel(dialog, which))
                .setCancelable(true)
                .setCanceledOnTouchOutside(false).create().show();
        // builder.dialog is read only after create(). The field always tracks the dialog just shown.
        noticeDialog = builder.dialog;
    }

    public final void updateLayoutForEntry() {
        ActionBar actionBar = getSupportActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            // Kept in the field for onResume and onAuthorityResult. With a null intent the flag
            // stays false and neither layout branch runs.
            isFromGesture = intent.getBooleanExtra("from_gesture_trigger", false);
            if (isFromGesture) {
                // Gesture entry: a larger top margin for the pager, the settings rows hidden, the
                // agree/reject area shown with its linked text, and the action bar hidden.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.anim_margin_top_gesture);
                viewPager.setLayoutParams(layoutParams);
                middleRl.setVisibility(View.GONE);
                bottomRl.setVisibility(View.VISIBLE);
                // Passing false keeps the primary privacy and protocol names whatever the device
                // language.
                clickContentView.setText(buildLinkedText(R.string.ocr_another_description, false));
                clickContentView.setMovementMethod(LinkMovementMethod.getInstance());
                if (actionBar != null) {
                    actionBar.hide();
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_content_text_margin_lr);
                viewPager.setLayoutParams(layoutParams);
                middleRl.setVisibility(View.VISIBLE);
                bottomRl.setVisibility(View.GONE);
                if (actionBar != null) {
                    actionBar.show();
                }
                // Compact styling touches only the settings rows, so it runs only on the normal
                // entry.
                applyCompactLayout();
            }
        }
    }

    public final void scheduleAutoScroll() {
        // Removing first keeps a single pending run. Each call restarts the full 4000 ms wait
        // rather than adding a second timer.
        mainHandler.removeCallbacks(autoScrollTask);
        mainHandler.postDelayed(autoScrollTask, 4000L);
    }

    public final void updateGuideAnimationsAt(int position) {
        if (viewPager == null) {
            return;
        }
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewPager.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                FrameLayout lottieLayout = view.findViewById(R.id.guide_lottie_layout);
                if (lottieLayout.getChildCount() == 1) {
                    View animation = lottieLayout.getChildAt(0);
                    if (animation instanceof LottieAnimationView) {
                        LottieAnimationView lottieAnim = (LottieAnimationView) animation;
                        // Each page view's Integer tag is compared with the position. The matching
                        // page plays and the others are reset to frame 0 so they start from the
                        // beginning when next shown. Views without an Integer tag are skipped.
                        if (position == ((Integer) tag)) {
                            lottieAnim.playAnimation();
                        } else {
                            lottieAnim.setProgress(0);
                        }
                    }
                }
            }
        }
    }

    public final void stopAutoScroll() {
        mainHandler.removeCallbacks(autoScrollTask);
    }

    public final void reportChannel() {
        // The gesture entry resolves to -1 and is not reported. Every other channel is logged as a
        // show event.
        int channelId = resolveChannelId();
        Logger.log(TAG, "channelId=" + channelId);
        if (channelId == -1) {
            return;
        }
        EventTracker.track("smart_assistant_screen_show",
                "channel", String.valueOf(channelId));
    }

    public final void initView() {
        setTitle(R.string.smart_recognize_title);
        setOverScrollBounceEffect((ScrollView) findViewById(R.id.smart_sv));
        viewPager = findViewById(R.id.guide_viewpager);
        guideAdapter = new GuideAdapter();
        descriptionView = findViewById(R.id.smart_description);
        viewPager.setAdapter(guideAdapter);
        // Keeping every page attached is what lets the animation loops reach all pages through
        // getChildCount.
        viewPager.setOffscreenPageLimit(guideAdapter.getCount());
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (Utils.isRtl()) {
            // Mirrors the pager for RTL. onPageScrolled compensates by negating the indicator
            // progress.
            viewPager.setRotationY(180f);
        }
        // Must run after viewPager is assigned, since the reflection writes into that instance.
        replaceViewPagerScroller();
        indicator = findViewById(R.id.indicator);
        // One indicator marker per guide page, driven by onPageScrolled.
        indicator.addMarkers(guideAdapter.getCount(), false);
        appCountView = findViewById(R.id.support_app_sub);
        middleRl = findViewById(R.id.smart_recognize_middle);
        bottomRl = findViewById(R.id.smart_recognize_bottom_rl);
        clickContentView = findViewById(R.id.click_content_rl);
        Button btCancel = findViewById(R.id.recognize_reject_bt);
        Button btAgree = findViewById(R.id.recognize_agree_bt);
        btCancel.setOnClickListener(this);
        btAgree.setOnClickListener(this);
        privacyRl = findViewById(R.id.smart_privacy_rl);
        appsRl = findViewById(R.id.smart_recognize_apps_rl);
        // The apps row logs "next" 0 and the privacy row logs "next" 1 before opening their
        // screens.
        appsRl.setOnClickListener(v -> {
            EventTracker.track("smart_assistant_screen_cl",
                    "next", String.valueOf(0));
            final Intent intent = new Intent(OCRSettingActivity.this,
                    AppSupportActivity.class);
            startActivity(intent);
        });
        privacyRl.setOnClickListener(view -> {
            EventTracker.track("smart_assistant_screen_cl",
                    "next", String.valueOf(1));
            final Intent intent = new Intent();
            intent.setClass(OCRSettingActivity.this, OcrPrivacyActivity.class);
            startActivity(intent);
        });
        // initSwitches must run before updateLayoutForEntry, because applyCompactLayout uses
        // recognizeRl and suggestionRl, which are assigned there.
        initSwitches();
        updateLayoutForEntry();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.recognize_reject_bt) {
            // During a policy update, a rejection also records the update consent as refused.
            if (PrivacyConfig.getInstance().isUpdate()) {
                PrefsHelper.writeBoolean("ocr_authority_update_agree", false);
            }
            // Consecutive rejections: the first and second store 1 and 2. The third shows the
            // toast, stores the current time and resets the count to 0, so a fourth starts again
            // at 1.
            int count = PrefsHelper.readInt("cancel_continuity_count", 0);
            count++;
            PrefsHelper.writeInt("cancel_continuity_count", count);
            if (count == 3) {
                Toast.makeText(ContextHolder.getContext(), R.string.third_count_toast,
                        Toast.LENGTH_SHORT).show();
                PrefsHelper.writeLong("cancel_continuity_third_time", System.currentTimeMillis());
                PrefsHelper.writeInt("cancel_continuity_count", 0);
            }
            EventTracker.track("smart_assistant_screen_guide_cl",
                    "button", String.valueOf(0));

            OCRAuthorityEvent authorityEvent = new OCRAuthorityEvent();
            authorityEvent.setAuthority(false);
            // finish() is requested before the event is sent, and both buttons follow this order.
            finish();
            EventBus.getDefault().send(authorityEvent);
        } else if (id == R.id.recognize_agree_bt) {
            // Agreeing clears the refusal counter and replaces the stored third-refusal time with
            // -1, then makes the same consent writes as onNoticeAgree.
            PrefsHelper.writeInt("cancel_continuity_count", 0);
            PrefsHelper.writeLong("cancel_continuity_third_time", -1L);
            PrefsHelper.writeBoolean("ocr_authority_agree", true);
            recognizeSwitch.setClickable(true);
            recognizeSwitch.setChecked(true);
            EventTracker.track("smart_assistant_screen_guide_cl",
                    "button", String.valueOf(1));
            PrefsHelper.writeInt("key_last_version", PrivacyConfig.getInstance().getLastVersion());
            PrefsHelper.writeBoolean("ocr_authority_update_agree", true);
            OCRAuthorityEvent authorityEvent = new OCRAuthorityEvent();
            authorityEvent.setAuthority(true);
            finish();
            EventBus.getDefault().send(authorityEvent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        // Without OCR support the activity finishes before any view is inflated. onResume and
        // onDestroy repeat this check so they do not touch the unset fields.
        if (!CommonUtils.isOcrSupported()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_smart_recognize);
        initView();
        // Read after initView but before any touch can reach the dialog, so trackTouch always
        // compares against the real slop.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // Registration pairs with the unregister in onDestroy, and only happens on the supported
        // path.
        EventBus.getDefault().register(this);
        reportChannel();
        WidgetRegistry.getInstance().refresh();
    }

    @Override
    public void onDestroy() {
        // The unsupported path never registered with the bus or built views, so only the
        // superclass teardown runs.
        if (!CommonUtils.isOcrSupported()) {
            super.onDestroy();
            return;
        }
        // Unregisters first so no bus event posts a refresh during teardown. Then animations are
        // cancelled, dialogs dismissed and both handler callbacks removed.
        EventBus.getDefault().unregister(this);
        cancelLottieAnimations();
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (noSupportDialog != null) {
            noSupportDialog.dismiss();
            noSupportDialog = null;
        }
        mainHandler.removeCallbacks(refreshAppCountTask);
        mainHandler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the timer and freezes animations while hidden. onResume plays the current page and
        // re-arms the timer.
        stopAutoScroll();
        pauseLottieAnimations();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reopens whichever dialogs onSaveInstanceState flagged as showing. Absent keys read as
        // false.
        if (savedInstanceState.getBoolean("isShowNoticeDialog")) {
            showNoticeDialog(this);
        }
        if (savedInstanceState.getBoolean("isShowNoSupportLan")) {
            showNoSupportDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CommonUtils.isOcrSupported()) {
            return;
        }
        // Plays only the current page's animation and starts the auto-scroll timer afresh after a
        // pause.
        int currentItem = viewPager.getCurrentItem();
        updateGuideAnimationsAt(currentItem);
        scheduleAutoScroll();
        postAppCountRefresh();
        // Re-reads both stored flags so the switches reflect changes made while the screen was
        // paused. A changed state also passes through the switch listeners.
        recognizeSwitch.setChecked(PrefsHelper.readBoolean("ocr_authority_status", false));
        suggestionSwitch.setChecked(PrefsHelper.readBoolean("ocr_suggestion_status", true));
        Logger.info(TAG, "isFromGesture=" + isFromGesture + "   isSupportLan=" + isSupportLan + " pos=" + currentItem);
        // The consent dialog is shown on resume only outside the gesture entry, with a supported
        // language, recognition enabled and a policy update pending.
        if (!isFromGesture && isSupportLan && PrefsHelper.readBoolean("ocr_authority_status", false) && PrivacyConfig.getInstance().isUpdate()) {
            showNoticeDialog(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a dialog that is still showing is flagged, and a cleared field counts as not
        // showing.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            outState.putBoolean("isShowNoticeDialog", true);
        }
        if (noSupportDialog != null && noSupportDialog.isShowing()) {
            outState.putBoolean("isShowNoSupportLan", true);
        }
    }

    /** Returns the channel the screen was opened from, or -1 when opened by the gesture. */
    public final int resolveChannelId() {
        // Checks run in order: gesture flag, then skill-card flag, then the referrer, so an intent
        // with both flags resolves to -1.
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("from_gesture_trigger", false)) {
            return -1;
        }
        if (intent != null && intent.getBooleanExtra("from_skill_card", false)) {
            return 1;
        }
        Uri uri = getReferrer();
        String referrer = uri == null ? "" : uri.toString();
        Logger.log(TAG, "referrer=" + referrer);
        // The own package is tested first. A referrer containing "com.android.settings" gives 3,
        // one containing "com.transsion.tips" gives 2, and a null referrer becomes an empty string
        // that matches none and gives 4.
        if (referrer.contains(getPackageName())) {
            return 0;
        } else if (referrer.contains("com.transsion.tips")) {
            return 2;
        } else if (referrer.contains("com.android.settings")) {
            return 3;
        } else {
            return 4;
        }
    }

    public final SpannableString buildLinkedText(@StringRes int resId, boolean isOcrPage) {
        // Both spans behave the same apart from the URL and title. They ignore a click that ended
        // a drag, do nothing for an empty URL, close the consent dialog, then open the page
        // through the result launcher so onAuthorityResult can reopen the dialog.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (isTouchMoved) {
                    secondDesView.invalidate();
                    return;
                }
                String webUrl = PrivacyConfig.getInstance().getPrivacyUrl();
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                    noticeDialog = null;
                }
                Intent intent = new Intent(OCRSettingActivity.this, CustomWebViewActivity.class);
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("title", getString(R.string.privacy_description));
                activityResultLauncher.launch(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default underline, while the color comes from the
                // ForegroundColorSpan set below.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (isTouchMoved) {
                    secondDesView.invalidate();
                    return;
                }
                String webUrl = PrivacyConfig.getInstance().getProtocolUrl();
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                    noticeDialog = null;
                }
                Intent intent = new Intent(OCRSettingActivity.this, CustomWebViewActivity.class);
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("title", getString(R.string.protocol_description));
                activityResultLauncher.launch(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        String privacy = getString(R.string.privacy_description);
        String protocol = getString(R.string.protocol_description);
        // Only the consent page (isOcrPage true) swaps to the alternate link names, and only when
        // the lowercase language code is absent from the configured list.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        if (isOcrPage && !PrivacyConfig.getInstance().getLanguages().contains(language)) {
            privacy = getString(R.string.privacy_description_other);
            protocol = getString(R.string.protocol_description_other);
        }
        // The string resource takes the privacy name and the protocol name as its two format
        // arguments, in that order.
        String content = getString(resId, privacy, protocol);
        // The first occurrence of each name is linked. Example: content "Read A and B" with
        // privacy "A" gives index 5 and end 6, so characters 5 to 6 are colored and clickable.
        int indexPrivacy = content.indexOf(privacy);
        int recognizePrivacy = indexPrivacy + privacy.length();
        SpannableString spannableString = new SpannableString(content);
        int linkColor = CardUtils.getLinkColor(this);
        // A name not found yields index -1 and is left as plain text instead of receiving a span.
        if (indexPrivacy >= 0 && recognizePrivacy <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(linkColor), indexPrivacy, recognizePrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacySpan, indexPrivacy, recognizePrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int indexProtocol = content.indexOf(protocol);
        int recognizeProtocol = indexProtocol + protocol.length();
        if (indexProtocol >= 0 && recognizeProtocol <= content.length()) {
            spannableString.setSpan(new ForegroundColorSpan(linkColor), indexProtocol, recognizeProtocol, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(protocolSpan, indexProtocol, recognizeProtocol, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final void applyCompactLayout() {
        // Only when the compact flag is set: the settings block loses its side margins, and each
        // row gets the pressed background and dimension-based padding.
        if (CommonUtils.isCompactLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) middleRl.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            middleRl.setLayoutParams(layoutParams);
            recognizeRl.setBackgroundResource(R.drawable.os_press_primary_bg);
            suggestionRl.setBackgroundResource(R.drawable.os_press_primary_bg);
            appsRl.setBackgroundResource(R.drawable.os_press_primary_bg);
            privacyRl.setBackgroundResource(R.drawable.os_press_primary_bg);
            int lrMargin = (int) ContextHolder.getContext().getResources().getDimension(R.dimen.common_dp_24);
            int tbMargin = (int) ContextHolder.getContext().getResources().getDimension(R.dimen.common_dp_15);
            recognizeRl.setPadding(lrMargin, tbMargin, lrMargin, tbMargin);
            suggestionRl.setPadding(lrMargin, tbMargin, lrMargin, tbMargin);
            appsRl.setPadding(lrMargin, tbMargin, lrMargin, tbMargin);
            // The privacy row keeps the side padding but has no top or bottom padding.
            privacyRl.setPadding(lrMargin, 0, lrMargin, 0);
        }
    }

    public final void initSwitches() {
        recognizeSwitch = findViewById(R.id.recognize_switch);
        // Sets the initial state before attaching the listener, so the first assignment does not
        // persist or log anything.
        boolean switchEnable = PrefsHelper.readBoolean("ocr_authority_status", false);
        recognizeSwitch.setChecked(switchEnable);
        recognizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefsHelper.writeBoolean("ocr_authority_status", isChecked);
            Bundle bundle = new Bundle();
            bundle.putString("switch", String.valueOf(isChecked ? 1 : 0));
            bundle.putString("entry", String.valueOf(0));
            EventTracker.track("smart_assistant_screen_cl", bundle);
        });
        suggestionSwitch = findViewById(R.id.suggestion_switch);
        suggestionSwitch.setChecked(PrefsHelper.readBoolean("ocr_suggestion_status", true));
        suggestionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> handleSuggestionSwitch(buttonView, isChecked));
        recognizeRl = findViewById(R.id.smart_recognize_rl);
        // The language support is computed here once per creation and not re-read on resume.
        isSupportLan = LanguageChecker.isSupported();
        recognizeRl.setOnClickListener(v -> onRecognizeRowClick(v));
        suggestionRl = findViewById(R.id.smart_suggestion_rl);
        suggestionRl.setOnClickListener(v -> onSuggestionRowClick(v));
    }
}
