/*
 * Maps one horizontal side's swipe menu onto scroller commands, touch clamping and hit tests.
 * Open, close, remove and restore each pass the current scrollX and a computed value to the
 * package's OverScroller, and fling variants pass velocity and bounds straight through. checkXY
 * clamps a raw offset into the menu's range. The click methods turn a touch into a menu item
 * index, either by equal-width columns or by hit-testing circular icons laid out after the menu
 * padding.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.graphics.Rect;
import android.view.MotionEvent;

import unnamed.Logger;

class RightHorizontal extends Horizontal {

    private static final String TAG = "RightHorizontal";

    public RightHorizontal(SwipeMenu swipeMenu) {
        super(-1, swipeMenu);
    }

    @Override
    public void autoOpenMenu(OverScroller overScroller, int scrollX, int duration) {
        // The second argument is -totalWidth + |scrollX|, which for a negative scrollX equals
        // -totalWidth - scrollX: with a 300 px menu and scrollX -100 it is -200.
        overScroller.startScroll(scrollX, -getMenuView().getMenuTotalWidth() + Math.abs(scrollX),
                duration);
    }

    @Override
    public void autoOpenMenuFling(OverScroller overScroller, int scrollX, int velocityX, int minX, int maxX, int overX) {
        overScroller.fling(scrollX, velocityX, minX, maxX, overX);
    }

    @Override
    public void autoCloseMenu(OverScroller overScroller, int scrollX, int duration) {
        // -scrollX is the gap from the current offset back to 0, and autoRestoreItem passes the
        // same value.
        overScroller.startScroll(scrollX, -scrollX, duration);
    }

    @Override
    public void autoCloseMenuFling(OverScroller overScroller, int scrollX, int velocityX, int minX, int maxX, int overX) {
        overScroller.fling(scrollX, velocityX, minX, maxX, overX);
    }

    @Override
    public void autoRemoveItem(OverScroller overScroller, int direction, int scrollX, int duration) {
        // The second argument is always the screen width, whatever the direction argument or the
        // current offset.
        overScroller.startScroll(scrollX, getScreenWidth(), duration);
    }

    @Override
    public void autoRestoreItem(OverScroller overScroller, int scrollX, int duration) {
        overScroller.startScroll(scrollX, -scrollX, duration);
    }

    @Override
    public Checker checkXY(int x, int y) {
        // mChecker is one object that is overwritten and returned on every call, so a caller
        // holding it sees values from later calls.
        mChecker.x = x;
        mChecker.y = y;
        mChecker.shouldResetSwipe = false;
        // The flag tests the raw x before clamping: x = -5 is clamped to 0 below but leaves
        // shouldResetSwipe false, and only an exact 0 sets it.
        if (x == 0) {
            mChecker.shouldResetSwipe = true;
        }
        if (mChecker.x < 0) {
            mChecker.x = 0;
        }
        if (mChecker.x > getMenuView().getMenuTotalWidth()) {
            mChecker.x = getMenuView().getMenuTotalWidth();
        }
        return mChecker;
    }

    @Override
    public Rect getClickMenuItemBound(int position, float contentViewHeight, int menuItemIndex, boolean isClickCircle, int scrollerX) {
        Rect rect = new Rect();
        int count = getMenuItemCount();
        if (count <= 0) {
            Logger.warn(TAG, "getClickMenuItemBound: menuItemCount = " + count);
            return rect;
        }

        int menuWidth = getMenuWidth();
        if (menuWidth <= 0) {
            Logger.warn(TAG, "getClickMenuItemBound: menuWidth = " + menuWidth);
            return rect;
        }

        Logger.debug(TAG,"getClickMenuItemBound: right");
        // Circle mode places squares after the menu padding, each as wide as the first item and
        // shifted by scrollerX, centred vertically: width 64 in a 120 px row gives top 28 and
        // bottom 92.
        if (isClickCircle && getMenuView().isMenuImageType()) {
            float itemWidthHios = getMenuView().getMenuItems().get(0).getWidth();
            float left = getMenuView().getMenuPadding() + menuItemIndex * itemWidthHios + scrollerX;
            float right = left + itemWidthHios;
            rect.left = (int) left;
            rect.right = (int) right;
            float top = (contentViewHeight - itemWidthHios) / 2;
            float bottom = top + itemWidthHios;
            rect.top = (int) top;
            rect.bottom = (int) bottom;
        } else {
            float itemWidth = getMenuView().getMenuItems().get(0).getWidth();
            float left = menuItemIndex * itemWidth + scrollerX;
            float right = left + itemWidth;
            rect.left = (int) left;
            rect.right = (int) right;
            rect.top = 0;
            rect.bottom = (int) contentViewHeight;
        }
        return rect;
    }

    @Override
    public int getClickMenuItemIndex(int position, float contentViewHeight, MotionEvent ev, boolean isClickCircle) {
        float x = ev.getX();
        float y = ev.getY();
        int menuItemCount = getMenuItemCount();
        if (menuItemCount <= 0 || x > getMenuWidth())
            return -1;

        int menuWidth = getMenuWidth();
        if (menuWidth <= 0) {
            return -1;
        }


        if (isClickCircle && getMenuView().isMenuImageType()) {
            float itemWidthHios = getMenuView().getMenuItems().get(0).getWidth();
            // With padding 10 and item width 64, x = 90 gives index 1. The centre is then (10 + 64
            // + radius 28, height 120 / 2) = (102, 60), and y = 60 lies 12 px away, inside the
            // radius, so 1 is returned.
            int index = (int) (Math.abs(x - getMenuView().getMenuPadding()) / itemWidthHios);
            if (index >= 0 && index < menuItemCount) {
                double hiosX = getMenuView().getMenuPadding() + index * itemWidthHios + getMenuView().getHiosCircleRadius();
                double hiosY = contentViewHeight / 2.0f;
                double distance = Math.sqrt(Math.pow((x - hiosX), 2.0D) + Math.pow((y - hiosY), 2.0D));
                if (distance > getMenuView().getHiosCircleRadius()) {
                    //click outside circle
                    return -1;
                }
            } else {
                return -1;
            }
            return index;
        } else {
            // Columns split menuWidth evenly: 300 px over 3 items is 100 each, so x = 250 gives
            // index 2.
            int itemWidth = menuWidth / menuItemCount;
            int index = (int) Math.abs(x) / itemWidth;
            return index < menuItemCount ? index : -1;
        }
    }

    @Override
    public boolean isClickOnContentView(int itemIndex, float ev) {
        return ev > getMenuView().getMenuTotalWidth();
    }

    @Override
    public boolean isMenuOpenNotEqual(int scrollX) {
        return scrollX > -getMenuView().getMenuTotalWidth() * getDirection();
    }

    @Override
    public boolean isMenuOpen(int scrollX) {
        int diff = getMenuView().getMenuTotalWidth() * getDirection();
        // Counts the menu as open within 8 px of width × direction, so an open offset of -300
        // accepts -308 to -292; a zero-width menu never counts as open.
        return Math.abs(scrollX - diff) <= 8 && diff != 0;
    }

}
