/*
 * Builds a dialog with one text field on top of PromptDialog.Builder, and fluent setters forward
 * title, message and buttons to that builder. The constructor inflates the input layout into the
 * builder and wires a focus listener and a text watcher. Both enable the positive button only
 * while the field has text (when needEmptyUnable is set), and setInputNum adds an "n/max" counter.
 * create() builds the PromptDialog, installs the fold engine wrapper on its window and picks the
 * soft input mode. It can also request focus and the keyboard on the first layout, and it
 * registers dismissOprate as cleanup unless mAppDialogFragment is set. Setters that feed the
 * builder must run before create() or show().
 */
package com.transsion.widgetslib.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.InputDialogFoldEngineWrapper;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.editext.ExtendedEditText;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

import java.lang.ref.WeakReference;

import unnamed.ResourceCompat;

/**
 * 包含输入框的dialog
 */
public class InputDialog implements View.OnFocusChangeListener {

    /**
     * Delay in milliseconds before the keyboard is requested, used both by the layout listener in
     * create() and by showSoftInput().
     */
    public static final int SHOW_INPUT_DELAY = 200;

    private final Context mContext;

    /**
     * When true, create() registers no dismiss listener of its own, so the caller has to invoke
     * dismissOprate itself to release the fold engine and the layout listener.
     */
    private boolean mAppDialogFragment;

    /**
     * Every builder setter below writes here, and create() turns it into a PromptDialog; getButton
     * also reads the dialog this builder holds.
     */
    private PromptDialog.Builder mBuilder;
    /**
     * Created lazily by initPasswordHideMode; setPasswordHideMode and the right image click both
     * drive it.
     */
    public PasswordListener mPasswordListener;

    /**
     * Wrapper widget whose inner edit text is mEditText; it also supplies the counter, the error
     * text and the right image.
     */
    private OSMaterialEditText mOSMaterialEditText;

    private ExtendedEditText mEditText;
    /**
     * Stays null until setInputNum assigns the wrapper's counter view, so MyTextWatcher skips
     * counting until then.
     */
    private TextView mNumText;
    /**
     * Assigned only by setError, from the wrapper's error text view.
     */
    private TextView mErrorText;

    private View mRootLayout;
    //是否需要判断输入框有文本框
    private boolean needEmptyUnable = true;
    //文本框达到长度限制后，显示toast的信息
    private String mTipInputMax;
    private int mErrorColor;
    //未选中时的颜色
    private int mNormalColor;
    //选中时的颜色
    private int mActiveColor;

    /**
     * True while the password is shown in plain text; a click passes this value as isHide, so each
     * click flips the mode.
     */
    public boolean mIsPasswordChecked;

    private View mInputView;
    /**
     * Read only inside create(), so it must be set before create() or show().
     */
    private boolean mShowSoftInput;

    /**
     * Forwarded by dismissOprate after its own cleanup.
     */
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Installed on the window in create(), told about show, hide and configuration changes, and
     * released in dismissOprate; requireInstallFlipEngine picks the soft input mode.
     */
    private InputDialogFoldEngineWrapper mInputDialogFoldEngineWrapper;

    public interface OnInputListener {
        void onInput(EditText editText);
    }

    public interface PasswordListener {
        void onUpdate(boolean isHide);
    }

    public interface OnInputNumListener {
        void onInputNum(EditText editText, TextView numText);
    }

    public interface OnPositiveButtonListener {
        void onClick(String inputText);
    }

    /**
     * Guards the global layout listener so focus and the keyboard request happen once per showing;
     * dismissOprate resets it.
     */
    private boolean mShow;

    /**
     * Bound to the main looper and holding the edit text weakly; used only by showSoftInput().
     */
    private SoftInputHandler mSoftInputHandler;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;

    /**
     * Equivalent to passing reverse as false.
     */
    public InputDialog(Context context) {
        this(context, false);
    }

