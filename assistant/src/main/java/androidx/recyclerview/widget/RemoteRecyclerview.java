/*
 * Extends RecyclerView into a list that RemoteViews can inflate and that a remote widget renderer
 * supplies with items. Each constructor reads the touch slop and sets a fling velocity cap through
 * reflection. handleTouchEvent drives the value isPressed reports. updateRemoteAdapter uses the
 * WidgetRenderInfo that RemoteContainer holds for this view. Child offsets during scrolling go to
 * the layout manager when it implements ChildOffsetCallback, and otherwise to the default
 * behaviour.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.remote.adapter.RemoteHolderV2Adapter;
import com.transsion.remote.connect.RemoteClientConnection;
import com.transsion.remote.render.RemoteContainer;
import com.transsion.remote.render.WidgetRenderInfo;
import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.reflect.Field;


@RemoteViews.RemoteView
public class RemoteRecyclerview extends RecyclerView {

    /**
     * Set on down and cleared on up or cancel by handleTouchEvent; isPressed returns it in place
     * of the View's own pressed state.
     */
    public boolean pressed;

    public RemoteRecyclerview(@NonNull Context context) {
        super(context);
        initScrollConfig();
    }

    public RemoteRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollConfig();
    }

    public RemoteRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollConfig();
    }

    public int touchSlop;
    public int lastTouchY;
    /**
     * Running it dispatches SCROLL_STATE_DRAGGING to the scroll listeners without changing the
     * stored scroll state.
     */
    public Runnable scrollIdleRunnable = this::notifyScrollIdle;
    public boolean enableVenus;


    private void notifyScrollIdle() {
        dispatchOnScrollStateChanged(SCROLL_STATE_DRAGGING);
    }

    /**
     * Only records the press and the last Y; it neither consumes nor forwards the event.
     */
    public void handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getY();
                // lastTouchY moves only after travel beyond touchSlop: with slop 8 and lastTouchY
                // 100, a move to 105 keeps 100, while a move to 110 sets 110.
                int deltaY = Math.abs(lastTouchY - currentY);
                if (deltaY > touchSlop) {
                    lastTouchY = currentY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                lastTouchY = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    public final void initScrollConfig() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        // This runs after the super constructor has set RecyclerView's own cap from
        // ViewConfiguration, so 4000 is not overwritten.
        setMaxFlingVelocity(4000);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Logging only: it checks whether the vertical scroll offset is back at 0 and changes no
        // state.
        boolean scrollFinished = computeVerticalScrollOffset() == 0;
        if (scrollFinished) {
            KolunRemoteLog.i("RemoteRecyclerview", "computeScroll scrollFinished " + "scrollY " + getScrollY() + " childCount " + getChildCount() + " measuredHeight " + getMeasuredHeight());
        }
    }

    /**
     * Does nothing if no WidgetRenderInfo exists for this view. needClean clears the render cache
     * first. An existing RemoteAdapter gets maxSize and then either a full refresh (client
     * connected) or a connection request. Any other adapter, or none, is replaced through
     * RemoteHolderV2Adapter.updateAdapter.
     */
    public void updateRemoteAdapter(int maxSize, boolean needClean) {
        WidgetRenderInfo widgetRender = RemoteContainer.getInstance(getContext()).getWidgetRender(this);
        Adapter adapter = getAdapter();
        if (needClean && widgetRender != null) {
            widgetRender.cleanRenderCache();
        }
        if (adapter instanceof RemoteHolderV2Adapter.RemoteAdapter && widgetRender != null) {
            RemoteHolderV2Adapter.RemoteAdapter remoteAdapter = (RemoteHolderV2Adapter.RemoteAdapter) adapter;
            remoteAdapter.setMaxSize(maxSize);
            String packageName = widgetRender.packageName();
            if (RemoteClientConnection.isClientConnected(packageName)) {
                KolunRemoteLog.i("RemoteRecyclerview", "setRemoteAdapter refresh " + packageName);
                widgetRender.refreshAll();
            } else {
                RemoteContainer.getInstance(getContext()).connectRemote(packageName);
                KolunRemoteLog.i("RemoteRecyclerview", "setRemoteAdapter connectRemote , adapter size " + remoteAdapter.getItemCount() + " widgetId " + widgetRender.widgetId() + " " + packageName);
            }
        } else if (widgetRender != null) {
            RemoteHolderV2Adapter.updateAdapter(this, widgetRender, maxSize);
            KolunRemoteLog.i("RemoteRecyclerview", "setRemoteAdapter widgetId " + widgetRender.widgetId() + " " + widgetRender.packageName() + "new adapter!!!");
        }
    }

    @Override
    public boolean post(Runnable action) {
        return super.post(action);
    }

    public void setEnableVenus(boolean enableVenus) {
        this.enableVenus = enableVenus;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    public void scrollStep(int dx, int dy, @Nullable int[] consumed) {
        // After the normal step, an axis that consumed anything is reported as fully consumed: dx
        // 50 with 30 consumed becomes 50, and an axis with 0 stays 0, so no partial leftover is
        // passed on as nested scroll.
        super.scrollStep(dx, dy, consumed);
        if (consumed != null) {
            if (consumed[0] != 0) {
                consumed[0] = dx;
            }
            if (consumed[1] != 0) {
                consumed[1] = dy;
            }
        }
    }

    @Override
    public void offsetChildrenVertical(int dy) {
        LayoutManager layoutManager = getLayoutManager();
        // The callback receives the ChildHelper and replaces the default path completely, so it
        // must move the children itself.
        if (layoutManager instanceof RemoteRecyclerview.ChildOffsetCallback) {
            final ChildOffsetCallback callback = (ChildOffsetCallback) layoutManager;
            callback.offsetVertically(mChildHelper, this, dy);
        } else {
            super.offsetChildrenVertical(dy);
        }
    }

    @Override
    public void offsetChildrenHorizontal(int dx) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof RemoteRecyclerview.ChildOffsetCallback) {
            final ChildOffsetCallback callback = (ChildOffsetCallback) layoutManager;
            callback.offsetHorizontally(mChildHelper, this, dx);
        } else {
            super.offsetChildrenHorizontal(dx);
        }
    }

    @RemotableViewMethod
    public void setRemoteAdapter(Intent intent) {
        KolunRemoteLog.i("RemoteRecyclerview", "setRemoteAdapter intent " + intent);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
    }

    /**
     * Writes the private mMaxFlingVelocity field directly. On any failure the stack trace is
     * printed and the previous limit stays.
     */
    public void setMaxFlingVelocity(int velocity) {
        try {
            Field maxVelocityField = RecyclerView.class.getDeclaredField("mMaxFlingVelocity");
            maxVelocityField.setAccessible(true);
            maxVelocityField.set(this, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by a layout manager that offsets the children itself instead of the default behaviour.
     */
    public interface ChildOffsetCallback {

        /**
         * Called in place of the default horizontal child offset.
         */
        void offsetHorizontally(ChildHelper childHelper, RecyclerView recyclerView, int delta);

        /**
         * Called in place of the default vertical child offset.
         */
        void offsetVertically(ChildHelper childHelper, RecyclerView recyclerView, int delta);
    }
}
