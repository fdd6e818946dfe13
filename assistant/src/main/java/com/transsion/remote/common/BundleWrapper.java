/*
 * Wraps an Android Bundle behind named keys so that the sender and the receiver read and write the
 * same entries through one chainable API. create takes an existing bundle, or makes an empty one
 * for null. Every setter writes straight into that bundle and returns the wrapper, so calls chain
 * and end with toBundle, which hands back that same instance. Getters supply fixed defaults when a
 * key is absent: -1 for the event, positions and target cell sizes, -100 for the widget id, 0 for
 * grid and pixel sizes and scroll state, false for flags, and null for strings, lists, extras and
 * the animator.
 */
package com.transsion.remote.common;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Typed, chainable access to the event bundles that travel between a widget client and the
 * launcher's container: the event code, the widget and its cell sizes, page names and positions,
 * animation flags, extras and an animator.
 */
public class BundleWrapper {
    /**
     * These key strings decide which bundle entry each accessor touches, so changing a value makes
     * bundles written with the old value read back as defaults.
     */
    private static final String KEY_EVENT = "event";
    private static final String KEY_WIDGET_ID = "widgetId";
    private static final String KEY_POSITION = "position";
    private static final String KEY_CURRENT_POS = "currentPos";
    private static final String KEY_FROM_POSITION = "fromPosition";
    private static final String KEY_TO_POSITION = "toPosition";
    private static final String KEY_FROM_PAGE = "fromPage";
    private static final String KEY_TO_PAGE = "toPage";
    private static final String KEY_PAGE_NAME = "pageName";
    private static final String KEY_PAGE_ARRAYS = "pageArrays";
    private static final String KEY_CLEAR_CACHE = "clearCache";
    private static final String KEY_WITH_ANIM = "withAnim";
    private static final String KEY_MOVE_TO_UPDATE_POS = "moveToUpdatePos";
    private static final String KEY_EXTRAS = "extras";
    private static final String KEY_ANIMATOR = "widgetAnimator";
    private static final String KEY_TARGET_CELL_WIDTH = "targetCellWidth";
    private static final String KEY_TARGET_CELL_HEIGHT = "targetCellHeight";
    private static final String KEY_NUM_COLUMNS = "numColumns";
    private static final String KEY_NUM_ROWS = "numRows";
    private static final String KEY_CONTAINER_WIDTH = "containerWidth";
    private static final String KEY_CONTAINER_HEIGHT = "containerHeight";
    private static final String KEY_CELL_WIDTH_PX = "cellWidthPx";
    private static final String KEY_CELL_HEIGHT_PX = "cellHeightPx";
    private static final String KEY_SCROLL_STATE = "scrollState";
    private static final String KEY_NEW_CONNECT = "newConnect";

    /**
     * Never null, because the constructor swaps a null argument for a fresh Bundle.
     */
    private final Bundle mBundle;

