/*
 * A RecyclerView of word items that adds smear selection: a mostly horizontal drag starting on an
 * item flips every item it sweeps over to the opposite of the starting item's selection.
 * dispatchTouchEvent tracks the gesture in raw screen coordinates and compares them with each
 * child's global visible rect. It updates the WordSelectAdapter's selection and the touched item's
 * background directly, without rebinding. While smearing, events are consumed so the list does not
 * scroll; otherwise normal RecyclerView handling runs. Smear handling needs the adapter set
 * through the WordSelectAdapter overload, and item views need an Integer tag used as the item
 * index.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartrecognize.R;

import unnamed.Logger;
import unnamed.WordSelectAdapter;

public class WordRecycleView extends RecyclerView {
    /**
     * Reused for every child hit test, so no Rect is allocated per child per event.
     */
    public final Rect tmpRect = new Rect();
    public WordSelectAdapter adapter;
    public boolean smearing;
    public float downRawX;
    public float downRawY;
    /**
     * Selection state of the starting item; only items still in this state are flipped, so
     * sweeping an item twice does not toggle it back.
     */
    public boolean smearState;
    public long lastSmearTime;
    /**
     * The default is replaced in every constructor by the system's scaled touch slop.
     */
    public int touchSlop = 24;
    /**
     * Index among the currently attached children, not the item index; -1 when the down event hit
     * no child.
     */
    public int touchedIndex = -1;
    /**
     * Reset to true on each gesture. It turns false once an item lies fully between the start and
     * end rows or on the end row, after which the start-row test drops its right bound.
     */
    public boolean rangeMode = true;
    /**
     * 0 means no cap. The one-argument constructor never reads attributes, so it leaves the height
     * uncapped.
     */
    public int maxHeight;

    public WordRecycleView(@NonNull Context context) {
        super(context);
        initTouchSlop(context);
    }

    public WordRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
        readStyledAttrs(context, attrs);
    }

    public WordRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
        readStyledAttrs(context, attrs);
    }

    /**
     * Returns the first attached child whose on-screen rect contains the raw point, or -1 when
     * there is no adapter or no hit.
     */
    public final int findChildIndexAt(int x, int y) {
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView != null && childView.getGlobalVisibleRect(tmpRect) &&
                    tmpRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public final void readStyledAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WordRecycleView);
        // Falls back to 200 px when the attribute is absent; the dimension is truncated to whole
        // pixels.
        maxHeight = (int) typedArray.getDimension(R.styleable.WordRecycleView_android_maxHeight, 200);
        typedArray.recycle();
    }

    public final void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return super.dispatchTouchEvent(event);
        }
        // Every gesture asks the parent chain not to intercept, so an enclosing drag container
        // cannot steal horizontal or vertical moves from the list.
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                smearing = false;
                rangeMode = true;
                lastSmearTime = System.currentTimeMillis();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchedIndex = findChildIndexAt((int) downRawX, (int) downRawY);
                Logger.debug("WordRecycleView", "******ACTION_DOWN**** ");
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float dx = Math.abs(rawX - downRawX);
                float dy = Math.abs(rawY - downRawY);
                // Starts only when the horizontal distance exceeds the slop and beats the vertical
                // distance. With a slop of 24, dx 30 and dy 10 starts a smear, while dx 30 and dy
                // 40 falls through to normal scrolling.
                if (touchedIndex != -1 && !smearing && dx > touchSlop && dx > dy) {
                    Logger.debug("WordRecycleView", "*******start smear******");
                    smearing = true;
                    View childView = getChildAt(touchedIndex);
                    if (childView != null) {
                        int itemIndex = (int) childView.getTag();
                        smearState = adapter.isSelected(itemIndex);
                    }
                }
                if (smearing) {
                    long currentMoveTime = System.currentTimeMillis();
                    long delta = currentMoveTime - lastSmearTime;
                    // The selection is refreshed at most every 100 ms; the first refresh waits 100
                    // ms from the down event.
                    if (delta > 100) {
                        lastSmearTime = currentMoveTime;
                        int startX;
                        int startY;
                        int endX;
                        int endY;
                        // The points are ordered by y, so start is always the upper one; each x
                        // moves with its own y.
                        if (rawY > downRawY) {
                            startX = (int) downRawX;
                            startY = (int) downRawY;
                            endX = (int) rawX;
                            endY = (int) rawY;
                        } else {
                            startX = (int) rawX;
                            endX = (int) downRawX;
                            startY = (int) rawY;
                            endY = (int) downRawY;
                        }
                        for (int i = 0; i < getChildCount(); i++) {
                            View childView = getChildAt(i);
                            if (childView == null || !childView.getGlobalVisibleRect(tmpRect)) {
                                continue;
                            }
                            int childIndex = (int) (childView.getTag());
                            // onTop: the item lies strictly between the two rows. onBottomEdge:
                            // the item straddles the end y and starts left of endX. contain: the
                            // item straddles the start y and ends right of startX, and in
                            // rangeMode it must also start left of endX. For example, start
                            // (100,500) and end (400,505) with an item at top 480, bottom 520,
                            // left 150, right 250 match contain.
                            boolean onTop = tmpRect.top > startY && tmpRect.bottom < endY;
                            boolean onBottomEdge = tmpRect.bottom >= endY && tmpRect.top < endY && tmpRect.top > startY &&
                                    tmpRect.left < endX;
                            if (rangeMode && (onTop || onBottomEdge)) {
                                rangeMode = false;
                            }
                            boolean contain = rangeMode ? tmpRect.top <= startY && tmpRect.bottom > startY &&
                                    tmpRect.right > startX && tmpRect.left < endX :
                                    tmpRect.top <= startY && tmpRect.bottom > startY && tmpRect.right > startX;
                            if (onTop || contain || onBottomEdge) {
                                boolean oldSelected = adapter.isSelected(childIndex);
                                // Items already flipped are skipped. Items left behind when the
                                // drag retreats stay flipped.
                                if (oldSelected == smearState) {
                                    adapter.setSelected(childIndex, !smearState);
                                    // The background is set on the bound view immediately, because
                                    // the adapter is not notified of the change.
                                    TextView textView = childView.findViewById(R.id.tv_text);
                                    textView.setBackground(adapter.getItemBackground(getContext(), !smearState));
                                }
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Logger.debug("WordRecycleView", "ACTION_UP action=" + action);
                touchedIndex = -1;
                // A finished smear is consumed without reaching the children, so the word under
                // the finger gets no click.
                if (smearing) {
                    smearing = false;
                    rangeMode = true;
                    return true;
                }
                break;
            }
        }
        // Every event during a smear, including the move that started it, stops here, so the list
        // does not scroll.
        if (smearing) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        if (adapter != null) {
            // Releases the adapter's resources before the view detaches from its window.
            adapter.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cappedHeightSpec = heightMeasureSpec;
        // The cap replaces the parent's height spec completely, becoming AT_MOST maxHeight
        // whatever the parent asked.
        if (maxHeight > 0) {
            cappedHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        try {
            super.onMeasure(widthMeasureSpec, cappedHeightSpec);
        } catch (Exception e) {
            Logger.error("WordRecycleView", "e=", e);
        }
    }

    public void setAdapter(@Nullable WordSelectAdapter adapter) {
        // The typed reference is what dispatchTouchEvent uses; passing null turns smear handling
        // off and restores plain touch dispatch.
        this.adapter = adapter;
        super.setAdapter(adapter);
    }
}