    /**
     * mContext comes from the builder's context, so the builder is created first. The colors are
     * read before initView because MyTextWatcher copies mNormalColor and mActiveColor when it is
     * constructed. mEditText must exist before SoftInputHandler wraps it.
     */
    public InputDialog(Context context, boolean reverse) {
        mBuilder = new PromptDialog.Builder(context, reverse);
        mContext = mBuilder.getContext();
        mBuilder.setInputDialog(true);
        //使用OsColor中颜色
        mErrorColor = ResourceCompat.getColor(mContext, R.color.os_red_basic_color);
        mNormalColor = ResourceCompat.getColor(mContext, R.color.os_gray_secondary_color);
        mActiveColor = ResourceCompat.getColor(mContext, R.color.os_fill_primary_color);
        // mInputView is always null inside the constructor, so this branch always inflates the
        // layout.
        if (mInputView == null) {
            addInputView();
        }
        initView();
        mSoftInputHandler = new SoftInputHandler(mEditText);
        mInputDialogFoldEngineWrapper = new InputDialogFoldEngineWrapper();
    }

    private void addInputView() {
        // Inflated with no parent; the builder takes the view as the dialog content.
        mInputView = LayoutInflater.from(mContext).inflate(
                R.layout.os_input_dialog_layout, null);
        mBuilder.setView(mInputView);
    }

    /**
     * Looks up the edit text inside the inflated layout and attaches this class as focus listener.
     */
    private void initView() {
        mOSMaterialEditText = mInputView.findViewById(R.id.input_edit_text);
        //内部获取editText
        mEditText = mOSMaterialEditText.getEditText();
        mEditText.setOnFocusChangeListener(this);
        // With max 0 this watcher never updates the counter: length < 0 is never true, and length
        // == 0 && length != 0 can't hold. It only toggles the positive button and clears the
        // error.
        mEditText.addTextChangedListener(new InputDialog.MyTextWatcher(this, 0));
        mTipInputMax = mContext.getString(R.string.os_dialog_input_tip_max);
        mRootLayout = mOSMaterialEditText.getRootLayout();
    }

