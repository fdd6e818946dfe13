/*
 * Screen for creating or editing one "day" reminder: a title of up to 50 characters, a date and a
 * repeat rule. The intent's reminder id picks the mode. With -1 it adds a new item; otherwise it
 * loads the stored item from TimeReminderController, and initDataViaInfo copies it into
 * mOriginalEditText, mShowDate and mRepeatRuleType. The date and rule rows open picker dialogs
 * that write their choice back into those fields. Save calls insertData or updateData, logs
 * analytics and finishes. The back paths compare the current state with what was loaded and ask
 * before discarding changes.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.widgetslib.dialog.OSDateTimePickerDialog;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityTransitions;
import unnamed.AnalyticsManager;
import unnamed.CalendarUtils;
import unnamed.CardClickEvent;
import unnamed.Logger;
import unnamed.TimeReminderItem;

/**
 * The activity is its own TextWatcher, so every edit of the title refreshes the counter, the limit
 * toast and whether Save is enabled.
 */
public class DayEditActivity extends BaseActivity implements TextWatcher {
    private static final String TAG = "DayEditActivity";
    private static final String BUNDLE_YEAR = "year";
    private static final String BUNDLE_MONTH = "month";
    private static final String BUNDLE_DAY = "day";
    private static final String BUNDLE_REPEAT_RULE = "repeat_rule";
    private static final String BUNDLE_USER_CHANGE_DATE = "isDateChangeByUser";
    private static final String BUNDLE_USER_CHANGE_REPEAT_RULE = "isRepeatRuleChangedByUser";

    /**
     * Minimum gap in milliseconds between two accepted taps on the date or rule rows; both rows
     * share one timestamp.
     */
    private static final long REPETITION_INTERVAL_TIME = 500;
    /**
     * Limit shown in the counter and used to trigger the over-limit toast; nothing in this class
     * cuts longer input.
     */
    private static final int EDIT_MAX_INPUT_LENGTH = 50;

    private Context mContext;
    private TextView mShowDateView;
    private TextView mRepeatRuleView;
    private Button mSaveButton;
    private TextView mCountTextView;
    private EditText mDayEditText;
    private ScrollView mScrollView;

    /**
     * Repeat rule as a rule string. A new reminder starts with this value, and onNewIntent resets
     * it to the same value.
     */
    private String mRepeatRuleType = "FREQ=NONE";
    /**
     * Id of the reminder being edited, or -1 when adding; onNewIntent compares a new intent's id
     * against it.
     */
    private long mInfoId = -1;
    private TimeReminderItem mInfo;
    /**
     * Chooses insertData (true) or updateData (false) on Save, and the creation or modification
     * event in addTrace.
     */
    private boolean mIsNewAdd = true;
    private long mNewClickInfoId = -1;
    /**
     * Title as loaded, used by editTextChanged to detect edits and to seed the counter; empty for
     * a new reminder.
     */
    private CharSequence mOriginalEditText = "";
    /**
     * Committed date string that is stored on Save; it starts as today's string and is replaced by
     * the item's date or by the picker's result.
     */
    private String mShowDate = CalendarUtils.getTodayString();

    /**
     * Set only by the picker dialogs' Done buttons, and saved and restored across recreation; with
     * editTextChanged they decide whether leaving needs confirmation.
     */
    private boolean mIsDateChangedByUser = false;
    private boolean mIsRepeatRuleChangedByUser = false;
    /**
     * Latch for the toolbar home button: it is cleared when pressed and set again only by the
     * discard dialog's buttons, so repeated presses cannot stack dialogs.
     */
    private boolean isBackCanClick = true;
    /**
     * Set in beforeTextChanged when the text is still under the limit, so the toast fires only on
     * the edit that reaches the limit.
     */
    private boolean isShowToast = false;

    /**
     * These stay -1 until the date dialog first opens; then they hold the wheel's uncommitted
     * selection, which Cancel leaves unused.
     */
    private AtomicInteger mDialogYear = new AtomicInteger(-1); //dialog 和 textView 的时间是分开跟踪的
    private AtomicInteger mDialogMonth = new AtomicInteger(-1);
    private AtomicInteger mDialogDay = new AtomicInteger(-1);
    /**
     * Committed year, zero-based Calendar month and day; -1 means the date dialog was never opened
     * and nothing was restored, which onSaveInstanceState checks.
     */
    private AtomicInteger mYear = new AtomicInteger(-1);  //提醒日期的年，月，日
    private AtomicInteger mMonth = new AtomicInteger(-1);
    private AtomicInteger mDay = new AtomicInteger(-1);

