/*
 * Shows a list of texts on a NumberPicker wheel. Each picker value is the index of a text. The
 * picker's value and scroll events are passed on to one OnWheelChangedListener. setData sets the
 * texts and the value range together, and positions read or set afterwards are indexes into that
 * list.
 */
package com.transsion.widgetslib.widget.timepicker.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one of a list of texts, built on the platform's NumberPicker wheel.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelChangedListener {
        void onWheelScroll(int offset);

        void onWheelItemChanged(int oldPosition, int newPosition);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final List<String> mData = new ArrayList<>();
    private OnWheelChangedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so the wheel can only be
        // scrolled, not typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Each value change reports the change and then the new selection, both as indexes into
        // the data.
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mListener != null) {
                mListener.onWheelItemChanged(oldVal, newVal);
                mListener.onWheelSelected(newVal);
            }
        });
        setOnScrollListener((view, scrollState) -> {
            if (mListener != null) {
                mListener.onWheelScrollStateChanged(scrollState);
            }
        });
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // The displayed values must never be shorter than the range, so the range shrinks before they change.
        setDisplayedValues(null);
        setMinValue(0);
        // Three texts give the range 0 to 2; with no texts the range stays 0 to 0.
        setMaxValue(Math.max(0, mData.size() - 1));
        setDisplayedValues(mData.isEmpty() ? null : mData.toArray(new String[0]));
    }

    /**
     * Returns the list itself, and editing it does not change the wheel until setData is called
     * again.
     */
    public List<String> getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        // Out-of-range positions are ignored: 5 with three texts leaves the selection as it was.
        if (position >= getMinValue() && position <= getMaxValue()) {
            setValue(position);
        }
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mListener = listener;
    }
}
