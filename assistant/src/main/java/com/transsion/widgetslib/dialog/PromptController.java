/*
 * Builds and wires the content of a prompt dialog anchored to the bottom of a caller-supplied
 * Window. Callers first record content through setters for title, icon, message, custom view, list
 * variants and buttons; these mostly inflate views and store state. installContent then makes the
 * root container the window content and runs setupView. setupView arranges title, message, list
 * and custom view inside a RelativeLayout, then inflates a horizontal or vertical button row.
 * Button clicks and outside touches become Messages that ButtonHandler turns into listener calls
 * or dismissals. List dialogs share selection state with ContentAdapter through the public
 * mCheckedItem and mCheckedItems fields, which the adapter reaches through a weak reference.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.adapter.RecyclerAdapter;
import com.transsion.widgetslib.drawable.OSCheckedDrawable;
import com.transsion.widgetslib.drawable.OSRadioDrawable;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.damping.DampingLayout;
import com.transsion.widgetslib.view.damping.OSScrollbarLayout;
import com.transsion.widgetslib.widget.timepicker.OSDateTimePicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ResourceCompat;
import unnamed.OverScrollHelper;
import unnamed.OverScrollListener;
import unnamed.Logger;
import unnamed.OverScrollUtils;

public final class PromptController {
    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;
    /**
     * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that constructs the controller. Click and dismiss messages sent to it are delivered on that
     * thread.
     */
    private final Handler mHandler;

    /**
     * Root view, inflated once in the constructor. Its touch listener returns true for every
     * event, so touches it receives never fall through to views behind it.
     */
    private final FrameLayout mView;
    /**
     * Wrapper around the custom view. It stays null until setView or setSingleChecked supplies
     * content, and setupView treats non-null as meaning a custom view is present.
     */
    private FrameLayout mFrameContainer;

    private final LayoutInflater mInflater;
    private final RelativeLayout mContainer;
    private final LinearLayout mBtnLayout;
    private LinearLayout mTitleView;
    private DampingLayout mScrollMessageView;
    /**
     * Holds a ListView when one of the ListAdapter overloads was used, and a RecyclerView for
     * every other list setter. Code that needs ListView behaviour checks the type first.
     */
    private View mListView;
    /**
     * setupButtons recomputes this from mForceButtonVertical on each call, and
     * calculateAndUpdateLayout can only turn it on. The forced flag is the only input that carries
     * over between setups.
     */
    private boolean mIsButtonVertical = false;
    private boolean mForceButtonVertical = false;
    /**
     * Set only by setButton, and only when the button text is non-empty. They decide which buttons
     * are shown, how many are counted and how high the button area is.
     */
    private boolean mHasPositiveButton;
    private boolean mHasNegativeButton;
    private boolean mHasNeutralButton;

    private Button mButtonNegative;
    private Button mButtonPositive;
    private Button mButtonNeutral;
    /**
     * Template messages, either passed in or built from a listener in setButton. Each click sends
     * a copy made with Message.obtain, so the stored template stays reusable for later clicks.
     */
    private Message mButtonPositiveMessage;
    private Message mButtonNegativeMessage;
    private Message mButtonNeutralMessage;
    private Drawable mIcon;
    private boolean mCancelable;
    private boolean mCancelOutSide;
    private boolean mPositiveButtonEnable = true;
    private CharSequence mButtonPositiveText = null;
    private CharSequence mButtonNegativeText = null;
    private CharSequence mButtonNeutralText = null;
    private boolean mAutoDismiss = true;
    private boolean mIsAlert;
    private boolean mIsInputDialog = false;
    private boolean mIsAppDialogFragment = false;
    /**
     * Bottom margin given to the content container when no button is set; it is 0 unless
     * setNoBtnBottomInsets changes it.
     */
    private int mNoBtnBottomInsets;

    private View dividerView;

    /**
     * Set only by setSingleChecked. While it exists, the positive button's enabled state follows
     * its checked state instead of mPositiveButtonEnable.
     */
    private CheckedTextView mCheckedView;
    /**
     * Public so that ContentAdapter can read and toggle entries directly. Multi-choice arrays get
     * filled by dealCheckItems.
     */
    public boolean[] mCheckedItems;
    /**
     * Single-choice selection index, read and written by ContentAdapter. -1 means nothing
     * selected, and getCheckedItemCount then reports 0.
     */
    public int mCheckedItem = -1;

    private ContentAdapter mContentAdapter;


    /**
     * Requests FEATURE_NO_TITLE here because Window only accepts feature requests before content
     * is set. The controller must therefore exist before installContent calls setContentView.
     */
    public PromptController(Context context,
                            DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
        mHandler = new ButtonHandler(di);
        mInflater = LayoutInflater.from(mContext);
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setGravity(Gravity.BOTTOM);
        mView = (FrameLayout) mInflater.inflate(R.layout.os_prompt_dialog_container, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A dismiss message is posted only when the dialog is both cancelable and
                // cancelable on outside touch, and shouldCloseOnTouch matches the event.
                if (mCancelable && mCancelOutSide && shouldCloseOnTouch(mContext, event)) {
                    mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
                }
                return true;
            }
        });
        mContainer = mView.findViewById(R.id.mContainer);
        mBtnLayout = mView.findViewById(R.id.btnLayout);
    }

    /**
     * Matches either ACTION_OUTSIDE, or an ACTION_UP whose point lies beyond the decor view's
     * bounds by more than the window touch slop. Down and move events never match, so a dismiss
     * happens at most once per gesture release.
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        final boolean eventInside = event.getAction() == MotionEvent.ACTION_UP
                && isOutOfBounds(context, event, mWindow.getDecorView());
        final boolean outsideTouch = event.getAction() == MotionEvent.ACTION_OUTSIDE;
        return eventInside || outsideTouch;
    }

    /**
     * The slop widens the accepted area on every side. Example: slop 16 px and a decor view 1080 x
     * 800 px. x = -10 is still inside, while x = -17 or y = 817 counts as outside, because -17 <
     * -16 and 817 > 800 + 16.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event, View window) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        return (x < -slop) || (y < -slop) || (x > (window.getWidth() + slop))
                || (y > (window.getHeight() + slop));
    }

    // Logs the current size of the dialog container.
    private void logDialogSize() {
        Logger.log("widgetslib.Utils", "dialog width: " + mView.getWidth() + ", height: " + mView.getHeight());
    }

    /**
     * Starts by clearing both the content container and the button layout, so each call rebuilds
     * from the current state without duplicating children. Only pieces whose setters created a
     * view take part. Message and list are added first, then the custom view, then the title, and
     * the buttons last, because their height sets the container's bottom margin.
     */
    private void setupView() {
        mContainer.removeAllViews();
        mBtnLayout.removeAllViews();
        boolean hasTitle = mTitleView != null;
        boolean hasMessage = mScrollMessageView != null;
        boolean hasCustomView = mFrameContainer != null;
        boolean hasList = mListView != null;
        if (hasTitle) {
            // The title gets a fixed id so the BELOW rules built by the layout-param helpers can
            // anchor content to it.
            mTitleView.setBackgroundColor(ResourceCompat.getColor(mContext, R.color.os_altitude_secondary_color));
            mTitleView.setId(R.id.os_module_dialog_damping_layout_title);
        }
        // Input dialogs with the message at the bottom skip this branch; their message is added
        // later, below the custom view.
        if (hasMessage && !isBottomMsgInputDialog()) {
            if (hasTitle) {
                // With a title the message gets top padding. Without a title but with a custom
                // view below, it gets bottom padding instead. Otherwise all padding is cleared.
                mScrollMessageView.setPadding(0, (int) mContext.getResources().getDimension(
                        R.dimen.os_dialog_message_padding_top), 0, 0);
            } else {
                if (hasCustomView) {
                    mScrollMessageView.setPadding(0, 0, 0, (int) mContext.getResources().getDimension(
                            R.dimen.os_dialog_message_padding_bottom));
                } else {
                    mScrollMessageView.setPadding(0, 0, 0, 0);
                }
            }
            if (hasTitle) {
                mContainer.addView(mScrollMessageView, getLayoutParamsContentLayout());
            } else {
                mContainer.addView(mScrollMessageView);
            }
        }
        // A list is shown only when there is no message. The list's parent view from the inflated
        // list layout is added, not the list itself, so any wrapper such as the scrollbar layout
        // comes along.
        if (hasList && !hasMessage) {
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (hasTitle) {
                mContainer.addView(parent, getLayoutParamsContentLayout());
            } else {
                mContainer.addView(parent);
            }
        }
        if (hasList && hasTitle){
            TextView tvTitle = getTitleView();
            if (tvTitle != null){
                // List dialogs with a title give the title horizontal and bottom padding from
                // dimensions. If no button exists at all, the container also gets a bottom padding
                // so the last row does not touch the edge.
                tvTitle.setPaddingRelative((int) mContext.getResources().getDimension(
                        R.dimen.os_dialog_padding_left_right), 0,
                        (int) mContext.getResources().getDimension(
                                R.dimen.os_dialog_title_padding_end),
                        (int) mContext.getResources().getDimension(
                                R.dimen.os_dialog_title_padding_bottom));

                if (!mHasPositiveButton && !mHasNegativeButton && !mHasNeutralButton){
                    mContainer.setPadding(0, 0, 0,
                            (int) mContext.getResources().getDimension(
                                    R.dimen.os_list_dialog_margin_bottom));
                }
            }
        }
        // A list without a title fills the container with no padding.
        if (hasList && !hasTitle){
            mContainer.setPadding(0,0,0,0);
        }
        if (hasCustomView) {
            if (hasMessage) {
                // With a message present, the message is set to wrap its content so that space
                // remains for the custom view placed after it.
                RelativeLayout.LayoutParams relativeParams =
                        (RelativeLayout.LayoutParams) mScrollMessageView.getLayoutParams();
                relativeParams.height = LayoutParams.WRAP_CONTENT;
                mScrollMessageView.setLayoutParams(relativeParams);
            } else if (hasList && mContainer.indexOfChild((ViewGroup)mListView.getParent()) != -1) {
                RelativeLayout.LayoutParams relativeParams =
                        (RelativeLayout.LayoutParams) mFrameContainer.getLayoutParams();
                relativeParams.height = LayoutParams.WRAP_CONTENT;
                relativeParams.addRule(RelativeLayout.BELOW, R.id.os_damp_list_view_parent);
                mFrameContainer.setLayoutParams(relativeParams);
            }
            if (hasMessage){
                // Bottom-message input dialogs put the custom view under the title and the message
                // under the custom view. An elevation of -1 puts the message below siblings at the
                // default elevation of 0 in drawing order.
                if (isBottomMsgInputDialog()) {
                    mContainer.addView(mFrameContainer, getLayoutParamsCustomLayoutBelowTitle());
                    mFrameContainer.setBackgroundColor(ResourceCompat.getColor(mContext, R.color.os_altitude_secondary_color));
                    mContainer.addView(mScrollMessageView, getLayoutParamsCustomMessage());
                    mScrollMessageView.setElevation(-1);
                } else {
                    mFrameContainer.setBackgroundColor(ResourceCompat.getColor(mContext, R.color.os_altitude_secondary_color));
                    mContainer.addView(mFrameContainer, getLayoutParamsCustomLayout());
                }
            } else if (hasList) {
                final ViewGroup parent = (ViewGroup) mListView.getParent();
                // Posted so that heights are read after the first layout pass. If the list is
                // taller than its parent, or the custom view came out shorter than the height
                // recorded in setView, the custom view is pinned to the container bottom. The list
                // parent is then limited to the space between the title and the custom view.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parent.getHeight() < mListView.getHeight() || (mFrameContainerTrueHeight > 0 && mFrameContainer.getHeight() < mFrameContainerTrueHeight)) {
                            RelativeLayout.LayoutParams relativeParams =
                                    (RelativeLayout.LayoutParams) mFrameContainer.getLayoutParams();
                            relativeParams.removeRule(RelativeLayout.BELOW);
                            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            mFrameContainer.setLayoutParams(relativeParams);
                            RelativeLayout.LayoutParams parentParams =
                                    (RelativeLayout.LayoutParams) parent.getLayoutParams();
                            relativeParams.removeRule(RelativeLayout.BELOW);
                            parentParams.addRule(RelativeLayout.BELOW,
                                    R.id.os_module_dialog_damping_layout_title);
                            parentParams.addRule(RelativeLayout.ABOVE, R.id.os_module_dialog_custom_view);
                            parent.setLayoutParams(parentParams);
                        }
                    }
                });
                mFrameContainer.setBackgroundColor(ResourceCompat.getColor(mContext, R.color.os_altitude_secondary_color));
                mContainer.addView(mFrameContainer);
            } else {
                // A custom view on its own, with no message and no list, goes directly below the
                // title.
                mContainer.addView(mFrameContainer, getLayoutParamsContentLayout());
            }
        }
        if (hasTitle && mContainer.indexOfChild(mTitleView) == -1) {
            // The title is added after the content that refers to it. This works because
            // RelativeLayout resolves its rules by id, not by child order.
            mContainer.addView(mTitleView, getLayoutParamsTitleLayout());
        }
        setupButtons(hasCustomView);
    }

    private boolean isBottomMsgInputDialog() {
        // A position of 1 passed to setInputMessagePosition moves the message under the custom
        // view. The setting has no effect unless setIsInputDialog(true) was called.
        return mIsInputDialog && mInputMessagePosition == 1;
    }

    /**
     * Picks the longest label by character count, not by drawn width; ties go to the later
     * argument because of >=. It measures that label at the button text size and goes vertical
     * when the width exceeds one button's share of the screen. It then inflates the chosen button
     * layout and fills it through setBtnHeight.
     */
    private void calculateAndUpdateLayout(String... btnTextArr) {
        // deal with button text
        String longerText = "";
        int longerLength = 0;
        for (String text: btnTextArr){
            if (text.length() >= longerLength){
                longerLength =text.length();
                longerText = text;
            }
        }
        Paint textPaint = new Paint();
        textPaint.setTextSize(mContext.getResources().getDimensionPixelSize
                (R.dimen.os_dialog_button_text_size));
        float longestTextWidth = textPaint.measureText(longerText);
        int btnPaddingForBothSide = mContext.getResources().getDimensionPixelSize
                (R.dimen.os_dialog_padding_left_right) * 2;
        int btns = countButtons();
        // Zero buttons skips the check and avoids a division by zero. Example: screen 1080 px, 16
        // dp = 48 px at density 3, side padding 24 px (48 per button), two buttons. (1080 - 96 -
        // 96) / 2 = 444 px, so a label wider than 444 px switches to the vertical layout.
        if (btns > 0){
            mIsButtonVertical = mIsButtonVertical || longestTextWidth > (Utils.getScreenWidth(mContext)
                    - Utils.dp2px(mContext, 16) * 2 - btns * btnPaddingForBothSide) / btns;
        }
        // set layout
        int id = mIsButtonVertical ? R.layout.os_prompt_dialog_buttons_vertical
                : R.layout.os_prompt_dialog_buttons_horizontal;
        // Inflated with attachToRoot false so that setBtnHeight can configure it before adding it
        // to mBtnLayout.
        buttonsView = mInflater.inflate(id, mBtnLayout, false);
        dividerView = buttonsView.findViewById(R.id.view_divider);
        mButtonPositive = buttonsView.findViewById(R.id.btn_positive);
        mButtonNegative = buttonsView.findViewById(R.id.btn_negative);
        mButtonNeutral = buttonsView.findViewById(R.id.btn_neutral);
        setBtnHeight();
    }

    private View buttonsView;

    /**
     * Counts through a nested chain: positive alone gives 1, positive and negative give 2, and all
     * three give 3.
     */
    private int countButtons(){
        int buttonCount = 0;
        if (mHasPositiveButton) {
            if (mHasNegativeButton) {
                if (mHasNeutralButton) {
                    buttonCount = 3;
                } else {
                    buttonCount = 2;
                }
            } else {
                buttonCount = 1;
            }
        }
        return buttonCount;
    }


    /**
     * With no buttons, only the no-button bottom margin is applied and no button layout is
     * inflated, so getButton keeps returning what it held before. The flag starts from the forced
     * value. A custom view holding a visible text editor forces horizontal buttons, and
     * Utils.isSecondHome then forces vertical over both. Null labels become empty strings before
     * they are measured.
     */
    private void setupButtons(boolean hasCustomView) {
        if (!mHasPositiveButton && !mHasNegativeButton && !mHasNeutralButton) {
            noButtonInsets();
            return;
        }
        mIsButtonVertical = mForceButtonVertical;
        if (hasCustomView){
            if (canTextInput(mFrameContainer)){
                mIsButtonVertical = false;
            }
        }
        if (Utils.isSecondHome(mContext)) {
            mIsButtonVertical = true;
        }
        String btnTextPos = mButtonPositiveText != null ? mButtonPositiveText.toString() : "";
        String btnTextNe = mButtonNegativeText != null ? mButtonNegativeText.toString() : "";
        String btnTextNu = mButtonNeutralText != null ? mButtonNeutralText.toString() : "";
        calculateAndUpdateLayout(btnTextPos, btnTextNe, btnTextNu);
    }

    /**
     * Besides computing the height, this fills labels, click listeners, enabled state and colours,
     * and hides absent buttons. Horizontal rows use one fixed height. Vertical ones add one row
     * height per present button; for example, a 48 px row with positive and negative buttons gives
     * 96 px. That height becomes the container's bottom margin, which keeps content clear of the
     * buttons.
     */
    private void setBtnHeight() {
        if (haveHorPNOnly()) {
            // The divider appears only between a horizontal positive and negative pair.
            if (null != dividerView) {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
        if (mHasPositiveButton) {
            mButtonPositive.setText(mButtonPositiveText);
            setBtnTextExceedSize(mButtonPositive);
            mButtonPositive.setOnClickListener(mButtonListener);
            if (mCheckedView != null) {
                mButtonPositive.setEnabled(mCheckedView.isChecked());
            } else {
                mButtonPositive.setEnabled(mPositiveButtonEnable);
            }
            if (mIsAlert) {
                mButtonPositive.setTextColor(ResourceCompat.getColor(mContext, R.color.os_dialog_positive_btn_alert_color));
            }
        } else {
            mButtonPositive.setVisibility(View.GONE);
        }
        if (mHasNegativeButton) {
            mButtonNegative.setText(mButtonNegativeText);
            setBtnTextExceedSize(mButtonNegative);
            mButtonNegative.setOnClickListener(mButtonListener);
        } else {
            mButtonNegative.setVisibility(View.GONE);
        }
        if (mHasNeutralButton) {
            mButtonNeutral.setText(mButtonNeutralText);
            setBtnTextExceedSize(mButtonNeutral);
            mButtonNeutral.setOnClickListener(mButtonListener);
        } else {
            mButtonNeutral.setVisibility(View.GONE);
        }
        // In a vertical layout with all three buttons, the negative button uses the positive
        // button's text colour list.
        if (mIsButtonVertical
                && (mHasPositiveButton && mHasNegativeButton && mHasNeutralButton)) {
            mButtonNegative.setTextColor(ResourceCompat.getColorStateList(mContext, R.color.os_dialog_positive_btn_text_color));
        }
        mBtnLayout.addView(buttonsView);
        int btnHeight = (int) mContext.getResources().getDimension(R.dimen.os_dialog_button_height);
        if (mIsButtonVertical) {
            int rowHeight = (int) mContext.getResources().getDimension(R.dimen.os_dialog_button_height_vertical);
            btnHeight = (mHasPositiveButton ? rowHeight : 0)
                    + (mHasNegativeButton ? rowHeight : 0)
                    + (mHasNeutralButton ? rowHeight : 0);
        }
        if (mContainer != null) {
            // Input dialogs reserve exactly the button height. Other dialogs add a spacing
            // dimension, and in vertical layouts also the button bottom margin.
            if (mIsInputDialog) {
                ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).setMargins(0, 0, 0, btnHeight);
            } else {
                int btnLayoutBottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.os_dialog_button_margin_bottom);
                int spaceBetweenContentAndButton = mContext.getResources().getDimensionPixelSize(R.dimen.os_space050);
                if (mIsButtonVertical){
                    spaceBetweenContentAndButton += btnLayoutBottomMargin;
                }
                ((FrameLayout.LayoutParams) mContainer.getLayoutParams())
                        .setMargins(0, 0, 0, btnHeight + spaceBetweenContentAndButton);
            }
        }
    }

    private void setBtnTextExceedSize(final Button button) {
        button.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Layout layout = button.getLayout();
                        if (layout.getEllipsisCount(0) > 0) {
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.os_fontsize_h3));
                        }
                    }
                });
    }

    private boolean haveHorPNOnly() {
        // True only for a horizontal row that has exactly a positive and a negative button.
        return !mIsButtonVertical && mHasPositiveButton && mHasNegativeButton && !mHasNeutralButton;
    }

    private void noButtonInsets() {
        ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).setMargins(0, 0, 0, mNoBtnBottomInsets);
    }

    /**
     * Walks the view tree depth first, children from last to first, and returns on the first text
     * editor found. The root is tested whatever its visibility, but a child and its subtree are
     * examined only while that child is VISIBLE.
     */
    public static boolean canTextInput(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View child = vg.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && canTextInput(child)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPickView(View v) {
        // Same walk as canTextInput but looks for an OSDateTimePicker, and here the root itself
        // must also be VISIBLE to match.
        if (v.getVisibility() == View.VISIBLE && v instanceof OSDateTimePicker) {
            return true;
        }
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View child = vg.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && hasPickView(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for an unknown constant, and before installContent has inflated the button
     * layout.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
        }
        return null;
    }

    private final View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the template rather than sending it, because a sent Message is recycled after
            // delivery. When both messages target mHandler, the click callback is queued before
            // the auto-dismiss and so runs first.
            final Message m;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            } else {
                m = null;
            }
            if (m != null) {
                m.sendToTarget();
            }
            if (mAutoDismiss) {
                mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
            }
        }
    };

    /**
     * Turns messages into calls. Button codes carry a DialogInterface.OnClickListener in obj, and
     * the dismiss code carries the dialog itself. The dialog is held weakly, so a listener can
     * receive null once the dialog has been collected.
     */
    public static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;
        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Failures, such as an obj of the wrong type, are printed and swallowed so the handler
            // keeps running.
            try {
                switch (msg.what) {
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                        break;
                    case MSG_DISMISS_DIALOG:
                        ((DialogInterface) msg.obj).dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A layout id takes precedence when both arguments are given, and passing 0 with null leaves
     * any earlier custom view in place. The content is wrapped in its own FrameLayout. measure(0,
     * 0) uses UNSPECIFIED in both directions and yields the unconstrained height. setupView's
     * post-layout check compares against that height.
     */
    public void setView(int layoutResId, View view) {
        if (layoutResId != 0 || view != null) {
            mFrameContainer = (FrameLayout) mInflater.inflate(R.layout.os_prompt_dialog_view, mContainer, false);
            if (layoutResId != 0) {
                mFrameContainer.addView(mInflater.inflate(layoutResId, mFrameContainer, false));
            } else {
                mFrameContainer.addView(view);
            }
            mFrameContainerTrueHeight = mFrameContainer.getMeasuredHeight();
            if (mFrameContainerTrueHeight == 0) {
                mFrameContainer.measure(0, 0);
                mFrameContainerTrueHeight = mFrameContainer.getMeasuredHeight();
            }
        }
    }

    /**
     * Unconstrained height recorded by setView; 0 means no measurement was taken.
     */
    private int mFrameContainerTrueHeight;
    /**
     * Read only by isBottomMsgInputDialog.
     */
    private int mInputMessagePosition;


    public TextView getTitleView() {
        return mTitleView != null ? mTitleView.findViewById(R.id.text_title) : null;
    }

    /**
     * Empty or null titles are ignored. An existing title layout is reused, so an icon or top
     * title set earlier is kept.
     */
    public void setTitleView(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            if (mTitleView == null) {
                mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            }
            TextView tvTitle = mTitleView.findViewById(R.id.text_title);
            tvTitle.setText(title);
        }
    }

    /**
     * With a title layout already present, any text, even empty, is written to it. Without one,
     * creation goes through setTitleView, which ignores empty text.
     */
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            TextView tvTitle = mTitleView.findViewById(R.id.text_title);
            tvTitle.setText(title);
        } else {
            setTitleView(title);
        }
    }

    /**
     * Makes the secondary top-title text visible, coloured from the os_text_info theme attribute
     * with a fallback colour. Creating the title layout here also makes setupView show the title
     * area.
     */
    public void setTopTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            if (mTitleView == null) {
                mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            }
            TextView tvTopTitle = mTitleView.findViewById(R.id.text_top_title);
            tvTopTitle.setTextColor(Utils.getAttrColor(mContext, R.attr.os_text_info,R.color.os_text_info_hios));
            tvTopTitle.setVisibility(View.VISIBLE);
            tvTopTitle.setText(title);

        }
    }


    /**
     * Each non-empty message inflates a fresh message layout that replaces the previous one. An
     * empty message leaves the old one in place.
     */
    public void setMessageView(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            mScrollMessageView = (DampingLayout) mInflater.inflate(R.layout.os_prompt_dialog_message, mContainer, false);
            TextView tvMessage = mScrollMessageView.findViewById(R.id.text_message);
            tvMessage.setText(message);
        }
    }


    public void setIcon(Drawable d) {
        // Skipped only when both the new icon and the current one are null. Passing null after an
        // icon still runs and clears the image.
        if (mIcon != d || d != null) {
            if (mTitleView == null) {
                mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            }
            setIconContent(d);
            mIcon = d;
        }
    }

    /**
     * The icon is made visible, and the title's top and bottom padding are reset to 0 while its
     * start and end come from dimensions.
     */
    private void setIconContent(Drawable d) {
        ImageView iconImg = mTitleView.findViewById(R.id.iconImg);
        TextView tvTitle = mTitleView.findViewById(R.id.text_title);
        if(iconImg!=null){
            iconImg.setVisibility(View.VISIBLE);
            iconImg.setImageDrawable(d);
        }
        if(tvTitle!=null){
            tvTitle.setPadding((int)mContext.getResources().getDimension(R.dimen.os_dialog_title_padding_bottom),0,
                    (int)mContext.getResources().getDimension(R.dimen.os_dialog_title_padding_end),0);
        }
    }


    /**
     * Same pattern as setTitle. An existing message view takes any text, while creating one
     * requires non-empty text.
     */
    public void setMessage(CharSequence message) {
        if (mScrollMessageView != null) {
            TextView tvMessage = mScrollMessageView.findViewById(R.id.text_message);
            tvMessage.setText(message);
        } else {
            setMessageView(message);
        }
    }

    /**
     * Changes only the root's top padding and keeps the other three sides.
     */
    public void setPromptDialogPaddingTop(int top) {
        final FrameLayout view = mView;
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * setupView runs only here and reads the stored state once, so all content setters must be
     * called before this. Content supplied afterwards is not placed in the layout.
     */
    public void installContent() {
        mWindow.setContentView(mView);
        mWindow.setWindowAnimations(R.style.OsInputDialogAnimStyle);
        setupView();
    }


    /**
     * Empty text ignores the call entirely, so the button stays absent. An explicit msg takes
     * precedence. Otherwise a listener is wrapped in a handler message whose what is the button
     * constant, which ButtonHandler dispatches. Calling again for the same button replaces its
     * text and message, and an unknown constant throws.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {
        if (TextUtils.isEmpty(text)){
            return;
        }
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                mHasPositiveButton = true;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                mHasNegativeButton = true;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                mHasNeutralButton = true;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Full width, wrapping its height, directly below the title.
     */
    private RelativeLayout.LayoutParams getLayoutParamsContentLayout() {
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_title);
        return p;
    }

    /**
     * Pins the title to the top of the container.
     */
    private RelativeLayout.LayoutParams getLayoutParamsTitleLayout() {
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return p;
    }

    /**
     * Places the custom view below the view with id os_module_dialog_damping_layout_content.
     */
    private RelativeLayout.LayoutParams getLayoutParamsCustomLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_content);
        return params;
    }

    /**
     * Places the message below the custom view, with top and bottom margins taken from the
     * input-message dimensions.
     */
    private RelativeLayout.LayoutParams getLayoutParamsCustomMessage() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_custom_view);
        p.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.os_dialog_input_message_margin_top);
        p.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.os_dialog_input_message_margin_bottom);
        return p;
    }

    private RelativeLayout.LayoutParams getLayoutParamsCustomLayoutBelowTitle() {
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_title);

        return p;
    }

    /**
     * True for dialogs flagged as input dialogs, or when either the content container or the
     * custom view holds a visible text editor, as found by canTextInput.
     */
    public boolean haveInputAbility() {
        if (mIsInputDialog
                || mContainer != null && canTextInput(mContainer)
                || mFrameContainer != null && canTextInput(mFrameContainer)) {
            return true;
        }
        return false;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return mCancelOutSide;
    }

    public void setCancelable(boolean canCanceledable) {
        mCancelable = canCanceledable;
    }

    public void setCanceledOnTouchOutside(boolean touchOutSideCancancelable) {
        mCancelOutSide = touchOutSideCancancelable;
    }

    /**
     * Plain list: a tap reports the position and then dismisses. With a null listener, taps do
     * nothing and the dialog stays open.
     */
    public void setList(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                    mDialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * Single choice never dismisses on tap. The ListView's own single choice mode tracks the
     * checked row, and the positive button state is refreshed after the listener runs.
     */
    public void setSingleChoiceList(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        View listView = generateListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                }
                setListPositiveButtonStatus();
            }
        });
        mListView = listView;
        if (listView instanceof ListView) {
            ((ListView) listView).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    /**
     * RecyclerView version of the plain list; a tap reports the position and dismisses only when a
     * listener was given.
     */
    public void setList(RecyclerView.Adapter<?> adapter, final DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                    mDialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * The tap is reported first, then ContentAdapter moves the selection, then the positive button
     * state is refreshed.
     */
    public void setSingleChoiceList(RecyclerView.Adapter<?> adapter, final DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                }
                if (mContentAdapter != null){
                    mContentAdapter.setSelectedPst(position);
                }
                setListPositiveButtonStatus();
            }
        });

    }



    /**
     * Acts only when the positive button started disabled. It then enables the button while at
     * least one item is checked. The count comes from ContentAdapter when one is in use, otherwise
     * from a ListView's own checked state.
     */
    private void setListPositiveButtonStatus() {
        if (!mPositiveButtonEnable && mButtonPositive != null && mListView != null) {
            if (mContentAdapter != null){
                mButtonPositive.setEnabled((mContentAdapter.getCheckedItemCount() > 0));
            } else {
                if (mListView instanceof ListView) {
                    mButtonPositive.setEnabled(((ListView) mListView).getCheckedItemCount() > 0);
                }
            }
        }
    }

    public void setList(CharSequence items[], DialogInterface.OnClickListener listener) {
        // Arrays.asList gives a fixed-size list backed by the caller's array.
        List<CharSequence> dataList = Arrays.asList(items);
        setList(new ContentAdapter(dataList), listener);
    }

    /**
     * Reads the named column from the cursor's current position to its end, and leaves closing the
     * cursor to the caller. Any failure, such as a missing column, is printed and no list is set.
     */
    public void setList(Cursor cursor, String column, DialogInterface.OnClickListener listener) {
        try {
            List<CharSequence> items = new ArrayList<>();
            while (cursor.moveToNext()){
                items.add(cursor.getString(cursor.getColumnIndex(column)));
            }
            setList(new ContentAdapter(items), listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMultiChoiceList(CharSequence items[], boolean checked[], DialogInterface.OnMultiChoiceClickListener listener) {
        // The checked flags are normalised into mCheckedItems first, so the adapter can index them
        // by item position.
        dealCheckItems(items, checked);
        List<CharSequence> dataList = Arrays.asList(items);
        setMultiChoiceList(new ContentAdapter(dataList, ListView.CHOICE_MODE_MULTIPLE), listener);
    }

    /**
     * Items are read from the column named by values. Failures are printed and leave no list set.
     */
    public void setMultiChoiceList(Cursor cursor, String values, String columnName, DialogInterface.OnMultiChoiceClickListener listener) {
        try {
            List<CharSequence> items = new ArrayList<>();
            while (cursor.moveToNext()){
                items.add(cursor.getString(cursor.getColumnIndex(values)));
            }
            setMultiChoiceList(new ContentAdapter(items, ListView.CHOICE_MODE_MULTIPLE), listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setSingleChoiceList(CharSequence items[], DialogInterface.OnClickListener listener) {
        List<CharSequence> dataList = Arrays.asList(items);
        // Uses ContentAdapter in single-choice mode, so the radio drawable and mCheckedItem drive
        // the checked rows.
        setSingleChoiceList(new ContentAdapter(dataList, ListView.CHOICE_MODE_SINGLE), listener);
    }

    public void setSingleChoiceList(Cursor cursor, String column, DialogInterface.OnClickListener listener) {
        try {
            List<CharSequence> items = new ArrayList<>();
            while (cursor.moveToNext()){
                items.add(cursor.getString(cursor.getColumnIndex(column)));
            }
            setSingleChoiceList(new ContentAdapter(items, ListView.CHOICE_MODE_SINGLE), listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onPrepareListView(PromptParams.OnPrepareListViewListener listener) {
        // The callback runs only for the ListAdapter list variants; RecyclerView lists are skipped
        // silently.
        if (mListView instanceof ListView) {
            listener.onPrepareListView((ListView) mListView);
        }
    }

    /**
     * Returns the ListView, not the inflated root. setupView later adds the ListView's parent,
     * which is that root or a wrapper inside it.
     */
    private View generateListView(ListAdapter adapter, final AdapterView.OnItemClickListener listener) {
        View view = mInflater.inflate(R.layout.os_prompt_dialog_list_compat, mContainer, false);
        ListView listView = view.findViewById(R.id.os_damp_list_view_compat);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        listView.setDivider(null);
        return listView;
    }

    /**
     * Clicks are wired only for RecyclerAdapter subclasses. A ContentAdapter also receives a weak
     * back-reference to this controller so it can share selection state. Unless Utils.VERSION_T_GO
     * is set, overscroll is installed, and an OSScrollbarLayout parent follows each overscroll
     * update.
     */
    private RecyclerView generateListView(RecyclerView.Adapter<?> adapter, final AdapterView.OnItemClickListener listener) {
        View view = mInflater.inflate(R.layout.os_prompt_dialog_list, mContainer, false);
        RecyclerView listView = view.findViewById(R.id.os_damp_list_view);
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        listView.setItemAnimator(new DefaultItemAnimator());
        if (adapter instanceof RecyclerAdapter){
            ((RecyclerAdapter) adapter).setOnItemClickListener(listener);
            if (adapter instanceof ContentAdapter) {
                mContentAdapter = (ContentAdapter) adapter;
                mContentAdapter.setWeakReference(this);
            }
        }

        listView.setAdapter(adapter);
        if (!Utils.VERSION_T_GO) {
            OverScrollHelper overScrollHelper = OverScrollUtils.setUpOverScroll(listView, 0, false);
            View parent = view.findViewById(R.id.os_damp_list_view_parent);
            if (parent instanceof OSScrollbarLayout && overScrollHelper != null) {
                final OSScrollbarLayout scrollBarLayout = (OSScrollbarLayout) parent;
                scrollBarLayout.setOverScrollView(listView);
                overScrollHelper.setOverScrollUpdateListener(new OverScrollListener() {
                    @Override
                    public void onOverScrollUpdated(float v) {
                        scrollBarLayout.onOverScrollUpdated(v);
                    }
                });
            }
        }
        return listView;
    }

    public void setInputMessagePosition(int position) {
        mInputMessagePosition = position;
    }

    /**
     * Stored as the starting value for mIsButtonVertical. A custom text editor and
     * Utils.isSecondHome can still override it in setupButtons.
     */
    public void setButtonVertical(boolean buttonVertical) {
        mForceButtonVertical = buttonVertical;
    }

    /**
     * Goes through setView, so any earlier custom view is replaced by the checkbox layout. Each
     * tap toggles the box, makes the positive button's enabled state match it, and reports index 0
     * to the listener.
     */
    public void setSingleChecked(CharSequence title, final boolean checked, final DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            setView(R.layout.os_prompt_dialog_singlechecked, null);
            if (null != mFrameContainer) {
                mCheckedView = mFrameContainer.findViewById(R.id.text_choice);
                mCheckedView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        OSCheckedDrawable.getInstance(mContext), null, null, null);
                if (mCheckedView != null) {
                    mCheckedView.setText(title);
                    mCheckedView.setChecked(checked);
                    mCheckedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCheckedView.setChecked(!mCheckedView.isChecked());
                            if (mButtonPositive != null) {
                                mButtonPositive.setEnabled(mCheckedView.isChecked());
                            }
                            if (null != listener) {
                                listener.onClick(mDialogInterface, 0);
                            }
                        }
                    });
                }
            }
        }
    }

    private void setMultiChoiceList(RecyclerView.Adapter<?> adapter, final DialogInterface.OnMultiChoiceClickListener listener) {
        // The selection is toggled only when checked flags exist. The positive button is refreshed
        // afterwards, and the listener then receives the state after the toggle.
        mListView = generateListView(adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && mListView != null && mContentAdapter != null) {
                    if(mCheckedItems!=null){
                        mContentAdapter.setSelectedPst(position);
                    }
                    setListPositiveButtonStatus();
                    listener.onClick(mDialogInterface, position, mContentAdapter.isItemChecked(position));
                }
            }
        });
    }

    public View getListView() {
        return mListView;
    }

    public CheckedTextView getCheckedView() {
        return mCheckedView;
    }

    public boolean getIsAppDialogFragment() {
        return mIsAppDialogFragment;
    }

    public int getNoBtnBottomInsets() {
        return mNoBtnBottomInsets;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public void setIsAlert(boolean isAlert) {
        mIsAlert = isAlert;
    }

    public void setIsAppDialogFragment(boolean isAppDialogFragment) {
        mIsAppDialogFragment = isAppDialogFragment;
    }

    public void setIsInputDialog(boolean isInputDialog) {
        mIsInputDialog = isInputDialog;
    }

    public void setNoBtnBottomInsets(int noBtnBottomInsets) {
        mNoBtnBottomInsets = noBtnBottomInsets;
    }

    public void setPositiveButtonEnable(boolean positiveButtonEnable) {
        mPositiveButtonEnable = positiveButtonEnable;
    }

    /**
     * RecyclerView lists read mCheckedItem when they bind rows. A ListView additionally gets the
     * row checked and scrolled into view at once.
     */
    public void setCheckedItem(int position) {
        mCheckedItem = position;
        if (mListView instanceof ListView) {
            ((ListView) mListView).setItemChecked(position, true);
            ((ListView) mListView).setSelection(position);
        }
    }

    /**
     * Example: three items with checked {true} gives {true, false, false}, and a null array gives
     * all false. When lengths match, the caller's array is used as is, not copied, so later
     * toggles write into it.
     */
    private void dealCheckItems(CharSequence items[], boolean checked[]) {
        if (checked == null) {
            mCheckedItems = new boolean[items.length];
        } else {
            if (items.length == checked.length) {
                mCheckedItems = checked;
            } else {
                mCheckedItems = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    mCheckedItems[i] = i < checked.length && checked[i];
                }
            }
        }
    }
    //set black mode
    public void setBlackMode() {
        // Only recolours views that already exist, so button backgrounds change only after
        // installContent has inflated the buttons.
        setTitleViewBg(ResourceCompat.getColor(mContext, R.color.os_altitude_secondary_black_color));
        if (null != mContainer && null != mTitleView) {
            TextView tvTitle = mContainer.findViewById(R.id.text_title);
            tvTitle.setTextColor(ResourceCompat.getColor(mContext, R.color.os_text_primary_ims_color));
        }
        if (null != mScrollMessageView) {
            TextView tvMessage = mScrollMessageView.findViewById(R.id.text_message);
            if (tvMessage != null) {
                tvMessage.setTextColor(ResourceCompat.getColor(mContext, R.color.os_text_primary2_ims_color));
            }
        }
        if (mButtonNegative != null) {
            StateListDrawable drawableNegative = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match. Pressed is listed first,
            // then disabled, and the empty state set last acts as the fallback for every other
            // state.
            drawableNegative.addState(new int[]{android.R.attr.state_pressed, },
                    ResourceCompat.getDrawable(mContext, R.drawable.os_press_primary_bg_ims_press));
            drawableNegative.addState(new int[]{-android.R.attr.state_enabled},
                    ResourceCompat.getDrawable(mContext, R.drawable.os_press_primary_bg_normal));
            drawableNegative.addState(new int[]{},
                    ResourceCompat.getDrawable(mContext, R.drawable.os_press_primary_bg_normal));
            mButtonNegative.setBackground(drawableNegative);
            mButtonNegative.setTextColor(ResourceCompat.getColor(mContext, R.color.os_text_secondary_ims_color));
        }
        if (mButtonPositive != null) {
            StateListDrawable drawablePositive = new StateListDrawable();
            drawablePositive.addState(new int[]{android.R.attr.state_pressed, },
                    ResourceCompat.getDrawable(mContext, R.drawable.os_press_primary_bg_ims_press));
            drawablePositive.addState(new int[]{-android.R.attr.state_enabled},
                    ResourceCompat.getDrawable(mContext, R.drawable.os_press_primary_bg_normal));
            drawablePositive.addState(new int[]{},
                    ResourceCompat.getDrawable(mContext, R.drawable.os_press_primary_bg_normal));
            mButtonPositive.setBackground(drawablePositive);
        }
        if (haveHorPNOnly() && null != dividerView) {
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(mContext.getColor(R.color.os_color_white8));
        }
    }

    public void setElegantTextHeight(boolean elegantTextHeight) {
        if (mScrollMessageView != null) {
            TextView message = mScrollMessageView.findViewById(R.id.text_message);
            // Applied only when it differs from the message paint's current setting.
            if (message != null && elegantTextHeight != message.getPaint().isElegantTextHeight()) {
                message.setElegantTextHeight(elegantTextHeight);
            }
        }
    }

    /**
     * Creates the title layout if needed. Once it exists, setupView shows a title area even if no
     * title text was ever set.
     */
    public void setTitleMaxTwoLines() {
        if (mTitleView != null) {
            TextView tvTitle = mTitleView.findViewById(R.id.text_title);
            tvTitle.setMaxLines(2);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            TextView tvTitle = mTitleView.findViewById(R.id.text_title);
            tvTitle.setMaxLines(2);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Same as setTitleMaxTwoLines but limits the title to one line, with the same side effect of
     * creating the title layout.
     */
    public void setTitleSingleLine() {
        if (mTitleView != null) {
            TextView tvTitle = mTitleView.findViewById(R.id.text_title);
            tvTitle.setSingleLine();
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            TextView tvTitle = mTitleView.findViewById(R.id.text_title);
            tvTitle.setSingleLine();
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setTitleViewBg(int color){
        if(mTitleView!=null){
            mTitleView.setBackgroundColor(color);
        }
    }

    /**
     * Holds one checkable text row. setChoiceMode adds a trailing radio drawable for single choice
     * and a check drawable for multiple choice; any other mode, such as the 0 used by plain lists,
     * adds none.
     */
    public static final class ContentHolder extends RecyclerAdapter.Holder{

        private final CheckedTextView mCheckedTextView;
        private final Context mContext;

        public ContentHolder(ViewGroup parent) {
            super(parent, R.layout.os_prompt_dialog_list_item_compat);
            mCheckedTextView = itemView.findViewById(R.id.text_list_item_compat);
            mContext = parent.getContext();
        }

        public void setChoiceMode(int choiceMode){
            Drawable drawableEnd = null;
            if (choiceMode == ListView.CHOICE_MODE_SINGLE){
                drawableEnd = OSRadioDrawable.getInstance(mContext);
            } else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE){
                drawableEnd = OSCheckedDrawable.getInstance(mContext);
            }
            if (drawableEnd != null){
                mCheckedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableEnd, null);
            }
        }
    }

    /**
     * Keeps no selection of its own. Checked state is read from and written to the controller's
     * fields through a weak reference, and until setWeakReference is called every query returns
     * its default of 0 or false.
     */
    public static final class ContentAdapter extends RecyclerAdapter<CharSequence, ContentHolder> {

        private final int mChoiceMode;
        private WeakReference<PromptController> mWeakReference;

        public ContentAdapter(List<CharSequence> dataList) {
            this(dataList, 0);
        }


        public ContentAdapter(List<CharSequence> dataList, int choiceMode) {
            super(dataList);
            mChoiceMode = choiceMode;
        }

        public void setWeakReference(PromptController weakReference){
            mWeakReference = new WeakReference<>(weakReference);
        }

        /**
         * Single choice counts mCheckedItem as 1 when it is set. Otherwise counts entries in
         * mCheckedItems, and returns 0 when it is null.
         */
        public int getCheckedItemCount(){
            int count = 0;
            if (mWeakReference != null && mWeakReference.get() != null) {
                if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                    return mWeakReference.get().mCheckedItem >= 0 ? 1 : 0;
                }
                boolean[] checkedItems = mWeakReference.get().mCheckedItems;
                if (checkedItems != null) {
                    for (boolean item : checkedItems) {
                        if (item) count++;
                    }
                }
            }
            return count;
        }

        /**
         * Out-of-range positions and missing checked flags report false.
         */
        public boolean isItemChecked(int position){
            if (mWeakReference != null && mWeakReference.get() != null) {
                boolean[] checkedItems = mWeakReference.get().mCheckedItems;
                if (checkedItems != null){
                    if (position >= 0 && position < checkedItems.length){
                        return checkedItems[position];
                    }
                }
            }
            return false;
        }

        @Override
        public void onBindViewHolder(ContentHolder holder, int position, CharSequence item) {
            // Text comes from mDataList at the bound position. Checked state follows mCheckedItem
            // in single mode and mCheckedItems in multiple mode.
            holder.mCheckedTextView.setText(mDataList.get(position));
            if (mWeakReference != null && mWeakReference.get() != null) {
                if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                    int checkedPst = mWeakReference.get().mCheckedItem;
                    holder.mCheckedTextView.setChecked(checkedPst == position);
                } else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                    boolean[] checkedItems = mWeakReference.get().mCheckedItems;
                    holder.mCheckedTextView.setChecked(checkedItems != null && checkedItems[position]);
                }
            }
        }

        /**
         * Negative positions are ignored. In single mode the previously checked row is refreshed,
         * the new position is stored, and its row is refreshed; for example, with 2 checked,
         * tapping 4 refreshes row 2, stores 4 and refreshes row 4. In multiple mode the tapped
         * flag is flipped and its row refreshed.
         */
        public void setSelectedPst(int position){
            if (mWeakReference != null && mWeakReference.get() != null) {
                if (position >= 0){
                    int count = getItemCount();
                    if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                        int checkedPst = mWeakReference.get().mCheckedItem;
                        if (checkedPst >= 0 && checkedPst < count){
                            notifyItemChanged(checkedPst,
                                    position < mDataList.size()? mDataList.get(position) : null);
                        }
                        if (position < count){
                            mWeakReference.get().mCheckedItem = position;
                            notifyItemChanged(mWeakReference.get().mCheckedItem,
                                    position < mDataList.size()? mDataList.get(position) : null
                            );
                        }
                    } else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                        boolean[] checkedItems = mWeakReference.get().mCheckedItems;
                        if (checkedItems != null && checkedItems.length <= count){
                            checkedItems[position] = !checkedItems[position];
                            notifyItemChanged(position,
                                    position < mDataList.size()? mDataList.get(position) : null);
                        }
                    }
                }
            }
        }

        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContentHolder contentHolder = new ContentHolder(parent);
            // Rows are marked clickable only when an item click listener has been set.
            contentHolder.setRowClickable(mOnItemClickListener != null);
            contentHolder.setChoiceMode(this.mChoiceMode);
            return contentHolder;
        }
    }
}
