/*
 * Keeps, for one host widget id, the ordered list of widget types that the remote side reports as
 * displayed, and which of those types is currently shown and at what position. The list is
 * replaced whole, either from integers (replaceDisplay) or from strings (updateRemoteDisplayList).
 * updateShow(int) then derives the position from that list.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager.display;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class DisplayWidgetInfo {

    private static final String TAG = "DisplayWidgetInfo";

    public int widgetId;

    public int displayPosition;

    public int displayWidgetType;

    /**
     * A type's index in this list is its display position. If a type appears more than once,
     * indexOf and contains act on the first match.
     */
    private final List<Integer> mRemoteDisplayList = new ArrayList<>();

    private long mShowTime = 0;

    private long mFirstShowTime = 0;

    public DisplayWidgetInfo(int widgetId) {
        this.widgetId = widgetId;
    }

    public int displayIndex(int displayWidgetType) {
        // Returns -1 when the type is not in the list.
        return mRemoteDisplayList.indexOf(displayWidgetType);
    }

    public boolean isWidgetShown(int widgetType) {
        return mRemoteDisplayList.contains(widgetType);
    }

    public void replaceDisplay(List<Integer> newList) {
        synchronized(mRemoteDisplayList) {
            mRemoteDisplayList.clear();
            mRemoteDisplayList.addAll(newList);
            Logger.info(TAG, "updateSupportList list size = "+mRemoteDisplayList.size());
        }
    }

    /**
     * Empty and non-numeric entries are dropped, so later positions shift. For example,
     * ["3","","x","5"] becomes [3,5], and type 5 ends up at index 1 instead of 3.
     */
    public void updateRemoteDisplayList(List<String> displayList) {
        mRemoteDisplayList.clear();
        for (String widgetType : displayList) {
            if (TextUtils.isEmpty(widgetType)) {
                continue;
            }
            try {
                int type = Integer.parseInt(widgetType);
                mRemoteDisplayList.add(type);
            } catch (NumberFormatException e) {
                Logger.info(TAG, "updateRemoteDisplayList parseInt error " + widgetType+", "+e.getMessage());
            }
        }

    }

    public void updateShow(int position, int widgetType) {
        this.displayPosition = position;
        this.displayWidgetType = widgetType;
    }

    public void updateShow(int widgetType) {
        this.displayWidgetType = widgetType;
        // The position becomes -1 if the type is not in the current remote list.
        this.displayPosition = mRemoteDisplayList.indexOf(widgetType);
    }
}
