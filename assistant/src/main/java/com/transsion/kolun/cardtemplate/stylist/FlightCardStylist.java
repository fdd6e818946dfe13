/*
 * Applies text colors, alphas and icon sizing to the views of a flight card, each found by
 * resource name through ResourceManager under the card root. The style entry runs the base card
 * styling first, then four sections in a fixed order: the main flight block, the additional-trip
 * block, the expired times and the footer rows. The main and additional blocks first try to style
 * every child of a container layout, and fall back to styling the root view itself when that call
 * reports false. Each flight block is checked for a cancelled look by comparing one view's color
 * with a named color resource. Cancelled blocks get explicit color values chosen by day or night
 * mode, while the others get the inherited text style.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

/**
 * 航班卡片样式
 */
public class FlightCardStylist extends KolunCardStylist {
    /**
     * 出发时间的颜色与取消状态颜色一致时，视为航班已取消
     */
    private boolean isCancelState(View groupMainView) {
        // The departure-time ID is looked up under the given view, so each stopover child is
        // judged on its own departure time. The result is whatever the inherited color comparison
        // reports against the color resource named by FLIGHT_TIME_CANCEL_COLOR.
        return isSameWithComparativeColor(groupMainView,
                ResourceManager.getResIdByName(groupMainView.getContext(), KolunCardResName.FLIGHT_DEPART_TIME),
                KolunCardResName.FLIGHT_TIME_CANCEL_COLOR);
    }

