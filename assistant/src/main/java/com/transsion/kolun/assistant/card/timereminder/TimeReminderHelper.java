/*
 * Turns reminder data into display values for the card: a string resource for each repeat rule,
 * and a readable title when the stored title names a string resource.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.content.Context;
import android.content.res.Resources;

import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.timereminder.TimeReminderData.DayMentionRule;

public class TimeReminderHelper {

    private static TimeReminderHelper mCountDownDayHelper;

    /**
     * Lazily created on first call; there is no synchronization, so concurrent first calls could
     * each build an instance.
     */
    public static TimeReminderHelper getInstance() {
        if (mCountDownDayHelper == null) {
            mCountDownDayHelper = new TimeReminderHelper();
        }
        return mCountDownDayHelper;
    }

    public int getRuleShowResId(String rule) {
        int repeatRuleStrId;
        switch (rule) {
            case DayMentionRule.REPEAT_RULE_WEEKLY:
                repeatRuleStrId = R.string.time_reminder_repeat_rule_weekly;
                break;
            case DayMentionRule.REPEAT_RULE_MONTHLY:
                repeatRuleStrId = R.string.time_reminder_repeat_rule_monthly;
                break;
            case DayMentionRule.REPEAT_RULE_YEARLY:
                repeatRuleStrId = R.string.time_reminder_repeat_rule_yearly;
                break;
            default:
                // The none rule and any unknown rule string both show the "no repeat" text.
                repeatRuleStrId = R.string.time_reminder_repeat_rule_no;
                break;
        }
        return repeatRuleStrId;
    }

    public String getShowTitle(Context context, String orgTitle) {
        String title = orgTitle;
        // getIdentifier returns 0 when no string resource has that name, so free-typed user titles
        // are returned unchanged; built-in titles such as "phone_active_title" resolve to
        // localized text.
        int id = context.getResources().getIdentifier(orgTitle, "string", context.getPackageName());
        if (id != 0) {
            try {
                title = context.getString(id);
            } catch (Resources.NotFoundException ignore) {
            }
        }
        return title;
    }
}
