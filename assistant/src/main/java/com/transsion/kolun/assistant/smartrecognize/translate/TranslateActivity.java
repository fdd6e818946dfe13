/*
 * Runs a translation screen. Text arrives in the "ocr_select_content" extra, is cut to 1000
 * characters and goes into an editable box. A TranslatePresenter, attached in initPresenter,
 * translates it from the source label's language to the target label's. The presenter reports back
 * through the TranslateView callbacks, which post their view changes through mHandler and move the
 * screen between progress, result and no-network states. Labels hold display names, and mCodeList
 * maps them back to tags when a request is built. The last result is kept in preferences and the
 * open dialog in the saved state, so onCreate can restore both after recreation.
 */
package com.transsion.kolun.assistant.smartrecognize.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.TranslateBean;
import com.transsion.kolun.assistant.smartrecognize.utils.StatusBarUtil;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OSLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.EventTracker;
import unnamed.LanguageSelectDialog;
import unnamed.Logger;
import unnamed.PreferenceUtils;
import unnamed.ShareUtils;
import unnamed.SourceLanguageConfig;
import unnamed.TargetLanguageConfig;
import unnamed.TranslatePresenter;
import unnamed.TranslateView;

public class TranslateActivity extends BaseActivity implements TranslateView {

    public OSLoadingView translateProgressbar;
    public ScrollView translateScrollView;
    public View llTranslationFooter;
    public TextView translateNoNetworkNote;
    public TranslatePresenter mPresenter;
    public View llTranslationResult;
    public RelativeLayout translateNoNetworkView;
    public TextView recognizeTextSourceLanguage;
    public TextView recognizeTextTargetLanguage;
    /**
     * Time of the last accepted click on any control. Every debounced handler reads and updates
     * this one value, so a tap on one control also blocks the others for 500 ms.
     */
    public long lastClickTime;
    public EditText etOriginTextInput;
    public TextView etTargetText;

    public String ocrSelectContent;

