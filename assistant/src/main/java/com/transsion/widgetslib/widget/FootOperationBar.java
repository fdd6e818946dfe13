package com.transsion.widgetslib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.widgetslib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The action bar at the foot of a list in selection mode. Its items are the texts of the string array
 * given by setItems (by default a single "Delete"); a tap on an enabled item reports its index.
 */
public class FootOperationBar extends LinearLayout {

    public interface OnFootOptBarClickListener {
        void onClick(int index);
    }

    private final List<TextView> mItems = new ArrayList<>();
    private OnFootOptBarClickListener mListener;
    private boolean mLandscape;

    public FootOperationBar(Context context) {
        this(context, null);
    }

    public FootOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(context.getColor(R.color.os_altitude_secondary_color));
        setItems(new CharSequence[]{context.getText(R.string.os_foot_bar_delete)});
    }

    public void setItems(CharSequence[] texts) {
        removeAllViews();
        mItems.clear();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getContext().getColorStateList(R.color.os_foot_bar_text_color));
            item.setMinHeight(getResources().getDimensionPixelSize(R.dimen.os_foot_bar_height));
            item.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(index);
                }
            });
            mItems.add(item);
            addView(item, mLandscape ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public int getItemCount() {
        return mItems.size();
    }

    public TextView getItem(int index) {
        return mItems.get(index);
    }

    /** Enables item i when enables[i] is true; items past the end of the array keep their state. */
    public void changeItemsEnable(boolean[] enables) {
        for (int i = 0; i < enables.length && i < mItems.size(); i++) {
            mItems.get(i).setEnabled(enables[i]);
        }
    }

    /** In landscape the items sit at the end of the bar instead of spreading across it. */
    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
        setGravity(landscape ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        for (TextView item : mItems) {
            item.setLayoutParams(landscape ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public boolean isLandscape() {
        return mLandscape;
    }

    /**
     * Readies the bar before it is shown: with show it slides up from below its place, without it stands in
     * place.
     */
    public void initShow(boolean show) {
        if (show) {
            setTranslationY(getResources().getDimensionPixelSize(R.dimen.os_foot_bar_height));
            animate().translationY(0).setDuration(200).start();
        } else {
            animate().cancel();
            setTranslationY(0);
        }
    }

    public void setOnFootOptBarClickListener(OnFootOptBarClickListener listener) {
        mListener = listener;
    }
}
