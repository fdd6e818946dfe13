/*
 * Declares only public string constants used as keys for a device's battery levels, charging flags
 * and identity and capability details, and the class holds no state or behaviour.
 */
package com.transsion.kolun.assistant.smartwidget.widget.battery;

public class BluetoothFields {

    public static final String BATTERY = "battery";

    public static final String BATTERY_LEVEL = "battery_level";

    /**
     * This value is camelCase while its neighbours use underscores, so lookups must match each
     * string exactly as written.
     */
    public static final String BOX_BATTERY = "boxBattery";

    public static final String ALERT_LEVEL = "alert_level";

    public static final String LEFT_BATTERY = "left_battery";

    public static final String RIGHT_BATTERY = "right_battery";

    public static final String CASE_BATTERY = "case_battery";

    public static final String LEFT_CHARGING = "left_charging";

    public static final String RIGHT_CHARGING = "right_charging";

    /**
     * The value starts with a capital letter, unlike the other keys, and matching is
     * case-sensitive.
     */
    public static final String DEVICE_ALIAS = "Alias";

    public static final String DEVICE_ADDRESS = "deviceAddress";

    public static final String MAJOR_DEVICE_CLASS = "majorDeviceClass";

    public static final String VERSION = "version";

    public static final String SUPPORT_FUN = "support_fun";

    public static final String SUPPORT_PROTOCOL = "support_protocol";

    public static final String DEVICE_RSSI = "deviceRssi";

    public static final String DEVICE_MANUFACTURER = "deviceManufacturer";

    public static final String DEVICE_NAME = "deviceName";

    public static final String DEVICE_PLATFORM = "devicePlatform";

    public static final String DEVICE_TYPE = "deviceType";

    public static final String DEVICE_TYPE_NAME = "deviceTypeName";

    public static final String BOND_STATE = "bondState";

    public static final String DEVICE_CLASS = "deviceClass";

    public static final String UUIDS = "deviceUuids";
}
