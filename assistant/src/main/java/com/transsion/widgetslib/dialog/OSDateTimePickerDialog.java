/*
 * Wraps a PromptDialog around an OSDateTimePicker and keeps a Calendar holding the chosen moment.
 * A constructor may seed that Calendar; create() inflates the picker, applies the year range and
 * format, registers dateOnchangeListener, builds the dialog and titles it from the Calendar. Each
 * picker change replaces mCalendar, notifies the OnChangeListener while the dialog is showing, and
 * rewrites the title. The positive button installed by setOnDateTimeSetListener reports the same
 * Calendar fields when tapped. The update and black-mode methods act on the picker and dialog, so
 * they need create() to have run first.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.view.View;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.widget.timepicker.OSDateTimePicker;

import java.util.Calendar;

public class OSDateTimePickerDialog {

    private Context mContext;

    private PromptDialog.Builder mBuilder;
    private PromptDialog mDialog;
    private OSDateTimePicker mDateTimePicker;
    private OnChangeListener mOnChangeListener;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    /**
     * Read twice: once by the picker in setPickerView, and again by getTitle on every title
     * update. Only an exact "yyyy-MM-dd" or "HH:mm" narrows the title; any other string shows both
     * date and time.
     */
    private String mFormat = "yyyy-MM-dd HH:mm";
    /**
     * Zero here and in mEndYear means no range is pushed to the picker; a nonzero value in either
     * one applies both.
     */
    private int mStartYear;//年份设置起始日期
    private int mEndYear;//年份设置结束日期
    /**
     * Null until a date or time constructor or create() sets it. After that, each picker change
     * replaces it with the Calendar instance the picker passes in.
     */
    private Calendar mCalendar;

    /**
     * Registered on the picker in setPickerView. It keeps the reported Calendar so the title and
     * both listeners read the picker's latest value.
     */
    public OSDateTimePicker.OnDateTimeChangeListener dateOnchangeListener = new OSDateTimePicker.OnDateTimeChangeListener() {
        @Override
        public void onChange(OSDateTimePicker picker, Calendar calendar) {
            mCalendar = calendar;
            onChanged();
        }
    };

    public OSDateTimePickerDialog(Context context) {
        this(context, false);
    }

    /**
     * Leaves mCalendar null, so setPickerView starts the picker at the current time.
     */
    public OSDateTimePickerDialog(Context context, boolean blackMode) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(context, blackMode);
    }

    public OSDateTimePickerDialog(Context context, int year, int month, int day) {
        this(context, false, year, month, day);
    }

    /**
     * Month uses Calendar.MONTH numbering, where 0 is January. Hour and minute keep the current
     * time because Calendar.getInstance() starts from now.
     */
    public OSDateTimePickerDialog(Context context, boolean blackMode, int year, int month, int day) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(context, blackMode);
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
    }

    public OSDateTimePickerDialog(Context context, int hour, int minute) {
        this(context, false, hour, minute);
    }

    /**
     * Only hour and minute are set; year, month and day stay at today's date.
     */
    public OSDateTimePickerDialog(Context context, boolean blackMode, int hour, int minute) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(context, blackMode);
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    public OSDateTimePickerDialog(Context context, int year, int month, int day, int hour, int minute) {
        this(context, false, year, month, day, hour, minute);
    }

    public OSDateTimePickerDialog(Context context, boolean blackMode, int year, int month, int day, int hour, int minute) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(context, blackMode);
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    /**
     * Picks the DateUtils flags from mFormat. "yyyy-MM-dd" gives date, year and weekday, "HH:mm"
     * gives time only, and anything else combines all four. The text follows the device locale.
     * Callers reach this only through updateTitle after setPickerView has made mCalendar non-null.
     */
    private String getTitle() {
        int flags = "yyyy-MM-dd".equals(mFormat)
                ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY
                : "HH:mm".equals(mFormat)
                ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_TIME;
        return DateUtils.formatDateTime(mContext, mCalendar.getTimeInMillis(), flags);
    }

    /**
     * Returns early unless the dialog exists and is showing, so a change arriving before show() or
     * after dismissal neither notifies nor retitles. HOUR_OF_DAY is reported as 0–23 alongside the
     * separate AM_PM field.
     */
    private void onChanged() {
        if (!isShowing()) return;
        if (mOnChangeListener != null) {
            mOnChangeListener.onChange(mDateTimePicker, mCalendar,
                    mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH),
                    mCalendar.get(Calendar.HOUR_OF_DAY),
                    mCalendar.get(Calendar.MINUTE),
                    mCalendar.get(Calendar.AM_PM));
        }
        updateTitle();
    }

    private void setPickerView() {
        // The two-argument and context-only constructors leave the Calendar null, so the picker
        // falls back to now.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        View view = View.inflate(mContext, R.layout.os_picker_date_time_layout, null);
        mDateTimePicker = (OSDateTimePicker) view.findViewById(R.id.datePicker);
        // The range is handed over before init() gives the picker mCalendar and mFormat.
        if (mStartYear != 0 || mEndYear != 0) {
            mDateTimePicker.setYearDuration(mStartYear, mEndYear);
        }
        mDateTimePicker.init(mCalendar, mFormat);
        mDateTimePicker.setOnDateChangeListener(dateOnchangeListener);
        mBuilder.setView(view);
    }

    private void updateTitle() {
        if (mDialog != null) {
            mDialog.setTitle(getTitle());
        }
    }

    /**
     * Every call inflates a new picker view and builds a new dialog, replacing mDateTimePicker and
     * mDialog. updateTitle runs last because it does nothing while mDialog is null.
     */
    public PromptDialog create() {
        setPickerView();
        mDialog = mBuilder.create();
        mDialog.setTitleSingleLine();
        updateTitle();
        return mDialog;
    }

    /**
     * Does nothing before create() or when the dialog is not showing.
     */
    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (mDialog != null) {
            mDialog.onConfigurationChanged(configuration);
        }
    }

    /**
     * Requires create() first, because both mDateTimePicker and mDialog are null until then and
     * this method calls them unguarded.
     */
    public void setBlackMode() {
        mDateTimePicker.setBlackMode();
        mDialog.setBlackMode();
    }

    public void setDimAmount(float amount) {
        if (mDialog != null) {
            mDialog.setDimAmount(amount);
        }
    }

    /**
     * Only stores the bounds; the picker receives them at the next create(). Passing 0 and 0
     * leaves the picker's own range in place.
     */
    public void setYearDuration(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    /**
     * Null before create(), and a new instance after each create().
     */
    public OSDateTimePicker getDateTimePicker() {
        return mDateTimePicker;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public OSDateTimePickerDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public OSDateTimePickerDialog setCanceledOnTouchOutside(boolean cancel) {
        mBuilder.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Takes effect on the picker only at the next create(), but getTitle uses it from the next
     * title update on.
     */
    public void setFormat(String format) {
        mFormat = format;
    }

    public OSDateTimePickerDialog setNegativeButton(int id, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getText(id), listener);
    }

    public OSDateTimePickerDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public OSDateTimePickerDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mBuilder.setOnCancelListener(listener);
        return this;
    }

    public OSDateTimePickerDialog setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
        return this;
    }

    /**
     * Also installs a positive button with a fixed string resource. On tap it reads mCalendar as
     * it is at that moment, so the reported values are whatever the last picker change stored.
     */
    public OSDateTimePickerDialog setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        mOnDateTimeSetListener = listener;
        mBuilder.setPositiveButton(R.string.os_preference_dialog_positive_string, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnDateTimeSetListener != null) {
                    mOnDateTimeSetListener.onDateTimeSet(mDateTimePicker, mCalendar,
                            mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH),
                            mCalendar.get(Calendar.DAY_OF_MONTH),
                            mCalendar.get(Calendar.HOUR_OF_DAY),
                            mCalendar.get(Calendar.MINUTE),
                            mCalendar.get(Calendar.AM_PM));
                }
            }
        });
        return this;
    }

    public OSDateTimePickerDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    public OSDateTimePickerDialog setPositiveButton(int id, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getText(id), listener);
    }

    public OSDateTimePickerDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Goes to the builder's top title through setTopTitle, not through mDialog.setTitle, which
     * updateTitle uses for the formatted date.
     */
    public OSDateTimePickerDialog setTitle(int id) {
        mBuilder.setTopTitle(id);
        return this;
    }

    public OSDateTimePickerDialog setTitle(CharSequence text) {
        mBuilder.setTopTitle(text);
        return this;
    }

    /**
     * Silently ignored before create(). mCalendar itself is not touched here; it changes only when
     * dateOnchangeListener receives a change.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        if (mDateTimePicker != null) {
            mDateTimePicker.updateDate(year, monthOfYear, dayOfMonth);
        }
    }

    public void updateDateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        if (mDateTimePicker != null) {
            mDateTimePicker.updateDateTime(year, monthOfYear, dayOfMonth, hourOfDay, minute);
        }
    }

    public void updateTime(int hourOfDay, int minute) {
        if (mDateTimePicker != null) {
            mDateTimePicker.updateTime(hourOfDay, minute);
        }
    }

    /**
     * Month is Calendar-based (0 = January), hour is 0–23, and amPm holds Calendar.AM or
     * Calendar.PM.
     */
    public interface OnDateTimeSetListener {
        void onDateTimeSet(OSDateTimePicker picker, Calendar calendar, int year, int month, int day, int hour,
                           int minute, int amPm);
    }

    public interface OnChangeListener {
        void onChange(OSDateTimePicker picker, Calendar calendar, int year, int month, int day, int hour,
                      int minute, int amPm);
    }
}
