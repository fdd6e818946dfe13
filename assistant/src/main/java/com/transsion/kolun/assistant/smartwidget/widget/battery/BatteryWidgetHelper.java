/*
 * Static helpers for the battery widget: turning a ContentValues record for a Bluetooth earphone
 * into an EarphoneBatteryBean, mapping a group position to the layout view id that hosts it, and
 * choosing device and battery-level icons. The four view-id methods cover positions 1 to 4 and
 * return -1 otherwise. When isDefaultLayout is true, the 4x2 methods reverse the order and the 2x2
 * methods swap positions within each pair. Every icon comes from WidgetBitmapCache.getBitmap, so
 * icons follow skin and night-mode changes and are never mirrored.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;
import com.transsion.kolun.assistant.smartwidget.widget.battery.bean.EarphoneBatteryBean;

import unnamed.Logger;

public class BatteryWidgetHelper {

    private static final String TAG = "BatteryWidgetHelper";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private BatteryWidgetHelper() {
    }

    /**
     * Returns null when values is null, when the device address is empty, or when neither a total
     * level nor a usable left/right pair is present.
     */
    public static EarphoneBatteryBean convertToEarphoneBattery(ContentValues values) {
        EarphoneBatteryBean batteryBean = null;
        if (values != null) {
            // 蓝牙耳机和对应左右耳机的电量值
            Integer earphoneLevel = values.getAsInteger("battery_level");
            Integer earphoneLeftVal = values.getAsInteger("left_battery");
            Integer earphoneRightVal = values.getAsInteger("right_battery");
            // 蓝牙耳机mac地址
            String deviceAddress = values.getAsString("deviceAddress");
            // 蓝牙耳机设备名称
            String deviceName = values.getAsString("deviceName");
            // 蓝牙耳机设备制造商
            String manufacturer = values.getAsString("deviceManufacturer");
            // 蓝牙耳机备注名称
            String alias = values.getAsString("Alias");

            if (TextUtils.isEmpty(deviceAddress)) {
                Logger.warn(TAG, "getEarphoneBatteryBean ERROR : Empty deviceAddress");
            } else {
                final int headsetBattLevel;
                final boolean hasTotalBatteryVal;
                // Zero or a negative level counts as no total level and is stored as -1.
                if (earphoneLevel == null || earphoneLevel <= 0) {
                    hasTotalBatteryVal = false;
                    headsetBattLevel = -1;
                } else {
                    hasTotalBatteryVal = true;
                    headsetBattLevel = earphoneLevel;
                }
                // The left/right pair is used only when both sides are present and above zero; one
                // valid side alone is ignored.
                final boolean hasLeftOrRightBatteryVal = earphoneLeftVal != null
                        && earphoneLeftVal > 0
                        && earphoneRightVal != null
                        && earphoneRightVal > 0;
                // Example: battery_level 0 with left 50 and right 60 gives a bean with level -1
                // plus both sides; battery_level 80 with right missing gives level 80 and no
                // sides; all three missing or zero gives null.
                if (!hasTotalBatteryVal && !hasLeftOrRightBatteryVal) {
                    Logger.warn(TAG, "getEarphoneBatteryBean Invalid Battery Level : " +
                            "deviceAddress = " + deviceAddress
                            + ", level = " + headsetBattLevel
                            + ", leftBattery = " + earphoneLeftVal
                            + ", rightBattery = " + earphoneRightVal);
                } else {
                    // The type prefix "earphone-" matches the case in getBatteryDeviceBitmap that
                    // selects the earphone icon.
                    batteryBean = new EarphoneBatteryBean("earphone-", deviceAddress, deviceName, manufacturer, alias, headsetBattLevel);
                    if (hasLeftOrRightBatteryVal) {
                        // Charging states are passed on as the raw strings from the record and may
                        // be null.
                        batteryBean.setLeftBattery(earphoneLeftVal, values.getAsString("left_charging"));
                        batteryBean.setRightBattery(earphoneRightVal, values.getAsString("right_charging"));
                    }
                }
            }
        }
        return batteryBean;
    }

    /**
     * 4x2 top items: in the default layout, positions 1, 2, 3, 4 map to slots 4, 3, 2, 1;
     * otherwise position n uses slot n.
     */
    public static int getBatteryTopItemViewId(int groupPosition, boolean isDefaultLayout) {
        switch (groupPosition) {
            case 1:
                return isDefaultLayout ? R.id.battery_item_top_4 : R.id.battery_item_top_1;
            case 2:
                return isDefaultLayout ? R.id.battery_item_top_3 : R.id.battery_item_top_2;
            case 3:
                return isDefaultLayout ? R.id.battery_item_top_2 : R.id.battery_item_top_3;
            case 4:
                return isDefaultLayout ? R.id.battery_item_top_1 : R.id.battery_item_top_4;
            default:
                return -1;
        }
    }

    /**
     * 2x2 top items: in the default layout, positions swap within pairs (1 to slot 2, 2 to slot 1,
     * 3 to slot 4, 4 to slot 3); otherwise position n uses slot n.
     */
    public static int getBatteryTopItemViewId2x2(int groupPosition, boolean isDefaultLayout) {
        switch (groupPosition) {
            case 1:
                return isDefaultLayout ? R.id.battery_item_top_2 : R.id.battery_item_top_1;
            case 2:
                return isDefaultLayout ? R.id.battery_item_top_1 : R.id.battery_item_top_2;
            case 3:
                return isDefaultLayout ? R.id.battery_item_top_4 : R.id.battery_item_top_3;
            case 4:
                return isDefaultLayout ? R.id.battery_item_top_3 : R.id.battery_item_top_4;
            default:
                return -1;
        }
    }

    /**
     * Same mapping as getBatteryTopItemViewId, applied to the bottom items.
     */
    public static int getBatteryBottomItemViewId(int groupPosition, boolean isDefaultLayout) {
        switch (groupPosition) {
            case 1:
                return isDefaultLayout ? R.id.battery_item_bottom_4 : R.id.battery_item_bottom_1;
            case 2:
                return isDefaultLayout ? R.id.battery_item_bottom_3 : R.id.battery_item_bottom_2;
            case 3:
                return isDefaultLayout ? R.id.battery_item_bottom_2 : R.id.battery_item_bottom_3;
            case 4:
                return isDefaultLayout ? R.id.battery_item_bottom_1 : R.id.battery_item_bottom_4;
            default:
                return -1;
        }
    }

    /**
     * Same mapping as getBatteryTopItemViewId2x2, applied to the bottom items.
     */
    public static int getBatteryBottomItemViewId2x2(int groupPosition, boolean isDefaultLayout) {
        switch (groupPosition) {
            case 1:
                return isDefaultLayout ? R.id.battery_item_bottom_2 : R.id.battery_item_bottom_1;
            case 2:
                return isDefaultLayout ? R.id.battery_item_bottom_1 : R.id.battery_item_bottom_2;
            case 3:
                return isDefaultLayout ? R.id.battery_item_bottom_4 : R.id.battery_item_bottom_3;
            case 4:
                return isDefaultLayout ? R.id.battery_item_bottom_3 : R.id.battery_item_bottom_4;
            default:
                return -1;
        }
    }

    /**
     * Group containers use the 4x2 ordering: reversed in the default layout, one-to-one otherwise.
     */
    public static int getBatteryGroupViewId(int groupPosition, boolean isDefaultLayout) {
        switch (groupPosition) {
            case 1:
                return isDefaultLayout ? R.id.battery_content_group_4 : R.id.battery_content_group_1;
            case 2:
                return isDefaultLayout ? R.id.battery_content_group_3 : R.id.battery_content_group_2;
            case 3:
                return isDefaultLayout ? R.id.battery_content_group_2 : R.id.battery_content_group_3;
            case 4:
                return isDefaultLayout ? R.id.battery_content_group_1 : R.id.battery_content_group_4;
            default:
                return -1;
        }
    }

    /**
     * deviceType must not be null, because a switch on a null String throws NullPointerException;
     * an unknown prefix returns null.
     */
    public static Bitmap getBatteryDeviceBitmap(Context context, String deviceType) {
        switch (deviceType) {
            case "phone-":
                return WidgetBitmapCache.getInstance().getBitmap(context, R.mipmap.ic_battery_phone);
            case "earphone-":
                return WidgetBitmapCache.getInstance().getBitmap(context, R.mipmap.ic_battery_earphone);
            case "earphone_left-":
                return WidgetBitmapCache.getInstance().getBitmap(context, R.mipmap.ic_battery_earphone_left);
            case "earphone_right-":
                return WidgetBitmapCache.getInstance().getBitmap(context, R.mipmap.ic_battery_earphone_right);
            default:
                return null;
        }
    }

    /**
     * Each icon covers a ten-point band with its upper bound included: 85 and 90 both pick
     * ic_battery_90, 91 and above pick ic_battery_100, and 1 to 10 pick ic_battery_10.
     */
    public static Bitmap getBatteryPctBitmap(Context context, int level) {
        if (level > 90) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_100);
        } else if (level > 80) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_90);
        } else if (level > 70) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_80);
        } else if (level > 60) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_70);
        } else if (level > 50) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_60);
        } else if (level > 40) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_50);
        } else if (level > 30) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_40);
        } else if (level > 20) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_30);
        } else if (level > 10) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_20);
        } else if (level > 0) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_10);
        } else {
            // Zero and negative levels, including the -1 stored for an earphone without a total
            // level, show the empty icon.
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_0);
        }
    }

    /**
     * Levels up to and including 20 use the low charging icon; 21 already uses the normal one.
     */
    public static Bitmap getBatteryChargingBitmap(Context context, int level) {
        if (level <= 20) {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_charging_low);
        } else {
            return WidgetBitmapCache.getInstance().getBitmap(context, R.drawable.ic_battery_charging);
        }
    }
}