    /**
     * 导航返回键快速点击
     */
    private long mTimeClick = 0;

    /**
     * 日期与提醒频率条目上次点击的时间，用于防重复点击
     */
    private long clickTargetTime = 0;

    public static final int UPDATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this,false);
        setContentView(R.layout.activity_time_reminder_edit);
        mContext = this;
        // The order matters: initData must fill the id, item, title, date and rule before initView
        // copies them into the views.
        initActionbar();
        initData();
        // If view setup throws, the screen is closed rather than left half-built.
        try {
            initView();
        } catch (Exception e) {
            Logger.e(TAG, "initView error", e);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page-shown event on every resume, including returns from other screens, not
        // only on first creation.
        AnalyticsManager.getInstance().getService(CardClickEvent.class).logEvent("edit_important_page_show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that initView attached in onCreate.
        mDayEditText.removeTextChangedListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);  //set新intent,以保持下次进入时能拿到最新的intent
        if (intent != null) {
            mNewClickInfoId = intent.getLongExtra("key_time_reminder_info_id", -1);
            Logger.d(TAG, "mNewClickInfoId: " + mNewClickInfoId + "   mInfoId=" + mInfoId);
            // Only a different id reloads the screen; the same id again keeps the user's unsaved
            // edits.
            if (mNewClickInfoId != mInfoId) {
                mInfoId = mNewClickInfoId;
                ActivityTransitions.hideSoftInput(this);
                mDayEditText.clearFocus();
                mIsDateChangedByUser=false;
                mIsRepeatRuleChangedByUser=false;
                // This reads the intent set by setIntent above, so the title follows the new
                // intent's extra.
                initActionbar();
                if (mNewClickInfoId == -1) {
                    //新增
                    mIsNewAdd = true;
                    mOriginalEditText = "";
                    // The watcher is already attached here, so this setText runs afterTextChanged,
                    // which resets the counter and disables Save.
                    mDayEditText.setText("");  //内容置空
                    mShowDate = CalendarUtils.getTodayString();  //时间置为今天
                    mRepeatRuleType = "FREQ=NONE"; //规则置为单次
                    newInitView();
                } else {
                    mIsNewAdd = false;
                    // When the controller is null, mInfo is not reloaded, and initDataViaInfo then
                    // reads whatever mInfo already holds.
                    if (!isReminderControllerNull()) {
                        mInfo = TimeReminderController.getInstance().getInfoById(mNewClickInfoId);
                    }
                    initDataViaInfo(mInfo);
                    oldInitView();
                }
            }
        }
    }

    /**
     * 初始化Actionbar标题
     */
    private void initActionbar() {
        // The caller may pass a string resource id for the title; -1, or a missing extra, falls
        // back to the create-days title.
        int titleResId = getIntent().getIntExtra("key_day_edit_actionbar_title", -1);
        if (titleResId == -1) {
            setTitle(mContext.getString(R.string.time_reminder_card_create_days));
        } else {
            setTitle(mContext.getString(titleResId));
        }
    }

    /**
     * 初始化数据，区分类型标志位（新增还是旧的，以及关联相关的实体对象，类型控件等）
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which leaves the defaults for a new reminder in place.
            mInfoId = intent.getLongExtra("key_time_reminder_info_id", -1);
            Logger.d(TAG, "mInfoId: " + mInfoId);
            if (mInfoId != -1) {
                //旧的，给实体对象赋值
                mIsNewAdd = false;
                if (!isReminderControllerNull()) {
                    mInfo = TimeReminderController.getInstance().getInfoById(mInfoId);
                }
                Logger.d(TAG, "mInfo: " + mInfo);
                initDataViaInfo(mInfo);
            }
        }
    }

    /**
     * 初始化days 实体对象数据
     *
     * @param info
     */
    private void initDataViaInfo(TimeReminderItem info) {
        // A null item, or any null field, keeps the current value of that field, so the defaults
        // for a new reminder survive partial data.
        if (info != null) {
            String text = TimeReminderHelper.getInstance().getShowTitle(mContext, info.getTitle());
            if (text != null) {
                mOriginalEditText = text;
            }
            String date = info.getDate();
            if (date != null) {
                mShowDate = date;
            }
            String repeatRule = info.getRepeatRule();
            if (repeatRule != null) {
                mRepeatRuleType = repeatRule;
            }
        }
    }

    private void initView() {
        View dateView = findViewById(R.id.day_edit_date_container);
        mScrollView = (ScrollView) findViewById(R.id.time_remind_sv);
        mShowDateView = (TextView) dateView.findViewById(R.id.item_edit_result);
        TextView dateTitle = (TextView) dateView.findViewById(R.id.item_edit_title);
        View ruleView = findViewById(R.id.day_edit_rule_container);
        TextView ruleTitle = (TextView) ruleView.findViewById(R.id.item_edit_title);
        mRepeatRuleView = (TextView) ruleView.findViewById(R.id.item_edit_result);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mCountTextView = (TextView) findViewById(R.id.day_edit_text_count);
        mDayEditText = (EditText) findViewById(R.id.day_edit_text);

        setOverScrollBounceEffect(mScrollView);
        dateView.setOnClickListener(v -> {  //日期点击事件
            //防重复点击
            long currentTime = System.currentTimeMillis();
            // Math.abs also rejects taps if the clock moved backwards. Because the date row and
            // the rule row share clickTargetTime, tapping the rule row 200 ms after the date row
            // is ignored, since 200 < 500.
            if (Math.abs(currentTime - clickTargetTime) < REPETITION_INTERVAL_TIME) {
                return;
            }
            //记录当前点击时间
            clickTargetTime = currentTime;
            ActivityTransitions.hideSoftInput(DayEditActivity.this);  //关闭软盘
            doShowDateClickEvent();
        });
        dateTitle.setText(R.string.day_edit_show_date_title);
        ruleView.setOnClickListener(v -> {  //提醒频率点击事件
            //防重复点击
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - clickTargetTime) < REPETITION_INTERVAL_TIME) {
                return;
            }
            //记录当前点击时间
            clickTargetTime = currentTime;
            ActivityTransitions.hideSoftInput(DayEditActivity.this);  //关闭软盘
            doRepeatRuleClickEvent();
        });
        // When the CommonUtils check holds, both rows get the pressed-ripple selector as
        // background.
        if (CommonUtils.isItel()) {
            dateView.setBackgroundResource(R.color.selector_item_press_ripple);
            ruleView.setBackgroundResource(R.color.selector_item_press_ripple);
        }
        ruleTitle.setText(R.string.day_edit_repeat_title);
        // On an active fold screen the Save button's bottom margin depends on the screen and on
        // the navigation_mode secure setting (default 2). The mini screen and mode 2 use the
        // gesture margin, mode 0 uses the triple margin, and any other mode keeps the layout's
        // margin.
        if (CommonUtils.foldScreenActive) {
            int navigation_mode = Settings.Secure.getInt(getContentResolver(), "navigation_mode", 2);
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) mSaveButton.getLayoutParams();
            if (CommonUtils.isFoldMiniScreen(this)) {
                buttonParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.button_bottom_margin_gesture);
            } else if (navigation_mode == 0) {
                buttonParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.button_bottom_margin_triple);
            } else if (navigation_mode == 2) {
                buttonParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.button_bottom_margin_gesture);
            }
            mSaveButton.setLayoutParams(buttonParams);
        }
        String save = getString(R.string.day_edit_save);
        // Below the version check the label is shown in upper case.
        if (!CommonUtils.isVersionAboveTwelve()) {
            save = save.toUpperCase();
        }
        mSaveButton.setText(save);
        mSaveButton.setOnClickListener(v -> {
            Logger.d(TAG, "mIsNewAdd: " + mIsNewAdd + " mInfoTagId: " + mInfoId);
            // Empty or blank titles show a toast and stop here, so nothing is stored or logged.
            if (checkEditTextNull()) {
                return;
            } else if (mIsNewAdd) {
                insertData();
            } else {
                updateData();
            }
            addTrace();
            ActivityTransitions.hideSoftInput(DayEditActivity.this);
            Handler handler = CardThreadHelper.getMainHandler();
            // Finishing after 300 ms on the main handler gives the keyboard time to hide after the
            // data call has been made.
            handler.postDelayed(() -> finish(), 300);
        });
        Handler handler = new Handler(getMainLooper());
        // The Save button is made visible 300 ms after setup; the null check covers the field
        // before it is assigned.
        handler.postDelayed(() -> {
            if (mSaveButton != null) {
                mSaveButton.setVisibility(View.VISIBLE);
            }
        }, 300);
        // The counter starts from the loaded title's length, for example "12/50" style text for a
        // 12-character title, using the day_edit_text_count format.
        mCountTextView.setText(getString(R.string.day_edit_text_count, mOriginalEditText.length(), EDIT_MAX_INPUT_LENGTH));
        mDayEditText.setMaxLines(Integer.MAX_VALUE);
        mDayEditText.setHorizontallyScrolling(false);
        if (mIsNewAdd) {
            newInitView();
        } else {
            oldInitView();
        }
        // The watcher is attached after oldInitView's setText, so loading the title fires no
        // callbacks. That is why the empty-text check below has to set the Save and counter state
        // by hand for a new reminder.
        mDayEditText.addTextChangedListener(this);
        if ("".equals(mDayEditText.getText().toString())) {
            mSaveButton.setEnabled(false);
            mCountTextView.setTextColor(mContext.getColor(R.color.common_opacity_25_000000));
        }
    }

    private boolean isReminderControllerNull() {
        return TimeReminderController.getInstance() == null;
    }

    /**
     * 新初始化类型控件
     * 为右侧TextView填充内容赋值（日期，提醒频率）
     */
    private void newInitView() {
        mDayEditText.setHint(mContext.getString(R.string.common_empty_input_text));
        // Shows the current date and weekday from new Date(); mShowDate was set to today's string,
        // so what is shown and what is stored agree.
        mShowDateView.setText(mContext.getString(R.string.common_station_symbol_two, CalendarUtils.formatDateLong(mContext, new Date()), CalendarUtils.getShortWeekdayName(new Date())));
        mRepeatRuleView.setText(TimeReminderHelper.getInstance().getRuleShowResId(mRepeatRuleType));
    }

    /**
     * 旧初始化类型控件
     * 为右侧TextView填充内容赋值（日期，提醒频率）
     */
    private void oldInitView() {
        mDayEditText.setText(mOriginalEditText);
        // Shows the stored date by parsing mShowDate, with the weekday taken from the same text.
        mShowDateView.setText(mContext.getString(R.string.common_station_symbol_two, CalendarUtils.formatDateLong(mContext, CalendarUtils.parseDate(mShowDate)), CalendarUtils.getWeekdayFromText(mShowDate)));
        mRepeatRuleView.setText(TimeReminderHelper.getInstance().getRuleShowResId(mRepeatRuleType));
    }

    /**
     * 新增
     */
    private void insertData() {
        // The new item's date and display date are both mShowDate. The title comes from the field
        // untrimmed, although checkEditTextNull has already rejected blank input.
        TimeReminderItem item = new TimeReminderItem();
        if (mDayEditText != null) {
            item.setTitle(mDayEditText.getText().toString());
        }
        item.setDate(mShowDate);
        item.setDisplayDate(mShowDate);
        item.setRepeatRule(mRepeatRuleType);
        // The user's own days are stored, and read back by the card, with the country "".
        item.setCountry("");
        item.setExtra("");
        // Without a controller the item is built but not stored, and the screen still closes.
        if (!isReminderControllerNull()) {
            TimeReminderController.getInstance().insertData(item);
        }
    }

    /**
     * 更新
     */
    private void updateData() {
        // Changes the loaded item in place and hands it back to the controller; with no loaded
        // item nothing is written.
        if (mInfo != null) {
            if (mDayEditText != null) {
                mInfo.setTitle(mDayEditText.getText().toString());
            }

            mInfo.setDate(mShowDate);
            mInfo.setDisplayDate(mShowDate);
            mInfo.setRepeatRule(mRepeatRuleType);
            if (!isReminderControllerNull()) {
                TimeReminderController.getInstance().updateData(mInfo);
            }
        }
    }

    /**
     * 点击提醒日期显示的处理事件
     */
    private void doShowDateClickEvent() {
        // defaultDate keeps the date as it was when the dialog opened; Done compares against it to
        // set mIsDateChangedByUser.
        String defaultDate = mShowDate;
        Date day = CalendarUtils.parseDate(defaultDate);
        Logger.d(TAG, "doShowDateClickEvent: " + day + " defaultDate-> " + defaultDate);
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        // Both triples are replaced with new objects seeded from the current date. The listeners
        // below read these fields when they run, so they always see the instances created by the
        // latest opening.
        mDialogYear = new AtomicInteger(cal.get(Calendar.YEAR));
        mDialogMonth = new AtomicInteger(cal.get(Calendar.MONTH));
        mDialogDay = new AtomicInteger(cal.get(Calendar.DAY_OF_MONTH));
        mYear = new AtomicInteger(cal.get(Calendar.YEAR));
        mMonth = new AtomicInteger(cal.get(Calendar.MONTH));
        mDay = new AtomicInteger(cal.get(Calendar.DAY_OF_MONTH));
        OSDateTimePickerDialog dialog = new OSDateTimePickerDialog(mContext, mYear.get(), mMonth.get(), mDay.get())
                .setOnChangeListener((picker, calendar, year, month, dayOfMonth, hour, minute, second) -> {
                    // Month arrives in the picker's form and is later passed to
                    // CalendarUtils.formatDate along with the Calendar-based values seeded above.
                    mDialogYear.set(year);//dialog 和 textView 的时间是分开跟踪的
                    mDialogMonth.set(month);
                    mDialogDay.set(dayOfMonth);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_done_button, (d, w) -> {
                    // Only Done copies the wheel's selection into the committed triple and
                    // rebuilds mShowDate. Cancel has no listener, so the committed date stays as
                    // it was.
                    mYear.set(mDialogYear.get());
                    mMonth.set(mDialogMonth.get());
                    mDay.set(mDialogDay.get());
                    mShowDate = CalendarUtils.formatDate(mYear.get(), mMonth.get(), mDay.get());
                    String newDate = CalendarUtils.formatDateLong(mContext, CalendarUtils.parseDate(mShowDate));
                    Logger.d(TAG, "newDate: " + newDate + " week: " + CalendarUtils.getWeekdayFromText(mShowDate));
                    if (mShowDateView != null) {
                        mShowDateView.setText(mContext.getString(R.string.common_station_symbol_two, newDate, CalendarUtils.getWeekdayFromText(mShowDate)));
                    }

                    // Picking the same date that was shown when the dialog opened clears the flag,
                    // even if an earlier change had set it.
                    mIsDateChangedByUser = !defaultDate.equals(mShowDate);
                });
        dialog.setFormat("yyyy-MM-dd");
        dialog.create().show();
    }

    /**
     * 提醒频率点击事件，以滚轮列出所有重复规则，默认选中当前规则
     */
    private void doRepeatRuleClickEvent() {
        // A one-element array lets the wheel listener, an inner class, overwrite the pending rule.
        final String[] tempOriginalRepeatRule = {mRepeatRuleType};
        List<String> titles = new ArrayList<>();
        // Titles are built in the same order as ruleTypeList, so a wheel index maps straight to
        // its rule string.
        List<String> ruleTypeList = TimeReminderData.DayMentionRule.getAllRule();
        for (String rule : ruleTypeList) {
            titles.add(mContext.getString(TimeReminderHelper.getInstance().getRuleShowResId(rule)));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_time_reminder_rule_wheel, null);
        WheelView wheelView = view.findViewById(R.id.mention_rule_wheelView);
        wheelView.setData(titles);
        //选中当前的item
        int position = ruleTypeList.indexOf(tempOriginalRepeatRule[0]);
        // indexOf gives -1 when the current rule is not in the list, and that value is passed on
        // unchanged.
        wheelView.setSelectedItemPosition(position);
        wheelView.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int offset) {

            }

            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                // Only this callback records the choice; the other wheel callbacks are left empty.
                tempOriginalRepeatRule[0] = ruleTypeList.get(newPosition);
            }
        });
        PromptDialog.Builder dialog = new PromptDialog.Builder(mContext);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.dialog_done_button, (dialog1, which) -> {
            //显示到UI上
            mIsRepeatRuleChangedByUser = !tempOriginalRepeatRule[0].equals(mRepeatRuleType);
            mRepeatRuleType = tempOriginalRepeatRule[0];
            String ruleShowText = mContext.getString(TimeReminderHelper.getInstance().getRuleShowResId(mRepeatRuleType));
            Logger.d(TAG, "wheelView " + ruleShowText);
            if (mRepeatRuleView != null) {
                mRepeatRuleView.setText(ruleShowText);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.create().show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records whether the text was below the limit before this edit. For example, with 49
        // characters typing one more gives true here and then 50 in onTextChanged, so the toast
        // shows; at 50 characters the flag goes false and further typing stays silent.
        if (s.length() < EDIT_MAX_INPUT_LENGTH) {
            isShowToast = true;
        } else {
            isShowToast = false;
        }
        Logger.d(TAG, "isShowToast:" + isShowToast + "," + s.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The toast needs both the flag from beforeTextChanged and a length at or over the limit,
        // so it shows once per crossing.
        if (isShowToast && s.length() >= EDIT_MAX_INPUT_LENGTH) {
            Toast.makeText(mContext, R.string.currency_input_out_of_limit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int inputCount = s.length();
        // The counter counts raw characters, spaces included, while Save is enabled only when the
        // trimmed text is non-empty. Three spaces show a count of 3 with Save disabled and the
        // dimmed counter colour.
        mCountTextView.setText(getString(R.string.day_edit_text_count, inputCount, EDIT_MAX_INPUT_LENGTH));
        String editTitle = mDayEditText.getText().toString().trim();
        if (inputCount == 0 || editTitle == null || editTitle.length() == 0) {
            mSaveButton.setEnabled(false);
            mCountTextView.setTextColor(mContext.getColor(R.color.common_opacity_25_000000));
        } else {
            mSaveButton.setEnabled(true);
            mCountTextView.setTextColor(mContext.getColor(R.color.common_opacity_65_000000));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The latch is set again only by the dialog buttons; when finish() runs without a
                // dialog, the screen is closing anyway.
                if (isBackCanClick) {
                    isBackCanClick = false;
                    backCheckEditStatue();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        //快速点击
        if (System.currentTimeMillis() < mTimeClick || System.currentTimeMillis() - mTimeClick > 300) {
            // Runs when more than 300 ms have passed since the last press, or when the clock went
            // backwards.
            backCheckEditStatue();
        }
        // Every press refreshes the timestamp, including ignored ones, so taps that each come
        // within 300 ms of the previous one keep being ignored.
        mTimeClick = System.currentTimeMillis();
    }

    /**
     * 返回时检查编辑框内容是否有改动看，有给出提示框让用户确认是否退出。
     */
    private void backCheckEditStatue() {
        // The screen closes at once only when the title equals the loaded one and neither picker
        // reported a change; otherwise a discard dialog asks first.
        if (!editTextChanged() && !mIsDateChangedByUser && !mIsRepeatRuleChangedByUser) {
            finish();
        } else {
            PromptDialog.Builder builder = new PromptDialog.Builder(mContext);
            builder.setTitle(R.string.dialog_edit_cancel_title)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        isBackCanClick = true;
                    })
                    .setPositiveButton(R.string.dialog_edit_discard_button, (dialog, which) -> {
                        isBackCanClick = true;
                        finish();
                    });
            // Touching outside cannot close the dialog, which keeps isBackCanClick from being left
            // cleared by a dismissal the buttons never see.
            builder.setCanceledOnTouchOutside(false);
            builder.create().show();
        }
    }

    /**
     * 检查输入框的内容是否为空
     *
     * @return true-是，false-不为空
     */
    private boolean checkEditTextNull() {
        String input = mDayEditText != null ? mDayEditText.getText().toString() : "";
        // Whitespace-only input counts as empty, in line with the Save-button rule in
        // afterTextChanged.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
            Toast.makeText(mContext, R.string.common_empty_input_text, Toast.LENGTH_LONG).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查输入框的内容是否改动看,有就返回true
     *
     * @return true-改动，false-未改动
     */
    private boolean editTextChanged() {
        // An edit counts as a change only when the current text differs from the loaded title, so
        // typing and then deleting back to the original counts as no change.
        if ((mOriginalEditText.equals("") && mDayEditText.getText().toString().equals(""))
                || mOriginalEditText.equals(mDayEditText.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore runs after onCreate, so the views already exist. The saved date and rule replace
        // what initData loaded from the intent, and the date text and weekday are rebuilt from
        // them.
        if (savedInstanceState.containsKey(BUNDLE_YEAR) && savedInstanceState.containsKey(BUNDLE_MONTH) && savedInstanceState.containsKey(BUNDLE_DAY)) {
            mYear.set(savedInstanceState.getInt(BUNDLE_YEAR));
            mMonth.set(savedInstanceState.getInt(BUNDLE_MONTH));
            mDay.set(savedInstanceState.getInt(BUNDLE_DAY));
            mShowDate = CalendarUtils.formatDate(mYear.get(), mMonth.get(), mDay.get());
            mShowDateView.setText(mContext.getString(R.string.common_station_symbol_two, CalendarUtils.formatDateLong(mContext, CalendarUtils.parseDate(mShowDate)),
                    CalendarUtils.getWeekdayFromText(mShowDate)));
        }
        if (savedInstanceState.containsKey(BUNDLE_REPEAT_RULE)) {
            mRepeatRuleType = savedInstanceState.getString(BUNDLE_REPEAT_RULE);
            String ruleShowText = mContext.getString(TimeReminderHelper.getInstance().getRuleShowResId(mRepeatRuleType));
            mRepeatRuleView.setText(ruleShowText);
        }
        // The flags are always written on save, so a missing key here gives the Bundle default of
        // false.
        mIsDateChangedByUser = savedInstanceState.getBoolean(BUNDLE_USER_CHANGE_DATE);
        mIsRepeatRuleChangedByUser = savedInstanceState.getBoolean(BUNDLE_USER_CHANGE_REPEAT_RULE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The date is saved only once the committed triple has been set by the date dialog or a
        // restore. The triple is rebuilt from mShowDate, so an uncommitted wheel selection is
        // never saved.
        if (mYear.get() != -1 && mMonth.get() != -1 && mDay.get() != -1) {
            Date day = CalendarUtils.parseDate(mShowDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            mYear = new AtomicInteger(cal.get(Calendar.YEAR));
            mMonth = new AtomicInteger(cal.get(Calendar.MONTH));
            mDay = new AtomicInteger(cal.get(Calendar.DAY_OF_MONTH));
            outState.putInt(BUNDLE_YEAR, mYear.get());
            outState.putInt(BUNDLE_MONTH, mMonth.get());
            outState.putInt(BUNDLE_DAY, mDay.get());
        }
        // The rule and both flags are written every time, whether or not the date was.
        outState.putString(BUNDLE_REPEAT_RULE, mRepeatRuleType);
        outState.putBoolean(BUNDLE_USER_CHANGE_DATE, mIsDateChangedByUser);
        outState.putBoolean(BUNDLE_USER_CHANGE_REPEAT_RULE, mIsRepeatRuleChangedByUser);
    }

    private void addTrace() {
        //日期类型（分已过、当天、未来）与重复规则类型埋点
        String dateType = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Date selectDate = CalendarUtils.parseDate(mShowDate);
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(selectDate);
        // A date on the same calendar day as now counts as today. Other dates are compared with
        // the current moment, so any other day falls into the future or past branch.
        if (selectCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && selectCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && selectCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            dateType = "当天";
        } else if (selectCalendar.after(calendar)) {
            dateType = "未来日子";
        } else if (selectCalendar.before(calendar)) {
            dateType = "已过日子";
        }
        // The event name depends on the mode: creation for a new reminder, modification for an
        // edit.
        String modify = mIsNewAdd ? "important_day_creation_cl" : "important_day_modification_cl";
        AnalyticsManager.getInstance().getService(CardClickEvent.class).logEventParam(modify, "date_type", dateType);
        AnalyticsManager.getInstance().getService(CardClickEvent.class).logEventParam("important_duplicate_type", "type", mRepeatRuleType);

        //提交时全量关键信息
        Bundle params = new Bundle();
        // The final event sends the title as typed, the committed date string and the rule string
        // in one Bundle.
        params.putString("title", mDayEditText.getText().toString());
        params.putString("date", mShowDate);
        params.putString("type", mRepeatRuleType);
        AnalyticsManager.getInstance().getService(CardClickEvent.class).logEventBundle("important_date_setting_submission_cl", params);
    }
}