    /**
     * Shortens the hint to fit on one line. For example, a hint wider than the field's content
     * width gets its tail replaced by an ellipsis. Null or empty hints are ignored.
     */
    private void transHintEllipsizeString(CharSequence hint) {
        if (mEditText != null && !TextUtils.isEmpty(hint)) {
            //获取EditText的尺寸需要等到测量结束之后，所以需要在组装结束后进行处理
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    // Content width is the view width minus the start and end padding, and it is
                    // valid only after layout, which is why this runs inside post().
                    int width = mEditText.getWidth() - mEditText.getPaddingStart() - mEditText.getPaddingEnd();
                    String ellipsizeHint = TextUtils.ellipsize(hint, mEditText.getPaint(), width, TextUtils.TruncateAt.END).
                            toString();
                    mEditText.setHint(ellipsizeHint);
                }
            });
        }
    }

    /**
     * Init password hide mode: the right image toggles between hidden and visible password text.
     */
    //初始化密码
    public void initPasswordHideMode() {
        // isHide true masks the text and shows the no-eye icon. false shows plain text with the
        // eye icon and sets mIsPasswordChecked so the next click hides it again.
        mPasswordListener = new PasswordListener() {

            @Override
            public void onUpdate(boolean isHide) {
                Editable text;
                if (isHide) {
                    mIsPasswordChecked = false;
                    mOSMaterialEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mOSMaterialEditText.mRightImageDrawable = mContext.getDrawable(R.drawable.os_ic_inputtext_noeye);
                    mOSMaterialEditText.updateType();
                } else {
                    mIsPasswordChecked = true;
                    mOSMaterialEditText.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mOSMaterialEditText.mRightImageDrawable = mContext.getDrawable(R.drawable.os_ic_inputtext_eye);
                    mOSMaterialEditText.updateType();
                }
                text = mOSMaterialEditText.getEditText().getText();
                //切换后将EditText光标置于末尾
                mOSMaterialEditText.getEditText().setSelection(text.length());
            }
        };
        // Trace: after setPasswordHideMode(false), the flag is false and the text is hidden. A
        // click calls onUpdate(false) and shows the text, setting the flag true. The next click
        // calls onUpdate(true) and hides it again.
        mOSMaterialEditText.getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordListener.onUpdate(mIsPasswordChecked);
            }
        });
    }

    /**
     * Recomputes whether the positive button is enabled when focus moves. getButton returns null
     * before the dialog has buttons, so that case is skipped.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            if (needEmptyUnable) {
                getButton(DialogInterface.BUTTON_POSITIVE).
                        setEnabled(mEditText.getText().toString().length() > 0);
            }
        }
    }
    /**
     * A LengthFilter that also shows mTipInputMax as a toast when input arrives while the field is
     * already full. Example with max 10: typing into 10 characters makes super return an empty
     * string and shows the toast. Pasting three characters into 9 is truncated to one with no
     * toast because 9 < 10. A deletion at 10 makes super return null, so no toast appears.
     */
    public static class OSLengthFilter extends InputFilter.LengthFilter {
        /**
         * Weak, so the filter attached to the edit text doesn't keep the dialog alive.
         */
        private WeakReference<InputDialog> mInputDialogWeakReference;
        private int mTextNum;
        /**
         * One toast is built and reused, so repeated attempts re-show it instead of stacking new
         * ones.
         */
        private Toast mToast;
        public OSLengthFilter(InputDialog inputDialog, int max) {
            super(max);
            if (inputDialog != null) {
                mInputDialogWeakReference = new WeakReference<InputDialog>(inputDialog);
                mTextNum = max;
            }
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The truncation decision comes from LengthFilter; everything after it only decides
            // whether to warn and always returns the same value.
            CharSequence dsourceOrg = super.filter(source, start, end, dest, dstart, dend);
            if (dest == null) {
                return dsourceOrg;
            }
            int length = dest.length();
            InputDialog inputDialog = mInputDialogWeakReference.get();
            // No warning when the dialog is gone, the field isn't full yet, or super returned
            // null, which means the input is accepted unchanged.
            if (inputDialog == null || length < mTextNum || length == 0 || dsourceOrg == null) {
                return dsourceOrg;
            }
            String warnMsg = inputDialog.mTipInputMax;
            if (warnMsg != null && !warnMsg.isEmpty()) {
                if (mToast == null) {
                    mToast = Toast.makeText(inputDialog.mContext, warnMsg, Toast.LENGTH_LONG);
                }
                mToast.show();
            }
            return dsourceOrg;
        }
    }
    /**
     * Watcher that keeps the positive button state, the counter and the error text in sync after
     * each edit; it holds the dialog weakly.
     */
    public static class MyTextWatcher implements TextWatcher {

        private WeakReference<InputDialog> mInputDialogWeakReference;
        //文本的最大(短)长度
        private int mTextNum;
        private int mNormalColor;
        private int mActiveColor;

        public MyTextWatcher(InputDialog inputDialog, int max) {
            if (inputDialog != null) {
                mInputDialogWeakReference = new WeakReference<InputDialog>(inputDialog);
                mTextNum = max;
                mNormalColor = inputDialog.mNormalColor;
                mActiveColor = inputDialog.mActiveColor;
            }
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable s) {
            InputDialog inputDialog = mInputDialogWeakReference.get();
            if (inputDialog == null) {
                return;
            }
            // With needEmptyUnable, the button is enabled only for non-empty text; an empty field
            // disables it.
            if (inputDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                if (inputDialog.getNeedEmptyUnable()) {
                    inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).
                            setEnabled(s.toString().length() > 0);
                }
            }
            // The counter is written only when setInputNum created it and it is visible.
            if (inputDialog.mNumText != null && inputDialog.mNumText.getVisibility() == View.VISIBLE) {
                //实时更新mNumText显示的字数
                int length = s.length();
                // Example with max 20: length 7 shows "7/20", and length 20 shows "20/20". A
                // length above 20 matches neither branch, so the previous text stays.
                if (length < mTextNum) {
                    inputDialog.mNumText.setText(new StringBuilder()
                            .append(String.format("%d", Integer.valueOf(length)))
                            .append("/")
                            .append(String.format("%d", Integer.valueOf(mTextNum))));
                } else if (length == mTextNum && length != 0) {
                    inputDialog.mNumText.setText(new StringBuilder()
                            .append(String.format("%d", Integer.valueOf(mTextNum)))
                            .append("/")
                            .append(String.format("%d", Integer.valueOf(mTextNum))));
                }
            }
            // Any edit clears the error message set through setError.
            if (inputDialog.getmOSMaterialEditText() != null) {
                inputDialog.getmOSMaterialEditText().setError("");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Builds a new PromptDialog from the builder each time it is called, so each call yields a
     * separate dialog.
     */
    public PromptDialog create() {
        final PromptDialog promptDialog = mBuilder.create();
        mInputDialogFoldEngineWrapper.installInputDialogFoldEngine(promptDialog.getWindow());
        promptDialog.setOnPromptDialogStatusChangedListener(new PromptDialog.CallBack() {
            @Override
            public void onShow() {
                mInputDialogFoldEngineWrapper.onShow();
            }

            @Override
            public void onHide() {
                mInputDialogFoldEngineWrapper.onHide();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                mInputDialogFoldEngineWrapper.onConfigurationChanged(newConfig);

            }
        });
        // With the flip engine the window neither pans nor resizes for the keyboard; otherwise it
        // resizes.
        promptDialog.getWindow().setSoftInputMode(mInputDialogFoldEngineWrapper.requireInstallFlipEngine() ?
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mShowSoftInput) {
            if (mEditText != null) {
                // Places the cursor after any preset text so typing appends.
                if (mEditText.getText().length() != 0) {
                    mEditText.setSelection(mEditText.getText().length());
                }
                // The first layout pass after creation focuses the field and asks for the keyboard
                // SHOW_INPUT_DELAY ms later. The listener stays registered until dismissOprate
                // removes it, and mShow stops repeats.
                mGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!mShow) {
                            mShow = true;
                            mEditText.requestFocus();
                            mEditText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) mContext
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(mEditText, 0);
                                }
                            }, SHOW_INPUT_DELAY);

                        }
                    }
                };
                mEditText.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalListener);
            }
        }
        // Dialog fragments skip this, and their owner must call dismissOprate.
        if (!mAppDialogFragment) {
            promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissOprate(dialog);
                }
            });
        }
        return promptDialog;
    }

    /**
     * Cleanup run on dismiss: it releases the fold engine, removes the layout listener, calls the
     * user's dismiss listener, then removes the text watchers. mShow is reset so a listener from a
     * later create() focuses the field and shows the keyboard again.
     */
    public void dismissOprate(DialogInterface dialog) {
        mInputDialogFoldEngineWrapper.release();
        if (mGlobalListener != null && mEditText != null &&
                mEditText.getViewTreeObserver() != null) {
            mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalListener);
            mGlobalListener = null;
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
        if (mEditText != null) {
            mEditText.clearTextChangedListeners();
        }
        mShow = false;
    }

    /**
     * 0 clears the message and the error line; any other value is a string resource shown as the
     * error, and it turns the error line on.
     */
    public InputDialog setError(int error) {
        mOSMaterialEditText.setError(error != 0 ? mContext.getResources().getString(error) : "");
        mErrorText = mOSMaterialEditText.getErrorText();
        setOSMaterialEditTextError(error != 0);
        return this;
    }

    public InputDialog setGetInputPositiveButton(CharSequence text,
                                                 final OnPositiveButtonListener listener) {
        // The listener receives the field's text at click time as a String.
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(mEditText.getText().toString());
                }
            }
        });
        return this;
    }

    public InputDialog setGetInputPositiveButton(int textId,
                                                 final OnPositiveButtonListener listener) {
        return setGetInputPositiveButton(mContext.getText(textId), listener);
    }

    public InputDialog setInput(final OnInputListener listener) {
        return setInput(null, null, listener);
    }

    /**
     * A null text empties the field. The listener gets the edit text after the text and hint are
     * applied, so it can change them further.
     */
    public InputDialog setInput(CharSequence text, CharSequence hint,
                                final OnInputListener listener) {
        mEditText.setText(text);
        transHintEllipsizeString(hint);
        if (listener != null) {
            listener.onInput(mEditText);
        }
        return this;
    }

    public InputDialog setInputNum(CharSequence text, CharSequence hint,
                                   int max, final OnInputNumListener listener) {
        // Preset text is cut to max characters. Example with max 4: "abcdef" becomes "abcd", and
        // "abcd" also goes through substring(0, 4) unchanged. A null text is not handled here.
        if (!(text.toString().length() < max)) {
            mEditText.setText(text.toString().substring(0, max));
        } else {
            mEditText.setText(text);
        }
        transHintEllipsizeString(hint);
        mOSMaterialEditText.setInputNum(max, null);
        mNumText = mOSMaterialEditText.getNumText();
        // Added after setText, so this counting watcher doesn't see the initial text. The max 0
        // watcher from initView stays attached as well.
        mEditText.addTextChangedListener(new InputDialog.MyTextWatcher(this, max));
        if (listener != null) {
            listener.onInputNum(mEditText, mNumText);
        }
        return this;
    }

    /**
     * Each call adds another max 0 watcher, which only toggles the positive button and clears the
     * error; the counter is not updated.
     */
    public InputDialog setInputText(String text) {
        mEditText.addTextChangedListener(new InputDialog.MyTextWatcher(this, 0));
        mEditText.setText(text);
        return this;
    }

    public InputDialog setInputText(int text) {
        mEditText.addTextChangedListener(new InputDialog.MyTextWatcher(this, 0));
        mEditText.setText(mContext.getResources().getString(text));
        return this;
    }

    /**
     * Set whether the dialog should be auto dismissed
     * when the positive or negative button clicked.
     *
     * @return this InputDialog
     */
    public InputDialog setAutoDismiss(boolean autoDismiss) {
        mBuilder.setAutoDismiss(autoDismiss);
        return this;
    }

    public InputDialog setCancelable(boolean flag) {
        mBuilder.setCancelable(flag);
        return this;
    }

    public InputDialog setCanceledOnTouchOutside(boolean flag) {
        mBuilder.setCanceledOnTouchOutside(flag);
        return this;
    }

    public InputDialog setMessage(int messageId, int gravity) {
        mBuilder.setMessage(messageId, gravity);
        return this;
    }


    public InputDialog setMessage(CharSequence message) {
        setMessage(message, Gravity.NO_GRAVITY);
        return this;
    }

    public InputDialog setMessage(int messageId) {
        setMessage(messageId, Gravity.NO_GRAVITY);
        return this;
    }

    public InputDialog setMessage(CharSequence message, int gravity) {
        mBuilder.setMessage(message, gravity);
        return this;
    }

    public InputDialog setNegativeButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public InputDialog setNegativeButton(int textId,
                                         DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getText(textId), listener);
    }

    /**
     * Switches the wrapper's underline and hint to or from the error look; it does nothing if the
     * wrapper is missing.
     */
    public void setOSMaterialEditTextError(boolean error) {
        //修改底线颜色以及上面的提示字体的颜色
        if (mOSMaterialEditText != null) {
            mOSMaterialEditText.setErrorLine(error);
        }
    }

    public InputDialog setPasswordHideMode() {
        return setPasswordHideMode(false);
    }

    /**
     * state true starts with the password visible, and false starts with it masked, because
     * onUpdate receives !state as isHide.
     */
    public InputDialog setPasswordHideMode(boolean state) {
        if (mPasswordListener == null) {
            initPasswordHideMode();
        }
        mPasswordListener.onUpdate(!state);
        return this;
    }

    public InputDialog setPositiveButton(CharSequence text,
                                         DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public InputDialog setPositiveButton(int textId,
                                         DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getText(textId), listener);
    }

    public InputDialog setTipInputMax(String tip) {
        mTipInputMax = tip;
        return this;
    }

    public InputDialog setTipInputMax(int tip) {
        return setTipInputMax(mContext.getString(tip));
    }

    public InputDialog setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public InputDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    /**
     * Creates a fresh dialog through create() and shows it, returning it so the caller can dismiss
     * it later.
     */
    public PromptDialog show() {
        PromptDialog promptDialog = create();
        promptDialog.show();
        return promptDialog;
    }


    /**
     * Reads the builder's dialog, so callers such as the focus listener and MyTextWatcher check
     * for a null button.
     */
    public Button getButton(int buttonId) {
        return mBuilder.dialog.getButton(buttonId);
    }

    public boolean getNeedEmptyUnable() {
        return needEmptyUnable;
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public TextView getmErrorText() {
        return mErrorText;
    }

    public OSMaterialEditText getmOSMaterialEditText() {
        return mOSMaterialEditText;
    }

    public void removeTextWatcher(TextWatcher textWatcher) {
        mEditText.removeTextChangedListener(textWatcher);
    }

    /**
     * Forwarded to the fold engine wrapper; set it before create() installs the engine.
     */
    public InputDialog requireHungStatus(boolean isRequireHungStatus) {
        mInputDialogFoldEngineWrapper.setMRequireHungStatus(isRequireHungStatus);
        return this;
    }

    /**
     * Must be set before create() to take effect.
     */
    public InputDialog setAppDialogFragment(boolean appDialogFragment) {
        mAppDialogFragment = appDialogFragment;
        return this;
    }

    /**
     * Updates the underline as if the field had or lacked content; the second argument is passed
     * as false.
     */
    public void setHasContent(boolean hasContent) {
        mOSMaterialEditText.updateUnderlineView(hasContent, false);
    }

    /**
     * With false, the positive button is never disabled for empty text by the focus listener or
     * the watchers.
     */
    public InputDialog setNeedEmptyUnable(boolean need) {
        needEmptyUnable = need;
        return this;
    }

    /**
     * Called from dismissOprate, not registered on the dialog directly.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Read once by create(); changing it afterwards has no effect on an existing dialog.
     */
    public InputDialog setShowSoftInput(boolean show) {
        mShowSoftInput = show;
        return this;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Main looper handler that keeps only a weak reference to the edit text, so pending callbacks
     * don't keep the view alive.
     */
    public static class SoftInputHandler extends Handler {
        private WeakReference mEditTextWR;

        public SoftInputHandler(EditText editText) {
            super(Looper.getMainLooper());
            mEditTextWR = new WeakReference(editText);
        }

        public WeakReference getEditTextWR() {
            return mEditTextWR;
        }
    }

    /**
     * Call this method to show soft input after a short delay.
     */
    public void showSoftInput() {
        // Shows the keyboard after SHOW_INPUT_DELAY ms, and skips it if the edit text has been
        // collected by then.
        mSoftInputHandler.postDelayed(() -> {
            WeakReference editTextWR = mSoftInputHandler.getEditTextWR();
            if (editTextWR != null && editTextWR.get() != null) {
                Utils.showSoftInput((EditText) editTextWR.get());
            }
        }, SHOW_INPUT_DELAY);
    }
}