    /**
     * 设置航班信息中，指定 view 的颜色和透明度
     */
    private void setFlightItemTextStyleAlpha(Context context, View groupRootView, int[] alphaValue, int[] colorIds) {
        // IDs are resolved through the view's own context, while every styling call below receives
        // the caller's context.
        Context mContext = groupRootView.getContext();
        int fisrtStart = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_AIRPOTT);
        int fisrtStartTerminal = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_TERMINAL);
        int firstStartUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_TIME);
        int firstStartTimeUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_TIME_UNIT);
        int firstEnd = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_AIRPOTT);
        int firstEndTerminal = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_TERMINAL);
        int firstEndUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_TIME);
        int firstEndTimeUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_TIME_UNIT);
        int thirdStart = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_DATETIME);
        int thirdEnd = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_DATETIME);
        // Airports and terminals share colorIds[0] and alphaValue[0]. Both arrays must hold at
        // least four entries, or an ArrayIndexOutOfBoundsException is thrown.
        setBasicMainTextStyle(context, groupRootView, fisrtStart, colorIds[0], alphaValue[0]);
        setBasicMainTextStyle(context, groupRootView, fisrtStartTerminal, colorIds[0], alphaValue[0]);
        setBasicMainTextStyle(context, groupRootView, firstEnd, colorIds[0], alphaValue[0]);
        setBasicMainTextStyle(context, groupRootView, firstEndTerminal, colorIds[0], alphaValue[0]);
        // The departure time takes colorIds[1], and the arrival time takes colorIds[2]; both use
        // alphaValue[1].
        setBasicMainTextStyle(context, groupRootView, firstStartUnit, colorIds[1], alphaValue[1]);
        setBasicMainTextStyle(context, groupRootView, firstEndUnit, colorIds[2], alphaValue[1]);
        setBasicMainTextStyle(context, groupRootView, firstStartTimeUnit, colorIds[2], alphaValue[2]);
        setBasicMainTextStyle(context, groupRootView, firstEndTimeUnit, colorIds[2], alphaValue[2]);
        // Both date-time views take index 3 of each array.
        setBasicMainTextStyle(context, groupRootView, thirdStart, colorIds[3], alphaValue[3]);
        setBasicMainTextStyle(context, groupRootView, thirdEnd, colorIds[3], alphaValue[3]);
    }

    /**
     * 设置飞机状态的大小
     * @param context 上下文用于读取资源
     * @param expireAreaRootView 航班整个的view
     */
    private void setFlightStatusIconSize(Context context, View expireAreaRootView) {
        // Resolves the icon by name under the flight block. The size is set only when the found
        // view is an ImageView, so a missing view (null) or a view of another type is skipped.
        View flightStatusIcon = expireAreaRootView.findViewById(
                ResourceManager.getResIdByName(expireAreaRootView.getContext(), KolunCardResName.FLIGHT_STATUS_ICON));
        if (flightStatusIcon instanceof ImageView) {
            CardStyleResHelper.configureIconGridSize(context, (ImageView) flightStatusIcon, true);
        }
    }

    /**
     * 航班信息样式
     * @param context 上下文用于读取资源
     * @param groupMainView 航班整个的view
     * @param hasAdditionalInfo 是否为经停容器中的航班信息
     */
    private void styleFightItem(Context context, View groupMainView, boolean hasAdditionalInfo) {
        // Each index feeds one view group: [0] airports and terminals, [1] times, [2] time units,
        // [3] date-times. For example, in a stopover child (true), airports get 6, times 1, units
        // 6 and date-times 6; outside a stopover they get 4, 0, 4 and 6.
        int[] alphaValueArray = hasAdditionalInfo ?
                new int[]{6, 1, 6, 6}
                : new int[]{4, 0, 4, 6};
        if (isCancelState(groupMainView)) {
            // The night and day arrays are each four color values, paired index by index with
            // alphaValueArray in setFlightItemTextStyleAlpha.
            setFlightItemTextStyleAlpha(
                    context, groupMainView, alphaValueArray,
                    UIUtils.isNightMode(context) ? new int[]{0x42, 0x33, 0x33, 0x66} : new int[]{0x66, 0x4d, 0x4d, 0x29});
        } else {
            styleFlightItemTextStyleNormal(context, groupMainView, alphaValueArray);
        }
        // Runs in both branches, so the status icon is sized whether or not the block looks
        // cancelled.
        setFlightStatusIconSize(context, groupMainView);
    }

    /**
     * 设置航班信息中，指定 view 是否加粗
     */
    private void styleFlightItemTextStyleNormal(Context context, View groupRootView, int[] alphaValue) {
        Context mContext = groupRootView.getContext();
        int fisrtStart = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_AIRPOTT);
        int fisrtStartTerminal = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_TERMINAL);
        int firstEnd = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_AIRPOTT);
        int firstEndTerminal = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_TERMINAL);
        int firstStartUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_TIME);
        int firstEndUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_TIME);
        int firstStartTimeUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_TIME_UNIT);
        int firstEndTimeUnit = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_TIME_UNIT);
        int thirdStart = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_DEPART_DATETIME);
        int thirdEnd = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ARRIVAL_DATETIME);
        // Same view groups and alpha indexes as the cancelled path, but here the third argument is
        // a fixed style value per group: 1 for airports and terminals, 0 for times and units, 2
        // for date-times.
        setTextStyleByViewId(context, groupRootView, fisrtStart, 1, alphaValue[0]);
        setTextStyleByViewId(context, groupRootView, fisrtStartTerminal, 1, alphaValue[0]);
        setTextStyleByViewId(context, groupRootView, firstEnd, 1, alphaValue[0]);
        setTextStyleByViewId(context, groupRootView, firstEndTerminal, 1, alphaValue[0]);
        setTextStyleByViewId(context, groupRootView, firstStartUnit, 0, alphaValue[1]);
        setTextStyleByViewId(context, groupRootView, firstEndUnit, 0, alphaValue[1]);
        setTextStyleByViewId(context, groupRootView, firstStartTimeUnit, 0, alphaValue[2]);
        setTextStyleByViewId(context, groupRootView, firstEndTimeUnit, 0, alphaValue[2]);
        setTextStyleByViewId(context, groupRootView, thirdStart, 2, alphaValue[3]);
        setTextStyleByViewId(context, groupRootView, thirdEnd, 2, alphaValue[3]);
    }

    private void styleMainFlightInfo(Context context, View cardRootView) {
        Context mContext = cardRootView.getContext();
        int departCity2ArrivalCITY = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_HEAD_INFO);
        int stopoverResId = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_STOPOVER_CONTAINER);
        int stopoverDescResId = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_STOPOVER_DESC);
        // The header and the stopover description are styled on the whole card before any flight
        // block.
        setTextStyleByViewId(context, cardRootView, departCity2ArrivalCITY, 0, 3, true);
        setTextStyleByViewId(context, cardRootView, stopoverDescResId, 0, 3, true);
        // Each child of the stopover container is styled as a stopover flight (true). Only when
        // this call reports false is the card root styled once as a single flight (false).
        if (!styleAllChildViewInLayout(cardRootView, stopoverResId, (fightInfo) -> styleFightItem(context, fightInfo, true))) {
            styleFightItem(context, cardRootView, false);
        }
    }


    /**
     * 附加行程的航班信息样式
     * @param context 上下文用于读取资源
     * @param flightItemInfo 附加航班整个的view
     */
    private void styleEndorseFlightItem(Context context, View flightItemInfo) {
        Context mContext = flightItemInfo.getContext();
        int aircraftType = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ENDORSE_ADDITION_AIRCRAFT_TYPE);
        int aircraftTypeTitle = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ENDORSE_ADDITION_AIRCRAFT_TYPE_TITLE);
        // Uses the aircraft-type view's color against the cancel color resource to pick the
        // cancelled look for this item.
        if (isSameWithComparativeColor(flightItemInfo, aircraftType, KolunCardResName.FLIGHT_TIME_CANCEL_COLOR)) {
            // Cancelled items get explicit values per mode, with alpha 6 on the title and 4 on the
            // value. These alphas match the normal branch, so only the colors change.
            if (UIUtils.isNightMode(context)) {
                setBasicMainTextStyle(context, flightItemInfo, aircraftTypeTitle, 0x4d, 6);
                setBasicMainTextStyle(context, flightItemInfo, aircraftType, 0x66, 4);
            } else {
                setBasicMainTextStyle(context, flightItemInfo, aircraftTypeTitle, 0x29, 6);
                setBasicMainTextStyle(context, flightItemInfo, aircraftType, 0x33, 4);
            }
        } else {
            // Non-cancelled items use the inherited text style, with style 2 and alpha 6 for the
            // title and style 0 and alpha 4 for the value.
            setTextStyleByViewId(context, flightItemInfo, aircraftTypeTitle, 2, 6);
            setTextStyleByViewId(context, flightItemInfo, aircraftType, 0, 4);
        }
    }

    private void styleAdditionalInfo(Context context, View cardRootView) {
        Context mContext = cardRootView.getContext();
        int additionalTipResId = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ENDORSE_FLY_INFO);
        int additionalContainerResId = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ADDITIONAL_CONTENT_CONTAINER);
        int endorseContainerResId = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_ENDORSE_ADDITION_CONTENT_CONTAINER);
        // The tip is styled before the containers, so it is styled even when neither container
        // exists.
        setTextStyleByViewId(context, cardRootView, additionalTipResId, 0, 3, true);
        // Tries the additional container first and stops at the first container whose call reports
        // true. The endorse container is styled only if the first call reports false, and the root
        // only if both report false.
        if (styleAllChildViewInLayout(cardRootView, additionalContainerResId, (itemView) -> styleEndorseFlightItem(context, itemView))) {
            return;
        }
        if (styleAllChildViewInLayout(cardRootView, endorseContainerResId, (itemView) -> styleEndorseFlightItem(context, itemView))) {
            return;
        }
        // Falls back to treating the whole card as one item, looking the aircraft-type views up
        // directly under the root.
        styleEndorseFlightItem(context, cardRootView);
    }

    private void styleExpireArea(Context context, View cardRootView) {
        Context mContext = cardRootView.getContext();
        int firstStart = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_EXPIRED_DEPART_TIME);
        int firstEnd = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_EXPIRED_ARRIVAL_TIME);
        // Both expired times use style 0 with alpha 6.
        setTextStyleByViewId(context, cardRootView, firstStart, 0, 6);
        setTextStyleByViewId(context, cardRootView, firstEnd, 0, 6);
    }


    private void styleFootArea(Context context, View cardRootView) {
        Context mContext = cardRootView.getContext();
        int firstFirst = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_UPPER_ITEM_1);
        int firstSec = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_UPPER_ITEM_2);
        int firstThird = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_UPPER_ITEM_3);
        int firstFourth = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_UPPER_ITEM_4);
        int secFirst = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_BELOW_ITEM_1);
        int secSec = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_BELOW_ITEM_2);
        int secThird = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_BELOW_ITEM_3);
        int secFourth = ResourceManager.getResIdByName(mContext, KolunCardResName.FLIGHT_FOOT_BELOW_ITEM_4);
        // The upper footer row uses style 2 with alpha 6, and the lower row uses style 0 with
        // alpha 4, for all four items in each row.
        setTextStyleByViewId(context, cardRootView, firstFirst, 2, 6);
        setTextStyleByViewId(context, cardRootView, firstSec, 2, 6);
        setTextStyleByViewId(context, cardRootView, firstThird, 2, 6);
        setTextStyleByViewId(context, cardRootView, firstFourth, 2, 6);
        setTextStyleByViewId(context, cardRootView, secFirst, 0, 4);
        setTextStyleByViewId(context, cardRootView, secSec, 0, 4);
        setTextStyleByViewId(context, cardRootView, secThird, 0, 4);
        setTextStyleByViewId(context, cardRootView, secFourth, 0, 4);
    }

    @Override
    public void style(Context context, View cardRootView) {
        // The base card styling runs first, so the flight-specific calls below apply after it to
        // any views both touch.
        super.style(context, cardRootView);
        styleMainFlightInfo(context, cardRootView);
        styleAdditionalInfo(context, cardRootView);
        styleExpireArea(context, cardRootView);
        styleFootArea(context, cardRootView);
    }

}
