/*
 * The constructor builds five WheelViews and fills the month, hour and minute lists once. The year
 * list is filled only by init, and the day list is refilled by showCalendar to suit the current
 * month. Turning any wheel calls onWheelChanged, which reads the positions of all five wheels and
 * passes them to setFields. setFields writes them into the shared calendar, keeps the day inside
 * the month, puts the calendar back on the wheels and notifies the listener. The update methods
 * enter that same setFields path, and hidden wheels still supply their positions.
 */
package com.transsion.widgetslib.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date and time wheels. The format given to init decides the wheels: "yyyy-MM-dd" shows year, month and day,
 * "HH:mm" hour and minute, anything else all five. Every turn of a wheel is written into the calendar that
 * init received and reported to the OnDateTimeChangeListener.
 */
public class OSDateTimePicker extends LinearLayout {

    public interface OnDateTimeChangeListener {
        void onChange(OSDateTimePicker picker, Calendar calendar);
    }

    /**
     * By default the year range is 100 years either side of the year at construction time.
     */
    private static final int DEFAULT_YEAR_SPAN = 100;

    private final WheelView mYearWheel;
    private final WheelView mMonthWheel;
    private final WheelView mDayWheel;
    private final WheelView mHourWheel;
    private final WheelView mMinuteWheel;
    private Calendar mCalendar = Calendar.getInstance();
    private int mStartYear;
    private int mEndYear;
    private OnDateTimeChangeListener mListener;

    public OSDateTimePicker(Context context) {
        this(context, null);
    }

    public OSDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int year = mCalendar.get(Calendar.YEAR);
        mStartYear = year - DEFAULT_YEAR_SPAN;
        mEndYear = year + DEFAULT_YEAR_SPAN;
        mYearWheel = addWheel(R.id.os_date_time_picker_year);
        mMonthWheel = addWheel(R.id.os_date_time_picker_month);
        mDayWheel = addWheel(R.id.os_date_time_picker_day);
        mHourWheel = addWheel(R.id.os_date_time_picker_hour);
        mMinuteWheel = addWheel(R.id.os_date_time_picker_minute);
        mMonthWheel.setData(numbers(1, 12));
        mHourWheel.setData(numbers(0, 23));
        mMinuteWheel.setData(numbers(0, 59));
    }

    private WheelView addWheel(int id) {
        WheelView wheel = new WheelView(getContext());
        wheel.setId(id);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The old and new values are ignored, and onWheelChanged rereads the position of every
        // wheel instead.
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onWheelChanged());
        return wheel;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Lists whose end is below 100 are zero-padded to two digits, from 00 to 59, while
            // year lists are not padded. The default locale decides which digits are used.
            list.add(String.format(Locale.getDefault(), to >= 100 ? "%d" : "%02d", i));
        }
        return list;
    }

    /**
     * Limits the year wheel to startYear..endYear; takes effect at the next init.
     */
    public void setYearDuration(int startYear, int endYear) {
        // The bounds are ordered here, so passing them swapped gives the same range.
        mStartYear = Math.min(startYear, endYear);
        mEndYear = Math.max(startYear, endYear);
    }

    public void init(Calendar calendar, String format) {
        mCalendar = calendar;
        // Any other format, including null, leaves both flags true and shows all five wheels.
        boolean date = !"HH:mm".equals(format);
        boolean time = !"yyyy-MM-dd".equals(format);
        mYearWheel.setVisibility(date ? VISIBLE : GONE);
        mMonthWheel.setVisibility(date ? VISIBLE : GONE);
        mDayWheel.setVisibility(date ? VISIBLE : GONE);
        mHourWheel.setVisibility(time ? VISIBLE : GONE);
        mMinuteWheel.setVisibility(time ? VISIBLE : GONE);
        int year = mCalendar.get(Calendar.YEAR);
        // A year outside the range is clamped to the nearer bound in the caller's own calendar, so
        // position - mStartYear stays a valid index.
        if (year < mStartYear || year > mEndYear) {
            mCalendar.set(Calendar.YEAR, Math.max(mStartYear, Math.min(mEndYear, year)));
        }
        // The year list is rebuilt after clamping, so its positions match year - mStartYear.
        mYearWheel.setData(numbers(mStartYear, mEndYear));
        showCalendar();
    }

    /** Puts the calendar's fields on the wheels, with as many days as its month has. */
    private void showCalendar() {
        // The month position matches Calendar.MONTH directly, because both count from 0.
        mYearWheel.setSelectedItemPosition(mCalendar.get(Calendar.YEAR) - mStartYear);
        mMonthWheel.setSelectedItemPosition(mCalendar.get(Calendar.MONTH));
        // The day list is rebuilt to the month's length each time, for example 28 or 29 entries
        // for February.
        mDayWheel.setData(numbers(1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mDayWheel.setSelectedItemPosition(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        mHourWheel.setSelectedItemPosition(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinuteWheel.setSelectedItemPosition(mCalendar.get(Calendar.MINUTE));
    }

    private void onWheelChanged() {
        // These lines map wheel positions back to fields: year = start + position, and day =
        // position + 1.
        int year = mStartYear + mYearWheel.getSelectedItemPosition();
        int month = mMonthWheel.getSelectedItemPosition();
        int day = mDayWheel.getSelectedItemPosition() + 1;
        setFields(year, month, day, mHourWheel.getSelectedItemPosition(), mMinuteWheel.getSelectedItemPosition());
    }

    /** Writes the fields, keeping the day inside the month (31 January to February gives its last day). */
    private void setFields(int year, int month, int day, int hourOfDay, int minute) {
        // The day is set to 1 first because Calendar is lenient. If day 31 stayed while the month
        // changed to a 30-day month, getActualMaximum would compute a date that rolls into the
        // next month.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        // The day is clamped to the month's length: 31 moved to a February with 29 days gives 29.
        mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        showCalendar();
        if (mListener != null) {
            // The listener receives the same Calendar object that init was given, not a copy.
            mListener.onChange(this, mCalendar);
        }
    }

    public void setOnDateChangeListener(OnDateTimeChangeListener listener) {
        mListener = listener;
    }

    /**
     * This returns the live calendar, so any change the caller makes to it shows on the wheels
     * only after the next init or update.
     */
    public Calendar getCalendar() {
        return mCalendar;
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        // The date is changed while the calendar's current hour and minute are kept.
        setFields(year, monthOfYear, dayOfMonth, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
    }

    public void updateTime(int hourOfDay, int minute) {
        setFields(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
    }

    public void updateDateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        setFields(year, monthOfYear, dayOfMonth, hourOfDay, minute);
    }

    /** Light text for a dark dialog. */
    public void setBlackMode() {
        // The background and every wheel's text switch together, and only WheelView children are
        // recoloured.
        setBackgroundColor(getContext().getColor(R.color.os_altitude_secondary_black_color));
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WheelView) {
                ((WheelView) getChildAt(i)).setTextColor(getContext().getColor(R.color.os_text_primary_ims_color));
            }
        }
    }
}
