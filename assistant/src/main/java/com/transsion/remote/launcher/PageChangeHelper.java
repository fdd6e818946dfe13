/*
 * Installs itself as the touch listener of a launcher view while forwarding every touch to the
 * listener that was there before, so ACTION_UP can be observed without taking the touch away. On
 * each ACTION_UP it posts a main-thread walk over the launcher's widget host views, which it reads
 * through reflection. For widgets whose provider is the assistant package, it finds a
 * RemoteRecyclerviewGroup and starts its dot animation. The earlier listener is read from View's
 * private listener info through reflection and held weakly. reset() re-hooks a workspace and
 * clear() drops the forward target.
 */
package com.transsion.remote.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.Workspace;
import com.transsion.remote.RemoteRecyclerviewGroup;
import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于监听桌面上任意View区域的ActionUp事件
 */
public class PageChangeHelper implements View.OnTouchListener {

    private static final String TAG = "PageChangeHelper";
    /**
     * Compared with each widget provider's package, so only this package's widgets are animated.
     */
    private static final String ASSISTANT_PACKAGE = "com.transsion.kolun.assistant";

    /**
     * Set by initHook and reset, and emptied by clear; onTouch forwards each event to it. Because
     * it is weak, it does not keep that listener reachable, and forwarding stops once the listener
     * is collected.
     */
    private WeakReference<View.OnTouchListener> hookLister;
    /**
     * Written on each onTouch while hookLister is set. It is a strong reference and clear() does
     * not reset it.
     */
    private View.OnTouchListener mWorkSpaceListener;

    /**
     * Static, so every instance shares one main-thread handler. It is created lazily on the first
     * ACTION_UP.
     */
    private static Handler mEventHandler;

    /**
     * If reflection throws inside initHook, the exception is only printed and
     * setOnTouchListener(this) is never reached, so the helper is not installed by this
     * constructor.
     */
    public PageChangeHelper(View content) {
        try {
            initHook(content);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException |
                 NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. Only widgets from ASSISTANT_PACKAGE that contain a
     * RemoteRecyclerviewGroup get showDotAnim, and only on Q and above.
     */
    private void dispatchActionUpEvent(Context context) {
        KolunRemoteLog.d(TAG, "event actionUpEvent == ");
        // Launcher.getLauncher needs a context that belongs to the launcher; the context here
        // comes from the touched view.
        LauncherAppWidgetHost appWidgetHost = Launcher.getLauncher(context).getAppWidgetHost();
        if (appWidgetHost == null) {
            return;
        }
        // Null when the private field is missing, inaccessible or not a SparseArray; then nothing
        // is animated.
        SparseArray<AppWidgetHostView> mViews = invokeGetView(appWidgetHost);
        if (mViews == null) {
            return;
        }
        int size = mViews.size();
        for (int i = 0; i < size; i++) {
            AppWidgetHostView hostView = mViews.valueAt(i);
            if (hostView == null) {
                continue;
            }
            AppWidgetProviderInfo appWidgetInfo = hostView.getAppWidgetInfo();
            if (appWidgetInfo == null || appWidgetInfo.provider == null) {
                continue;
            }
            if (!ASSISTANT_PACKAGE.equals(appWidgetInfo.provider.getPackageName())) {
                continue;
            }
            // Searches only the first-child chain of the host view, so the group must sit at child
            // index 0 at every level.
            RemoteRecyclerviewGroup recyclerviewGroup = findRecyclerviewGroup(hostView);
            if (recyclerviewGroup == null) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                recyclerviewGroup.showDotAnim();
            }
        }
    }

    /**
     * Recurses through child 0 only. For example, host → FrameLayout → RemoteRecyclerviewGroup at
     * index 0 finds the group, but a group at index 1 gives null. A leaf that is not a ViewGroup,
     * or an empty ViewGroup, also gives null.
     */
    private RemoteRecyclerviewGroup findRecyclerviewGroup(View hostView) {
        if (hostView == null) {
            return null;
        }
        RemoteRecyclerviewGroup recyclerviewGroup = null;
        if (hostView instanceof RemoteRecyclerviewGroup) {
            recyclerviewGroup = (RemoteRecyclerviewGroup) hostView;
        } else if (hostView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) hostView;
            if (viewGroup.getChildCount() > 0) {
                recyclerviewGroup = findRecyclerviewGroup(viewGroup.getChildAt(0));
            }
        }
        return recyclerviewGroup;
    }

