/*
 * Event carrying an album id and an Intent as public final fields, both assigned once at
 * construction.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.content.Intent;

public class NewAlbumEvent extends EventBus.Event {
    public final Intent intent;
    public final String albumId;

    public NewAlbumEvent(String albumId, Intent intent) {
        super();
        this.intent = intent;
        this.albumId = albumId;
    }
}
