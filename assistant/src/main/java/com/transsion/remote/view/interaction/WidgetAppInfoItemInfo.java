/*
 * An AppInfo subtype that adds a public name string.
 */
package com.transsion.remote.view.interaction;

import com.android.launcher3.AppInfo;

public class WidgetAppInfoItemInfo extends AppInfo {

    public String name;

    public WidgetAppInfoItemInfo() {
    }

    public WidgetAppInfoItemInfo(WidgetAppInfoItemInfo copy) {
    }
}