    /**
     * Calls View's hidden getListenerInfo on the given view, then reads mOnTouchListener from the
     * returned object. Returns null when that object is null. Reflection exceptions propagate to
     * the caller.
     */
    private View.OnTouchListener getLastListener(View hostView) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, NoSuchFieldException {
        Method mtd = View.class.getDeclaredMethod("getListenerInfo");
        mtd.setAccessible(true);
        Object listenerInfo = mtd.invoke(hostView);
        if (listenerInfo != null) {
            Class<?> listenerClass = listenerInfo.getClass();
            // getDeclaredField looks only at the object's runtime class, not at its superclasses.
            Field mTouchListenerField = listenerClass.getDeclaredField("mOnTouchListener");
            mTouchListenerField.setAccessible(true);
            return (View.OnTouchListener) mTouchListenerField.get(listenerInfo);
        }
        return null;
    }

    /**
     * The current listener must be read before setOnTouchListener(this). Otherwise the lookup
     * would return this helper, and onTouch would forward to itself.
     */
    private void initHook(View content) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        View.OnTouchListener originLister = getLastListener(content);
        if (originLister != null) {
            hookLister = new WeakReference<>(originLister);
        }
        content.setOnTouchListener(this);
    }


    /**
     * getDeclaredField on LauncherAppWidgetHost finds only a field declared on that exact class.
     * The cast is unchecked beyond the instanceof SparseArray test.
     */
    private SparseArray<AppWidgetHostView> invokeGetView(LauncherAppWidgetHost mAppWidgetHost) {
        try {
            Field mViewsField = LauncherAppWidgetHost.class.getDeclaredField("mViews");
            mViewsField.setAccessible(true);
            final Object fieldObject = mViewsField.get(mAppWidgetHost);
            if (fieldObject instanceof SparseArray) {
                return (SparseArray<AppWidgetHostView>) fieldObject;
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the shared main-looper handler on first use. The walk over widgets
     * is posted so the touch callback returns without doing it.
     */
    private synchronized void onActionUpEvent(Context context) {
        if (mEventHandler == null) {
            mEventHandler = new Handler(Looper.getMainLooper());
        }
        // The context is captured at touch time; the walk runs later on the main looper.
        mEventHandler.post(() -> dispatchActionUpEvent(context));
    }


    /**
     * After this, touches are still inspected for ACTION_UP but no longer forwarded.
     */
    public void clear() {
        if (hookLister != null) {
            hookLister.clear();
        }
        hookLister = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction() is compared without masking, so only a plain ACTION_UP matches, not a
        // pointer-up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onActionUpEvent(v.getContext());
                break;
        }
        // Forwarding happens for every action, after any ACTION_UP work has been posted.
        if (hookLister != null) {
            mWorkSpaceListener = hookLister.get();
            if (mWorkSpaceListener != null) {
                mWorkSpaceListener.onTouch(v, event);
            }
        }
        // Returning false leaves the event unconsumed, so the view still runs its own
        // onTouchEvent. The forwarded listener's return value is ignored.
        return false;
    }

    /**
     * Returns early when this helper is already the workspace listener, so it never forwards to
     * itself. When no listener is found, the previous forward target is dropped.
     */
    public void reset(Workspace workspace) {
        if (workspace == null) return;
        try {
            View.OnTouchListener originLister = getLastListener(workspace);
            if (originLister != null) {
                if (originLister == this) {
                    return;
                }
                // Drops the old target before storing the listener just read from this workspace.
                clear();
                hookLister = new WeakReference<>(originLister);
            } else {
                clear();
            }
            // Re-installs this helper on the given workspace, which may be a different view from
            // the one passed to the constructor.
            workspace.setOnTouchListener(this);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

}