    private BundleWrapper(Bundle bundle) {
        // The given bundle is used as is rather than copied, so every setter also changes the
        // caller's bundle.
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public static BundleWrapper create(Bundle bundle) {
        return new BundleWrapper(bundle);
    }

    /** The bundle of event 0, which refreshes every widget of the container. */
    public static Bundle eventRefreshAll() {
        // Builds a new bundle on each call, so a caller may add keys to the result without
        // affecting other callers.
        return create(new Bundle()).setBundleEvent(0).toBundle();
    }

    public Bundle toBundle() {
        return mBundle;
    }

    public BundleWrapper setBundleEvent(int event) {
        mBundle.putInt(KEY_EVENT, event);
        return this;
    }

    public int getEvent() {
        // -1 means no event was set, and it cannot be 0 because 0 is a real event code, as
        // eventRefreshAll shows.
        return mBundle.getInt(KEY_EVENT, -1);
    }

    public BundleWrapper putWidgetId(int widgetId) {
        mBundle.putInt(KEY_WIDGET_ID, widgetId);
        return this;
    }

    public int getWidgetId() {
        // Returns -100 when no widget id was put, so a missing id differs from any id a sender
        // sets, unless the sender sets -100 itself.
        return mBundle.getInt(KEY_WIDGET_ID, -100);
    }

    public BundleWrapper setPosition(int position) {
        mBundle.putInt(KEY_POSITION, position);
        return this;
    }

    public int position() {
        return mBundle.getInt(KEY_POSITION, -1);
    }

    public BundleWrapper setCurrentPos(int currentPos) {
        mBundle.putInt(KEY_CURRENT_POS, currentPos);
        return this;
    }

    public int currentPos() {
        return mBundle.getInt(KEY_CURRENT_POS, -1);
    }

    public BundleWrapper setFromPosition(int fromPosition) {
        mBundle.putInt(KEY_FROM_POSITION, fromPosition);
        return this;
    }

    public int fromPosition() {
        return mBundle.getInt(KEY_FROM_POSITION, -1);
    }

    public BundleWrapper setToPosition(int toPosition) {
        mBundle.putInt(KEY_TO_POSITION, toPosition);
        return this;
    }

    public int toPosition() {
        return mBundle.getInt(KEY_TO_POSITION, -1);
    }

    /**
     * Read only here, and returns null when the bundle carries no such key.
     */
    public String fromPage() {
        return mBundle.getString(KEY_FROM_PAGE);
    }

    public String toPage() {
        return mBundle.getString(KEY_TO_PAGE);
    }

    public BundleWrapper setPageName(String pageName) {
        mBundle.putString(KEY_PAGE_NAME, pageName);
        return this;
    }

    public String pageName() {
        return mBundle.getString(KEY_PAGE_NAME);
    }

    public BundleWrapper setPageArrays(ArrayList<String> pages) {
        mBundle.putStringArrayList(KEY_PAGE_ARRAYS, pages);
        return this;
    }

    public ArrayList<String> pageArrays() {
        return mBundle.getStringArrayList(KEY_PAGE_ARRAYS);
    }

    public BundleWrapper setClearCache(boolean clearCache) {
        mBundle.putBoolean(KEY_CLEAR_CACHE, clearCache);
        return this;
    }

    public boolean clearCache() {
        // An absent flag reads as false, the same as an explicit false.
        return mBundle.getBoolean(KEY_CLEAR_CACHE);
    }

    public BundleWrapper setWithAnim(boolean withAnim) {
        mBundle.putBoolean(KEY_WITH_ANIM, withAnim);
        return this;
    }

    public boolean withAnim() {
        return mBundle.getBoolean(KEY_WITH_ANIM);
    }

    /**
     * The setter and the getter share the name moveToUpdatePos and differ only by the boolean
     * parameter.
     */
    public BundleWrapper moveToUpdatePos(boolean moveToUpdatePos) {
        mBundle.putBoolean(KEY_MOVE_TO_UPDATE_POS, moveToUpdatePos);
        return this;
    }

    public boolean moveToUpdatePos() {
        return mBundle.getBoolean(KEY_MOVE_TO_UPDATE_POS);
    }

    /** A null bundle adds nothing. */
    public BundleWrapper addExtras(Bundle extras) {
        if (extras != null) {
            // putBundle replaces any earlier extras bundle instead of merging, so after two
            // addExtras calls only the second bundle is kept.
            mBundle.putBundle(KEY_EXTRAS, extras);
        }
        return this;
    }

    public Bundle extras() {
        return mBundle.getBundle(KEY_EXTRAS);
    }

    public BundleWrapper putWidgetAnimator(RemoteAnimator animator) {
        mBundle.putSerializable(KEY_ANIMATOR, animator);
        return this;
    }

    public RemoteAnimator widgetAnimator() {
        // The cast needs the stored value to be a RemoteAnimator, and null comes back when the key
        // is absent.
        return (RemoteAnimator) mBundle.getSerializable(KEY_ANIMATOR);
    }

    /**
     * Writes the value that targetCellWidth reads back.
     */
    public BundleWrapper setTargetCellWith(int targetCellWidth) {
        mBundle.putInt(KEY_TARGET_CELL_WIDTH, targetCellWidth);
        return this;
    }

    public int targetCellWidth() {
        return mBundle.getInt(KEY_TARGET_CELL_WIDTH, -1);
    }

    public BundleWrapper setTargetCellHeight(int targetCellHeight) {
        mBundle.putInt(KEY_TARGET_CELL_HEIGHT, targetCellHeight);
        return this;
    }

    public int targetCellHeight() {
        return mBundle.getInt(KEY_TARGET_CELL_HEIGHT, -1);
    }

    public BundleWrapper setNumColumns(int numColumns) {
        mBundle.putInt(KEY_NUM_COLUMNS, numColumns);
        return this;
    }

    public int numColumns() {
        // No default is given, so an absent key reads as 0 and cannot be told apart from a set 0;
        // the same holds for the container, pixel and scroll getters below.
        return mBundle.getInt(KEY_NUM_COLUMNS);
    }

    public BundleWrapper setNumRows(int numRows) {
        mBundle.putInt(KEY_NUM_ROWS, numRows);
        return this;
    }

    public int numRows() {
        return mBundle.getInt(KEY_NUM_ROWS);
    }

    public BundleWrapper setContainerWidth(int containerWidth) {
        mBundle.putInt(KEY_CONTAINER_WIDTH, containerWidth);
        return this;
    }

    public int containerWidth() {
        return mBundle.getInt(KEY_CONTAINER_WIDTH);
    }

    public BundleWrapper setContainerHeight(int containerHeight) {
        mBundle.putInt(KEY_CONTAINER_HEIGHT, containerHeight);
        return this;
    }

    public int containerHeight() {
        return mBundle.getInt(KEY_CONTAINER_HEIGHT);
    }

    public BundleWrapper setCellWidthPx(int cellWidthPx) {
        mBundle.putInt(KEY_CELL_WIDTH_PX, cellWidthPx);
        return this;
    }

    public int cellWidthPx() {
        return mBundle.getInt(KEY_CELL_WIDTH_PX);
    }

    public BundleWrapper setCellHeightPx(int cellHeightPx) {
        mBundle.putInt(KEY_CELL_HEIGHT_PX, cellHeightPx);
        return this;
    }

    public int cellHeightPx() {
        return mBundle.getInt(KEY_CELL_HEIGHT_PX);
    }

    public BundleWrapper setScrollState(int scrollState) {
        mBundle.putInt(KEY_SCROLL_STATE, scrollState);
        return this;
    }

    public int scrollState() {
        return mBundle.getInt(KEY_SCROLL_STATE);
    }

    public BundleWrapper setNewConnect(boolean newConnect) {
        mBundle.putBoolean(KEY_NEW_CONNECT, newConnect);
        return this;
    }

    public boolean isNewConnect() {
        return mBundle.getBoolean(KEY_NEW_CONNECT);
    }
}
