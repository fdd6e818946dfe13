/*
 * Carries a package name and an action type as an event; the name comes from either the
 * constructor or setPackageName, and the type is set through setType.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.text.TextUtils;

public class PackageChangeEvent extends EventBus.Event {
    public PackageChangeEvent(){

    }

    public PackageChangeEvent(String packageName) {
        this.packageName = packageName;
    }

    public String packageName;
    public String actionType;

    public void setPackageName(String packageName){
        // Null or empty input is ignored, so any earlier name stays in place.
        if(TextUtils.isEmpty(packageName)) return;
        // Removes every "package:" occurrence, so "package:com.a.b" becomes "com.a.b".
        this.packageName=packageName.replace("package:","");
    }

    public String getActionType() {
        return actionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setType(String actionType) {
        this.actionType = actionType;
    }
}
