package com.transsion.widgetslib.dialog;

import android.widget.ListView;

/**
 * Parameters of a PromptDialog list: the hook that lets a caller adjust the ListView before it shows.
 */
public class PromptParams {

    public interface OnPrepareListViewListener {
        void onPrepareListView(ListView listView);
    }
}
