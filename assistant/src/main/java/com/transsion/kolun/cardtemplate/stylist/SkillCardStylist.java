/*
 * Skill cards use the base styling unchanged, with no extra views styled.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Skill card style setting stylist
 */
public class SkillCardStylist extends KolunCardStylist {

    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        super.style(context, view);

    }
}
