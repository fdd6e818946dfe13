/*
 * Immutable result of one permission request: the permission string, whether it was granted, and
 * whether a rationale should be shown before asking again.
 */
package com.transsion.kolun.assistant.common.components.event;

public class RequestPermissionResultEvent extends EventBus.Event {
    public final String permission;
    public final boolean permissionGranted;
    public final boolean shouldShowRequestPermission;

    public RequestPermissionResultEvent(String permission, boolean permissionGranted, boolean shouldShowRequestPermission) {
        this.permission = permission;
        this.permissionGranted = permissionGranted;
        this.shouldShowRequestPermission = shouldShowRequestPermission;
    }
}
