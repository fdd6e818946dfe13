/*
 * Binds a 2x2 row using 2x2 view ids set after the base constructor runs. It applies text size 5
 * instead of the base style and does not apply a max-lines limit. The button image is left as the
 * layout sets it, while removal on click comes from the inherited setContents.
 */
package com.transsion.kolun.cardtemplate.engine.view.selectabletext;

import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

public class SelectableTextViewGroup2x2 extends SelectableTextViewGroup {

    public SelectableTextViewGroup2x2(View view) {
        super(view);
        mRadioButton = view.findViewById(R.id.sdk_koluncard_2x2_selectable_image_button);
        mTextView = view.findViewById(R.id.sdk_koluncard_2x2_selectable_content_text);
    }

    @Override
    public void onBindViews(SelectableTextContent content, SelectableTextLyt contentLyt,
                            ListItemClickListener itemClickListener, int position) {
        mRadioButton.setSelected(false);
        // 2x2卡片暂不考虑maxLines
        mTextView.setBasicTextSize(5);
        setRadioButtonBackground();
        setContents(content, itemClickListener, position);
    }

    /**
     * Empty, so the button keeps the image given by the layout.
     */
    @Override
    public void setRadioButtonBackground() {
        // 2x2不需要设置背景
    }

}
