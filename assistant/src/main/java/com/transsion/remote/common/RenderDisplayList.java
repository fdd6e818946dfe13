/*
 * Keeps the ordered list of page names an adapter shows, plus a cache from page name to its
 * RenderItem, and tells the adapter which positions changed. The list's order gives adapter
 * positions, while the cache only gains or replaces entries, so removing a page from the list
 * leaves its item cached for a later reinsert. updateRemoteCount replaces the whole order; insert,
 * remove, swap and update calls edit it one page at a time. RemoteViews changes are reapplied to
 * an item's current view, posted to the constructor's handler in applyChange or run on the calling
 * thread in updateRenderPage.
 */
package com.transsion.remote.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.remote.adapter.RemoteHolderV2Adapter;
import com.transsion.remote.render.RenderItem;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderDisplayList {

    private static final String TAG = "RenderDisplayList";
    /**
     * Entries are added or replaced here but never removed; clearRenderCache invalidates them in
     * place.
     */
    private final Map<String, RenderItem> displayCache = new ConcurrentHashMap<>();

    private final ArrayList<String> showList = new ArrayList<>();

    /**
     * Handler on which applyChange runs its reapply.
     */
    private Handler mHandler;


    public RenderDisplayList(Handler handler) {
        mHandler = handler;
    }

    /**
     * Pages without a cached item get an empty one while existing items are kept, so cached views
     * survive a reorder; the shown order then becomes the array's. Example: cache {a}, array [b,
     * a] gives cache {a, b empty} and list [b, a].
     */
    private void updateRenderListSize(String[] splitArray) {
        synchronized (displayCache) {
            int length = splitArray.length;
            for (int i = 0; i < length; i++) {
                RenderItem renderItem = displayCache.get(splitArray[i]);
                if (renderItem == null) {
                    displayCache.put(splitArray[i], RenderItem.createEmpty(splitArray[i]));
                } else {
                    displayCache.put(splitArray[i], renderItem);
                }
            }
        }
        synchronized (showList) {
            showList.clear();
            showList.addAll(Arrays.asList(splitArray));
        }
        KolunRemoteLog.d(TAG, "updateRenderListSize pages = " + Arrays.toString(splitArray));
    }


    /**
     * Nothing is posted when there is no item or view yet; the view is read again inside the
     * runnable because it may be null by the time the handler runs it.
     */
    public void applyChange(String pageName, RemoteViews diffViews) {
        RenderItem renderItem = displayCache.get(pageName);
        if (renderItem == null) {
            return;
        }
        View view = renderItem.currentView();
        if (view == null) {
            return;
        }
        mHandler.post(() -> {
            View applyView = renderItem.currentView();
            if (applyView == null) {
                return;
            }
            diffViews.reapply(applyView.getContext(), applyView);
        });
    }

    public void clearRenderCache() {
        synchronized (displayCache) {
            for (Map.Entry<String, RenderItem> entry : displayCache.entrySet()) {
                if (entry == null) {
                    continue;
                }
                RenderItem value = entry.getValue();
                value.invalidate();
            }
        }
    }


    public int count() {
        return showList.size();
    }


    /**
     * Null for an out-of-range index, an empty name, or a name with no cached item.
     */
    public RenderItem getItem(int index) {
        if (index < 0 || index >= showList.size()) {
            return null;
        }
        String pageName = showList.get(index);
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        return displayCache.get(pageName);
    }


    /**
     * Out-of-range positions give an empty string rather than null.
     */
    public String getItemPageName(int index) {
        synchronized (displayCache) {
            if (index < 0 || index >= showList.size()) {
                return "";
            }
            return showList.get(index);
        }
    }


    /**
     * Returns the live list itself, so changes through it alter adapter positions.
     */
    public ArrayList<String> getWidgetPages() {
        return showList;
    }

    /**
     * Gives -1 when the page has no cached item, even if it is shown; otherwise its position in
     * the shown list, also -1 if cached but not shown.
     */
    public int indexOf(RenderItem renderItem) {
        RenderItem item = displayCache.get(renderItem.pageName());
        if (item == null) {
            return -1;
        }
        return showList.indexOf(item.pageName());
    }


    public int indexOfPage(String pageName) {
        return showList.indexOf(pageName);
    }


    /**
     * Returns the page's final position, or its old one when the list is left untouched, or -1 for
     * an empty page name.
     */
    @SuppressLint("NotifyDataSetChanged")
    public int insertRenderItem(RemoteHolderV2Adapter.RemoteAdapter adapter, RenderItem renderItem, int index, boolean isSwipeInsert, boolean anim) {
        String pageName = renderItem.pageName();
        if (TextUtils.isEmpty(pageName)) {
            return -1;
        }
        synchronized (showList) {
            int curIndex = showList.indexOf(pageName);
            RenderItem exitItem = displayCache.get(pageName);
            // Only a page already at position 1 or later takes these branches; a page at position
            // 0 or not yet shown goes straight to the remove-and-insert path below.
            if (curIndex > 0) {
                KolunRemoteLog.i(TAG, "insertRenderItem  pageName = " + renderItem.pageName() + " position = " + index);
                if (exitItem == null || curIndex != index) {
                    if (isSwipeInsert && exitItem != null) {
                        // move the existing page to the new position below
                    } else {
                        // Without a swipe insert, or with no cached item, the old item is
                        // invalidated and the whole adapter refreshed, leaving order and cache
                        // unchanged.
                        if (exitItem != null) {
                            exitItem.invalidate();
                        }
                        adapter.notifyDataSetChanged();
                        return curIndex;
                    }
                } else {
                    // Same page at the same index: the item is invalidated and its position
                    // announced as changed, and the list is unchanged.
                    exitItem.invalidate();
                    adapter.setShouldAnimate(anim);
                    adapter.notifyItemChanged(index);
                    return curIndex;
                }
            }
            // Removing first keeps the page from appearing twice and makes the clamp below use the
            // shortened size.
            if (curIndex >= 0) {
                showList.remove(curIndex);
            }
            int totalSize = showList.size();
            // The index is clamped to the last existing slot: index 5 on a list of 3 becomes 2,
            // placing the page before the current last entry; on an empty list it becomes -1 and
            // then 0.
            index = index >= totalSize ? totalSize - 1 : index;
            index = index < 0 ? 0 : index;
            showList.add(index, pageName);
            // The new item replaces any cached one for this page, including on a move.
            displayCache.put(pageName, renderItem);
            adapter.notifyDataSetChanged();
        }
        KolunRemoteLog.i(TAG, "insertRenderItem success  pageName = " + renderItem.pageName() + " position = " + index);
        return index;
    }


    /**
     * Unknown pages are ignored; the cached item is kept.
     */
    public void removeRenderItem(RemoteHolderV2Adapter.RemoteAdapter adapter, String pageName, boolean anim) {
        int index = showList.indexOf(pageName);
        if (index == -1) {
            return;
        }
        KolunRemoteLog.i(TAG, "removeRenderItem  pageName = " + pageName + " index = " + index);
        removeRenderItem(adapter, index, anim);
    }


    /**
     * Both pages must be non-empty and cached; their positions are resolved under the list lock
     * and handed to the index overload, which rejects -1 for a cached page that is not shown.
     */
    public void swipeItem(RemoteHolderV2Adapter.RemoteAdapter adapter, String fromPage, String toPage, boolean anim) {
        if (TextUtils.isEmpty(fromPage) || TextUtils.isEmpty(toPage)) {
            return;
        }
        RenderItem from = displayCache.get(fromPage);
        RenderItem to = displayCache.get(toPage);
        if (from == null || to == null) {
            return;
        }
        synchronized (showList) {
            int fromIndex = showList.indexOf(fromPage);
            int toIndex = showList.indexOf(toPage);

            swipeItem(adapter, fromIndex, toIndex, anim);
            KolunRemoteLog.i(TAG, "swipeItem  fromIndex = " + fromIndex + " toIndex = " + toIndex);
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void updateRemoteCount(RemoteHolderV2Adapter.RemoteAdapter adapter, String[] splitArray) {
        updateRenderListSize(splitArray);
        if (adapter != null) {
            WorkerManager.getInstance().getMainHandler().post(() -> adapter.notifyDataSetChanged());
        }
    }


    /**
     * Only pages already shown are updated; with a null adapter the cache is still replaced.
     */
    public void updateRenderItem(RemoteHolderV2Adapter.RemoteAdapter adapter, RenderItem renderItem, boolean anim) {
        synchronized (showList) {
            String pageName = renderItem.pageName();
            int index = showList.indexOf(pageName);
            if (index == -1) {
                return;
            }
            displayCache.put(pageName, renderItem);
            if (adapter != null) {
                adapter.setShouldAnimate(anim);
                adapter.notifyItemChanged(index);
            }
            KolunRemoteLog.i(TAG, "updateRenderItem  pageName = " + renderItem.pageName() + " index = " + index);
        }

    }


    public void updateRenderPage(RemoteHolderV2Adapter.RemoteAdapter adapter, String pageName, RemoteViews views, boolean anim) {
        synchronized (showList) {
            int index = showList.indexOf(pageName);
            if (index == -1) {
                return;
            }
            if (views == null) {
                return;
            }

            RenderItem renderItem = displayCache.get(pageName);
            if (renderItem == null) {
                return;
            }
            View currentView = renderItem.currentView();
            int renderLayoutId = renderItem.layoutId();
            int layoutId = views.getLayoutId();
            // A missing view or a different layout id needs new cached views and a rebind; when
            // the view exists and its layout matches views.getLayoutId(), the changes are
            // reapplied straight onto it.
            if (currentView == null || renderLayoutId != layoutId) {
                renderItem.updateCacheViews(views);
                if (adapter != null) {
                    adapter.setShouldAnimate(anim);
                    adapter.notifyItemChanged(index);
                }
                KolunRemoteLog.i(TAG, "updateRenderPage  pageName = " + renderItem.pageName() + " index = " + index);
            } else {
                views.reapply(currentView.getContext(), currentView);
                KolunRemoteLog.i(TAG, "updateRenderPage reapply  pageName = " + renderItem.pageName());
            }


        }
    }

    /**
     * Only the shown list shrinks, so the cached item stays; an out-of-range index throws inside
     * the try, is printed, and the log line below is still written.
     */
    public void removeRenderItem(RemoteHolderV2Adapter.RemoteAdapter adapter, int index, boolean anim) {
        if (index == -1) {
            return;
        }
        try {
            showList.remove(index);
            if (adapter != null) {
                adapter.setShouldAnimate(anim);
                adapter.notifyItemRemoved(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KolunRemoteLog.i(TAG, "removeRenderItem position = " + index);
    }


    /**
     * Two positions are exchanged rather than one page moved: [a, b, c] with 0 and 2 gives [c, b,
     * a], followed by a full adapter refresh outside the lock.
     */
    public void swipeItem(RemoteHolderV2Adapter.RemoteAdapter adapter, int fromIndex, int toIndex, boolean anim) {
        if (fromIndex == -1 || toIndex == -1) {
            return;
        }
        synchronized (showList) {
            if (fromIndex < 0 || toIndex >= showList.size()) {
                // 如果索引无效，则不进行交换操作
                return;
            }
            Collections.swap(showList, fromIndex, toIndex);
        }
        adapter.setShouldAnimate(anim);
        adapter.notifyDataSetChanged();
    }
}