    /**
     * Display names offered in both language dialogs, rebuilt from mCodeList's keys each time the
     * supported list arrives.
     */
    public final List<String> mLanguageList = new ArrayList<>();
    /**
     * Maps a display name, as shown on the language labels, to its language tag;
     * buildTranslateBean looks the labels up here.
     */
    public final HashMap<String, String> mCodeList = new HashMap<>();
    public ImageView mImgPic;
    public TextView mTextRecon;
    public ImageView mImgTrans;
    /**
     * Created with no looper argument, so it posts to the thread the activity is constructed on;
     * the presenter callbacks route every view change through it.
     */
    public final Handler mHandler = new Handler();
    private static final String TAG = "TranslateActivity";
    /**
     * Preferences key for the last shown result, written by showResult and read back in onCreate
     * after recreation.
     */
    private static final String TRANSLATION_CONTENT = "translated_text";
    private static final String TARGET_DEFAULT_LANGUAGE = "en";
    // Clicks closer together than this (in ms) are ignored
    private static final long MIN_CLICK_DELAY_TIME = 500L;
    private static final int MAX_INPUT_LENGTH = 1000;
    /**
     * Value of PhoneStatus.getNetworkStatus() that onCreate treats as connected when deciding
     * whether to restore the stored result.
     */
    private static final int NETWORK_STATUS_CONNECTED = 1;
    private static final int DIALOG_INVALID = 0;
    private static final int CLICK_SRC_PIC = 1;
    private static final int CLICK_TARGET_PIC = 2;
    // Which language dialog was opened last, so it can be shown again on recreation
    public int clickPic = DIALOG_INVALID;
    public LottieAnimationView noNetworkLottie;
    public final View.OnClickListener originLanguageClick = view -> {
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - lastClickTime;
        // This is a strict less-than test, so a click exactly 500 ms after the last one still
        // opens the dialog, while the handlers that need more than 500 ms would ignore it.
        // Math.abs also counts a clock that moved back by under 500 ms as too soon.
        if (Math.abs(timeInterval) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = nowTime;
        showSrcDialog();
        // Set after show() so onSaveInstanceState records which dialog to rebuild. It is set even
        // when the API guard kept the dialog from showing.
        clickPic = CLICK_SRC_PIC;
    };
    public final View.OnClickListener targetLanguageClick = view -> {
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - lastClickTime;
        if (Math.abs(timeInterval) < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = nowTime;
        showTargetDialog();
        clickPic = CLICK_TARGET_PIC;
    };

    /**
     * Called by the source dialog with the chosen display name. While the label reads the auto
     * string, the swap button is disabled and the event reports source "0"; otherwise the name
     * itself is reported. Unlike setTargetData it starts no new translation. Example: picking
     * "French" enables swap and tracks source "French" with the current target label.
     */
    private void setSrcData(String source) {
        recognizeTextSourceLanguage.setText(source);
        Bundle bundle = new Bundle();
        if (getResources().getString(R.string.translate_auto).equals(recognizeTextSourceLanguage.getText().toString())) {
            mImgTrans.setEnabled(false);
            bundle.putString("source", String.valueOf(0));
        } else {
            bundle.putString("source", recognizeTextSourceLanguage.getText().toString());
            mImgTrans.setEnabled(true);
        }
        bundle.putString("target", String.valueOf(recognizeTextTargetLanguage.getText()));
        EventTracker.track(
                "smart_assistant_screen_text_translation_ex",
                bundle);
    }

    /**
     * The event is sent before the label changes, so its target is the previous choice. For
     * example, switching from English to German tracks target "English". The new label is then
     * read by handleTranslateAction, which translates at once.
     */
    private void setTargetData(String target) {
        Bundle bundle = new Bundle();
        if (getResources().getString(R.string.translate_auto).equals(recognizeTextSourceLanguage.getText().toString())) {
            bundle.putString("source", String.valueOf(0));
        } else {
            bundle.putString("source", recognizeTextSourceLanguage.getText().toString());
        }
        bundle.putString("target", String.valueOf(recognizeTextTargetLanguage.getText()));
        EventTracker.track(
                "smart_assistant_screen_text_translation_ex",
                bundle);
        TextView targetLanguage = recognizeTextTargetLanguage;
        targetLanguage.setText(target);
        handleTranslateAction();
    }

    private void showNoNetwork() {
        llTranslationResult.setVisibility(View.GONE);
        translateNoNetworkView.setVisibility(View.VISIBLE);
    }

    /**
     * Also saves msg under TRANSLATION_CONTENT, so onCreate can show it again after recreation
     * instead of sending a new request.
     */
    private void showResult(String msg) {
        llTranslationResult.setVisibility(View.VISIBLE);
        translateNoNetworkView.setVisibility(View.GONE);
        etTargetText.setText(msg);
        PreferenceUtils.writeString(TRANSLATION_CONTENT, msg);
    }

    /**
     * Ends the loading state set up by onTranslateStart: hides the progress view and brings back
     * the text and footer.
     */
    private void showContent() {
        translateProgressbar.setVisibility(View.GONE);
        translateScrollView.setVisibility(View.VISIBLE);
        llTranslationFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Share tap, tracked with opt 2; under the same event name copy uses 1 and translate uses 0.
     */
    private void handleSharingClick(View view) {
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - lastClickTime;
        if (Math.abs(timeInterval) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            EventTracker.track(
                    "smart_assistant_screen_text_translation_cl",
                    "opt",
                    String.valueOf(2));
            shareTranslation();
        }
    }

    /**
     * Swaps the label texts, not codes. buildTranslateBean looks the codes up again in mCodeList
     * during the new translation. The enabled state of mImgTrans is left as it was.
     */
    private void handleLanguageSwap(View view) {
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - lastClickTime;
        if (Math.abs(timeInterval) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            String currentSrc = recognizeTextSourceLanguage.getText().toString();
            recognizeTextSourceLanguage.setText(recognizeTextTargetLanguage.getText());
            recognizeTextTargetLanguage.setText(currentSrc);
            handleTranslateAction();
        }
    }

    /**
     * Shown only on Android 11 (API 30) and above; on older versions the tap does nothing. The
     * current source label feeds both the config and the preselection, and the chosen name goes to
     * setSrcData.
     */
    public final void showSrcDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LanguageSelectDialog.with(getSupportFragmentManager()).
                    setLayoutRes(R.layout.activity_smart_recognize_pop_dialog)
                    .setLanguageConfig(new SourceLanguageConfig(recognizeTextSourceLanguage.getText().toString()))
                    .setLanguages(mLanguageList, mCodeList)
                    .setSelectedLanguage(recognizeTextSourceLanguage.getText().toString())
                    .setOnLanguageSelectedListener(this::setSrcData)
                    .show();
        }
    }

    /**
     * Same API guard as the source dialog. TargetLanguageConfig takes no argument, and the choice
     * goes to setTargetData, which translates again.
     */
    public final void showTargetDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LanguageSelectDialog.with(getSupportFragmentManager()).
                    setLayoutRes(R.layout.activity_smart_recognize_pop_dialog)
                    .setLanguageConfig(new TargetLanguageConfig())
                    .setLanguages(mLanguageList, mCodeList)
                    .setSelectedLanguage(recognizeTextTargetLanguage.getText().toString())
                    .setOnLanguageSelectedListener(this::setTargetData)
                    .show();
        }
    }

    public final void shareTranslation() {
        CharSequence shareContent = etTargetText.getText();
        // A null text from the result view is shared as an empty string.
        String shareMessage = shareContent == null ? "" : shareContent.toString();
        final Intent shareIntent = ShareUtils.createShareIntent(shareMessage);
        this.startActivity(shareIntent);
    }

    public final void handleTranslateAction() {
        // Clears the old result first, so nothing stale shows while the presenter works on a
        // request built from the current input and labels.
        etTargetText.setText(null);
        mPresenter.translate(buildTranslateBean());
    }

    @Override
    public void onTranslateError(String msg) {
        // The message is only logged. Any error shows the no-network view, whose retry button
        // calls handleTranslateAction.
        Logger.d(TAG, "onTranslateError: errorMsg=" + msg);
        mHandler.post(this::showNoNetwork);
    }

    @Override
    public void onSupportedLanguageListFail(String defaultLanguage) {
        // Only logged. The lists keep their previous contents, empty if no list has arrived yet,
        // and the dialogs and label lookups use those.
        Logger.d(TAG, "onSupportedLanguageListFail: defaultLanguage=" + defaultLanguage);
    }

    @Override
    public void onSupportedLanguageListSuccess(List<String> supportedList) {
        Logger.d(TAG, "onSupportedLanguageListSuccess: supportedList=" + supportedList);
        // Both collections are rebuilt from scratch. Each tag becomes its display name in the
        // default locale, for example "fr" gives "French" on an English device. Tags that share a
        // display name keep only the last tag, and mLanguageList follows HashMap key order, not
        // the order of supportedList.
        mLanguageList.clear();
        mCodeList.clear();
        for (String languageCode : supportedList) {
            Locale locale = Locale.forLanguageTag(languageCode);
            String displayName = locale.getDisplayName();
            mCodeList.put(displayName, languageCode);
        }
        mLanguageList.addAll(mCodeList.keySet());
    }

    @Override
    public void onTranslateSuccess(final String result) {
        Logger.d(TAG, "onTranslateSuccess: result=" + result);
        // Posting keeps the view update and the preference write on the handler's thread.
        mHandler.post(() -> showResult(result));
    }

    @Override
    public void onTranslateContentReady() {
        // Also called directly from onCreate when a stored result is restored.
        mHandler.post(this::showContent);
    }

    @Override
    public void onTranslateStart() {
        // Leaves any no-network state and shows loading: progress visible and text hidden. The
        // footer is set to INVISIBLE, so it keeps its space while its buttons can't be seen.
        if (translateNoNetworkView.getVisibility() == View.VISIBLE) {
            translateNoNetworkView.setVisibility(View.GONE);
        }
        if (llTranslationResult.getVisibility() == View.GONE) {
            llTranslationResult.setVisibility(View.VISIBLE);
        }
        translateProgressbar.setVisibility(View.VISIBLE);
        translateScrollView.setVisibility(View.GONE);
        llTranslationFooter.setVisibility(View.INVISIBLE);
    }

    public final void initActionbar() {
        String actionbarTitle = getString(R.string.recognize_translate_actionbar_title);
        setTitle(actionbarTitle);
    }

    /**
     * Finds the views, sets the starting labels and attaches every listener. The source starts as
     * the auto label with swap disabled, and the target comes from the stored default tag.
     * ocrSelectContent must already be set, since it is copied into the input here.
     */
    public final void initView() {
        translateNoNetworkNote = findViewById(R.id.translate_no_network_note);
        mTextRecon = findViewById(R.id.text_recognize_translate);
        mImgPic = findViewById(R.id.img_translate_pic);
        RelativeLayout layoutOriginLanguage = findViewById(R.id.layout_translate_origin_language);
        RelativeLayout layoutTargetLanguage = findViewById(R.id.layout_translate_target_language);
        recognizeTextSourceLanguage = findViewById(R.id.recognize_text_source_language);
        recognizeTextTargetLanguage = findViewById(R.id.recognize_text_target_language);
        etOriginTextInput = findViewById(R.id.et_origin_text);
        etTargetText = findViewById(R.id.et_target_text);
        final LinearLayout llTranslateClick = findViewById(R.id.translate_click);
        final LinearLayout llResultCopy = findViewById(R.id.text_recognize_result_copy);
        final LinearLayout llResultShare = findViewById(R.id.text_recognize_result_share);
        llTranslationResult = findViewById(R.id.ll_translation_result);
        translateNoNetworkView = findViewById(R.id.translate_no_network_view);
        View llRetry = findViewById(R.id.translate_no_network_retry);
        mImgTrans = findViewById(R.id.img_language_transfer);


        recognizeTextSourceLanguage.setText(getResources().getString(R.string.translate_auto));
        mImgTrans.setEnabled(false);
        // With no stored value the tag is "en", shown as "English" in an English locale. A stored
        // tag whose display name is empty also falls back to English's name.
        String defaultLang = PreferenceUtils.readString("translate_target_language_default", TARGET_DEFAULT_LANGUAGE);
        String languageDisplayName = Locale.forLanguageTag(defaultLang).getDisplayName();
        if (TextUtils.isEmpty(languageDisplayName)) {
            languageDisplayName = Locale.forLanguageTag(TARGET_DEFAULT_LANGUAGE).getDisplayName();
        }
        recognizeTextTargetLanguage.setText(languageDisplayName);
        Bundle bundle = new Bundle();
        // Source "0" marks the auto source, the same value setSrcData reports.
        bundle.putString("source", String.valueOf(0));
        bundle.putString("target", String.valueOf(recognizeTextTargetLanguage.getText()));
        EventTracker.track(
                "smart_assistant_screen_text_translation_ex",
                bundle);
        translateProgressbar = findViewById(R.id.translate_progressbar);
        translateScrollView = findViewById(R.id.translate_scroll_view);
        llTranslationFooter = findViewById(R.id.ll_translation_footer);
        noNetworkLottie = findViewById(R.id.lottie_no_network);
        llResultCopy.setOnClickListener(v -> {
            long nowTime = System.currentTimeMillis();
            long timeInterval = nowTime - lastClickTime;
            if (Math.abs(timeInterval) > MIN_CLICK_DELAY_TIME) {
                lastClickTime = nowTime;
                EventTracker.track(
                        "smart_assistant_screen_text_translation_cl",
                        "opt",
                        String.valueOf(1));
                copyTranslation();
            }
        });
        llResultShare.setOnClickListener(this::handleSharingClick);
        // Set before the TextWatcher is attached, so the watcher does not run for this text. The
        // 1000-character limit was already applied by limitLength in onCreate.
        if (!TextUtils.isEmpty(ocrSelectContent)) {
            etOriginTextInput.setText(ocrSelectContent);
        }
        layoutOriginLanguage.setOnClickListener(originLanguageClick);
        layoutTargetLanguage.setOnClickListener(targetLanguageClick);
        llTranslateClick.setOnClickListener(v -> {
            long nowTime = System.currentTimeMillis();
            long timeInterval = nowTime - lastClickTime;
            if (Math.abs(timeInterval) > MIN_CLICK_DELAY_TIME) {
                lastClickTime = nowTime;
                EventTracker.track(
                        "smart_assistant_screen_text_translation_cl",
                        "opt",
                        String.valueOf(0));
                handleTranslateAction();
            }
        });
        llRetry.setOnClickListener(v -> {
            long nowTime = System.currentTimeMillis();
            long timeInterval = nowTime - lastClickTime;
            if (Math.abs(timeInterval) > MIN_CLICK_DELAY_TIME) {
                lastClickTime = nowTime;
                EventTracker.track("smart_assistant_screen_text_translation_retry_cl");
                handleTranslateAction();
            }
        });

        etOriginTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable textInput) {
                // Empty or whitespace-only text disables the translate button and dims mTextRecon
                // and mImgPic to 25% opacity.
                String text = textInput.toString().trim();
                if (text.length() == 0) {
                    llTranslateClick.setEnabled(false);
                    getRecognizedTextView(TranslateActivity.this).setAlpha(0.25f);
                    getTranslatePictureView(TranslateActivity.this).setAlpha(0.25f);
                } else {
                    llTranslateClick.setEnabled(true);
                    getRecognizedTextView(TranslateActivity.this).setAlpha(1f);
                    getTranslatePictureView(TranslateActivity.this).setAlpha(1f);
                    // The limit checks the untrimmed length. Example: pasting 1,200 characters
                    // keeps the first 1,000, moves the cursor to the end and shows the limit
                    // toast. setText runs this watcher again, but the text is then exactly 1,000
                    // long, so it stops there.
                    if (textInput.length() > MAX_INPUT_LENGTH) {
                        getOriginTextInput(TranslateActivity.this).setText(textInput.subSequence(0, MAX_INPUT_LENGTH));
                        Selection.setSelection(getOriginTextInput(TranslateActivity.this)
                                .getText(), MAX_INPUT_LENGTH);
                        String maxMessage = String.format(getText(R.string.translate_length_more_then_max)
                                .toString(), MAX_INPUT_LENGTH);
                        Toast.makeText(TranslateActivity.this, maxMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mImgTrans.setOnClickListener(this::handleLanguageSwap);
    }

    /**
     * Static accessors the anonymous TextWatcher uses to reach the activity's views.
     */
    public static TextView getRecognizedTextView(TranslateActivity translateActivity) {
        return translateActivity.mTextRecon;
    }

    public static ImageView getTranslatePictureView(TranslateActivity translateActivity) {
        return translateActivity.mImgPic;
    }

    public static EditText getOriginTextInput(TranslateActivity translateActivity) {
        return translateActivity.etOriginTextInput;
    }

    /**
     * Copies the result view's current text. The text is empty while a translation is running,
     * because handleTranslateAction clears it.
     */
    public void copyTranslation() {
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData copiedText = ClipData.newPlainText("shareTranslation", getTextString(etTargetText));
        clipboardManager.setPrimaryClip(copiedText);
        Toast.makeText(this, getText(R.string.translate_copy_note), Toast.LENGTH_SHORT).show();
    }

    /**
     * Null or empty input is returned as is; a 1,500-character string comes back as its first
     * 1,000 characters.
     */
    public final String limitLength(String ocrSelectContent) {
        if (!TextUtils.isEmpty(ocrSelectContent) && ocrSelectContent.length() > MAX_INPUT_LENGTH) {
            return ocrSelectContent.substring(0, MAX_INPUT_LENGTH);
        }
        return ocrSelectContent;
    }

    public String getTextString(TextView resultBox) {
        return resultBox.getText().toString();
    }

    /**
     * Labels are turned back into tags through mCodeList. A label with no entry, such as any label
     * before the language list has loaded, gives null. The source is then passed on as null, while
     * the target falls back to "en". The input text is sent untrimmed.
     */
    public final TranslateBean buildTranslateBean() {
        final TranslateBean translateBean = new TranslateBean(this);
        final String languageKeySrc = mCodeList.get(recognizeTextSourceLanguage.getText().toString());
        final String languageKeyTarget = mCodeList.get(recognizeTextTargetLanguage.getText().toString());
        final String targetLanguageCode;
        targetLanguageCode = TextUtils.isEmpty(languageKeyTarget) ? TARGET_DEFAULT_LANGUAGE : languageKeyTarget;
        translateBean.setTranslationContent(etOriginTextInput.getText().toString());
        translateBean.setOriginLanguage(languageKeySrc);
        translateBean.setTargetLanguage(targetLanguageCode);
        return translateBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The extra is limited before initView copies it into the input, and the
        // views exist before the presenter is attached. The presenter exists before
        // handleTranslateAction uses it.
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        Intent intent = getIntent();
        String receivedData = intent.getStringExtra("ocr_select_content");
        ocrSelectContent = limitLength(receivedData);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_smart_recognize_translate);

        initActionbar();
        initView();

        if (CommonUtils.isNoteLayoutAdjusted()) {
            String initContent = getResources().getString(R.string.translate_no_network_note);
            if (!CommonUtils.isMultiLineLayout(this)) {
                initContent = initContent.replace("\n", "");
            }
            translateNoNetworkNote.setText(initContent);
        }
        initPresenter();
        // A fresh start clears any result stored by an earlier screen and translates at once. If
        // the language list has not arrived yet, buildTranslateBean uses its fallbacks.
        if (savedInstanceState == null) {
            PreferenceUtils.writeString(TRANSLATION_CONTENT, "");
            handleTranslateAction();
        } else {
            // After recreation a stored result is shown without a new request, and with none
            // stored it translates again. Without a connection, the no-network view is shown
            // directly.
            if (NETWORK_STATUS_CONNECTED == PhoneStatus.getInstance().getNetworkStatus()) {
                String translatedContent = PreferenceUtils.readString(TRANSLATION_CONTENT, "");
                if (TextUtils.isEmpty(translatedContent)) {
                    handleTranslateAction();
                } else {
                    etTargetText.setText(translatedContent);
                    onTranslateContentReady();
                }
                Logger.d(TAG, "create text =" + translatedContent);
            } else {
                llTranslationResult.setVisibility(View.GONE);
                translateNoNetworkView.setVisibility(View.VISIBLE);
            }

            clickPic = savedInstanceState.getInt("click_pic", DIALOG_INVALID);
            // A dialog open at the rotation comes back without its languages and listener, so it
            // is replaced by a new one. A dialog closed before it left nothing and stays closed.
            Fragment restoredDialog = getSupportFragmentManager().findFragmentByTag("LanguageSelectDialog");
            if (restoredDialog == null) {
                clickPic = DIALOG_INVALID;
            } else {
                getSupportFragmentManager().beginTransaction().remove(restoredDialog).commitNow();
            }
            if (clickPic == CLICK_SRC_PIC) {
                showSrcDialog();
            } else if (clickPic == CLICK_TARGET_PIC) {
                showTargetDialog();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("click_pic", clickPic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshAnimation does not check noNetworkLottie for null, so it relies on running before
        // this point.
        mPresenter.detachView();
        if (noNetworkLottie != null) {
            noNetworkLottie.clearAnimation();
            noNetworkLottie = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change between day and night mode picks up the matching
        // animation.
        refreshAnimation();
    }


    public final void refreshAnimation() {
        // Reads only the night bits of uiMode, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both use the normal assets.
        int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightMode = nightMode == Configuration.UI_MODE_NIGHT_YES;
        noNetworkLottie.setApplyingOpacityToLayersEnabled(true);
        if (isNightMode) {
            noNetworkLottie.setImageAssetsFolder("lottie/noNetwork_night/Images");
            noNetworkLottie.setAnimation("lottie/noNetwork_night/noNetworkData.json");
        } else {
            noNetworkLottie.setImageAssetsFolder("lottie/noNetwork_normal/Images");
            noNetworkLottie.setAnimation("lottie/noNetwork_normal/noNetworkData.json");
        }
        // Plays even while the no-network view is hidden.
        noNetworkLottie.playAnimation();
    }

    /**
     * Called from onCreate after initView, so the views the callbacks touch already exist;
     * onDestroy detaches the view again.
     */
    public final void initPresenter() {
        mPresenter = new TranslatePresenter();
        mPresenter.attachView(this);
        mPresenter.loadSupportedLanguages();
    }

}
