/*
 * Picks a stylist class for a card by its base card ID and uses it to style either the card's
 * content or its background. A static map registers the stylist classes. Both public entry points
 * ignore a null view or card. They look in STYLIST_MAP for a stylist under the ID and otherwise
 * build a new one by reflection through instanceCardStylist. An ID with no registered class, or a
 * class that cannot be built, leaves the view unstyled without throwing.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.transsion.kolun.koluncard.KolunCard;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 按卡片类型 ID 选择对应的样式类，对卡片内容和背景进行样式化
 */
public class KolunCardStyleHelper {
    private final static String TAG = "KolunCardStyleHelper";

    /**
     * 卡片类型 ID 到样式类的注册表，功能相同的卡片可共用同一个样式类
     */
    private final static Map<Integer, Class<? extends KolunCardStylist>> STYLIST_REGISTER_MAP = new HashMap<>();

    static {
        // Several IDs may map to the same class, as 8392 and 8692 both do here. An ID missing from
        // this map means no styling at all.
        STYLIST_REGISTER_MAP.put(14, KolunCardStylist.class);
        STYLIST_REGISTER_MAP.put(12, ReminderCardStylist.class);
        STYLIST_REGISTER_MAP.put(8192, FlightCardStylist.class);
        STYLIST_REGISTER_MAP.put(8392, LoanCardStylist.class);
        STYLIST_REGISTER_MAP.put(8792, WalletCardStylist.class);
        STYLIST_REGISTER_MAP.put(15, WeatherCardStylist.class);
        STYLIST_REGISTER_MAP.put(8492, MemoryCardStylist.class);
        STYLIST_REGISTER_MAP.put(8592, AlarmCardStylist.class);
        STYLIST_REGISTER_MAP.put(8692, LoanCardStylist.class);
        STYLIST_REGISTER_MAP.put(16, MoverCardStylist.class);
        STYLIST_REGISTER_MAP.put(18, SkillCardStylist.class);
    }


    /**
     * 按卡片类型 ID 通过反射创建对应的样式类实例，未注册或创建失败时返回 null
     */
    private static KolunCardStylist instanceCardStylist(KolunCard kolunCard) {
        // Only a public no-argument constructor is found by getConstructor. A class without one
        // throws NoSuchMethodException, which is logged here, and null is returned.
        Class<? extends KolunCardStylist> stylistCls = STYLIST_REGISTER_MAP.get(kolunCard.getBaseCardId());
        if (stylistCls != null) {
            try {
                return stylistCls.getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                Log.w(TAG, "Can't instance card stylist => id= " + kolunCard.getBaseCardId(), e);
            }
        }
        return null;
    }

    /**
     * Keyed by base card ID, the same key used by STYLIST_REGISTER_MAP.
     */
    private static final Map<Integer, KolunCardStylist> STYLIST_MAP = new HashMap<>();

    /**
     * Content entry point: it checks STYLIST_MAP for the ID and builds a fresh instance when
     * nothing is stored there. The result is not put back into the map in this method.
     */
    public static void styleKolunCard(Context context, KolunCard kolunCard, View cardRootView) {
        if (cardRootView == null || kolunCard == null) return;
        KolunCardStylist kolunCardStylist = STYLIST_MAP.get(kolunCard.getBaseCardId());
        if (kolunCardStylist == null) {
            kolunCardStylist = instanceCardStylist(kolunCard);
        }
        // When instanceCardStylist returns null, the call does nothing and no error reaches the
        // caller.
        if (kolunCardStylist != null) {
          kolunCardStylist.style(context, cardRootView);
        }
    }

    /**
     * Same lookup as styleKolunCard, but it calls styleBackground instead of style on the chosen
     * stylist.
     */
    public static void styleKolunCardBg(Context context, KolunCard kolunCard, View cardRootView) {
        if (cardRootView == null || kolunCard == null) return;
        KolunCardStylist kolunCardStylist = STYLIST_MAP.get(kolunCard.getBaseCardId());
        if (kolunCardStylist == null) {
            kolunCardStylist = instanceCardStylist(kolunCard);
        }
        if (kolunCardStylist != null) {
            kolunCardStylist.styleBackground(context, cardRootView);
        }
    }
}
