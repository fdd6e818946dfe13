/*
 * Binds one selectable list row made of a text view and an image button that removes the row when
 * tapped. onBindViews resets the row state, applies the max-lines limit and the button image, then
 * setContents binds the text and the click handler. On click, if the listener allows removal, the
 * button turns selected at once and click tracking is sent. After 200 ms the work handler calls
 * removeItem with the position and content id captured at bind time, and then posts the deselect
 * to the main handler.
 */
package com.transsion.kolun.cardtemplate.engine.view.selectabletext;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;
import com.transsion.kolun.cardtemplate.utils.CommonUtils;

public class SelectableTextViewGroup {
    public ImageButton mRadioButton;
    public BasicTextView mTextView;

    public SelectableTextViewGroup(View view) {
        mRadioButton = view.findViewById(R.id.sdk_koluncard_selectable_image_button);
        mTextView = view.findViewById(R.id.sdk_koluncard_selectable_text_view);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(SelectableTextContent content, SelectableTextLyt contentLyt,
                            ListItemClickListener itemClickListener, int position) {
        // Rows are rebound from recycled views, so the style and the selected state are reset on
        // every bind.
        mTextView.setBasicTextStyle(0, 3);
        mRadioButton.setSelected(false);
        if (contentLyt != null) {
            // A max-lines value of zero or less falls back to 1, so 0 gives 1 and 3 gives 3. With
            // a null layout, the value from the previous binding stays.
            int maxLines = contentLyt.getMaxLines() > 0 ? contentLyt.getMaxLines() : 1;
            mTextView.setMaxLines(maxLines);
        }
        setRadioButtonBackground();
        setContents(content, itemClickListener, position);
    }

    @SuppressLint("WrongConstant")
    public void setContents(SelectableTextContent content, ListItemClickListener itemClickListener, int position) {
        // With null content, the text and click listener keep whatever the previous binding set.
        if (content != null) {
            mTextView.setText(content.getText());
            // itemClickListener must be non-null when content is non-null, because the click
            // handler calls it.
            mRadioButton.setOnClickListener(v -> {
                // 判断是否可以删除
                if (itemClickListener.isRemovable()) {
                    mRadioButton.setSelected(true);
                    // The work handler runs removeItem 200 ms after the tap, so the selected state
                    // is visible first. The deselect touches the view, so it goes back through the
                    // main handler.
                    RenderThreadHelper.getWorkHandler().postDelayed(() -> {
                        itemClickListener.removeItem(position, content.getContentId());
                        RenderThreadHelper.getMainHandler().post(() -> mRadioButton.setSelected(false));
                    }, 200);
                    // Tracking is sent right away, and only for removable taps.
                    RenderThreadHelper.sendClickTracking(mRadioButton, -1);
                }
            });
        }
    }

    /**
     * The brand check comes first. Under it only the 12.0 check applies; on the other branch 13.0
     * is tested before 12.0, so the newest matching image wins and older versions get the 8.6
     * image.
     */
    public void setRadioButtonBackground() {
        mRadioButton.setSelected(false);
        if (CommonUtils.isBrandXos()) {
            if (CommonUtils.isLaterThanVersion12_0()) {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_xos_12_0);
            } else {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_xos_8_6);
            }
        } else {
            if (CommonUtils.isLaterThanVersion13_0()) {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_hios_13_0);
            } else if (CommonUtils.isLaterThanVersion12_0()) {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_hios_12_0);
            } else {
                mRadioButton.setImageResource(R.drawable.sdk_koluncard_selector_radio_button_bg_hios_8_6);
            }
        }
    }

    /**
     * isRemovable decides whether a tap removes anything, and removeItem receives the bound
     * position and content id.
     */
    public interface ListItemClickListener {
        boolean isRemovable();

        void removeItem(int position, long contentId);
    }

}
