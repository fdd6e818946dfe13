/*
 * Callback that receives a freshly queried cursor after observed content changes.
 */
package com.transsion.kolun.assistant.smartwidget.widget.todo.contentobserver;

import android.database.Cursor;

public interface IContentChange {

    void onContentChanged(Cursor cursor);

}
