/*
 * Holds one widget's id, owning package, container size, target cell span, grid column and row
 * counts and the pixel size of one cell. Fields are filled one by one through setters or all at
 * once by updateCellNumChange, and the object crosses processes as a Parcelable whose
 * writeToParcel and Parcel constructor must keep the same field order. isWidgetInfoUpdate compares
 * an old and a new instance to see whether the layout changed. equals and hashCode ignore the
 * layout fields, so an instance stays equal to itself while its layout changes and can still be
 * found in hash sets.
 */
package com.transsion.remote.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Equality and hash use only widgetId and packageName. isWidgetInfoUpdate compares the layout
 * values instead.
 */
public class WidgetInfo implements Parcelable {
    /**
     * Part of identity, so changing it through setWidgetId while the object sits in a hash set
     * loses the entry.
     */
    private int widgetId;
    private int containerWidth;
    private int containerHeight;

    private int targetCellWidth;
    private int targetCellHeight;

    private int numColumns;

    private int numRows;

    /**
     * No setters exist for these two; only updateCellNumChange and the Parcel constructor change
     * them.
     */
    private int cellWidthPx;
    private int cellHeightPx;

    /**
     * Starts as an empty string but can become null through setPackageName or parcel reading;
     * equals and hashCode go through Objects, which accepts null.
     */
    private String packageName = "";

    /**
     * Leaves every layout field at 0 and packageName empty until updateCellNumChange or the
     * setters run.
     */
    public WidgetInfo(int widgetId) {
        this.widgetId = widgetId;
    }


    /**
     * Each array needs at least two elements: index 0 is the horizontal value (width or columns),
     * index 1 the vertical. All eight fields are overwritten.
     */
    public void updateCellNumChange(int[] cellNum, int[] cellPx, int[] targetCellSize, int[] containerSize) {
        // Fields are written in order, so a short array throws partway through with earlier fields
        // already changed. For example, a valid cellNum with a one-element targetCellSize updates
        // the columns, the rows and the target width, then throws.
        this.numColumns = cellNum[0];
        this.numRows = cellNum[1];


        this.targetCellWidth = targetCellSize[0];
        this.targetCellHeight = targetCellSize[1];

        this.containerWidth = containerSize[0];
        this.containerHeight = containerSize[1];

        this.cellWidthPx = cellPx[0];
        this.cellHeightPx = cellPx[1];
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // WidgetInfo.
        if (o == null || getClass() != o.getClass()) return false;
        WidgetInfo that = (WidgetInfo) o;
        return widgetId == that.widgetId && Objects.equals(packageName, that.packageName);
    }

    public int getCellHeightPx() {
        return cellHeightPx;
    }

    public int getCellWidthPx() {
        return cellWidthPx;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }


    public int getNumColumns() {
        return numColumns;
    }

    public int getNumRows() {
        return numRows;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTargetCellHeight() {
        return targetCellHeight;
    }

    public int getTargetCellWidth() {
        return targetCellWidth;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects always get equal hashes.
        return Objects.hash(widgetId, packageName);
    }

    /**
     * Returns false for null. Cell pixel sizes and packageName are not compared, so a change only
     * in those reports no update.
     */
    public boolean isWidgetInfoUpdate(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return false;
        }

        // widgetId is not compared either. For example, numColumns 4 here against 5 in the
        // argument gives true at the fifth test, whatever the ids are.
        return widgetInfo.containerWidth != containerWidth
                ||
                widgetInfo.containerHeight != containerHeight
                ||
                widgetInfo.targetCellWidth != targetCellWidth
                ||
                widgetInfo.targetCellHeight != targetCellHeight
                ||
                widgetInfo.numColumns != numColumns
                ||
                widgetInfo.numRows != numRows;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setNumRows(int mNumRows) {
        this.numRows = mNumRows;
    }

    /**
     * Accepts null; writeToParcel then writes a null string, which the Parcel constructor restores
     * as null.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTargetCellHeight(int targetCellHeight) {
        this.targetCellHeight = targetCellHeight;
    }

    public void setTargetCellWidth(int targetCellWidth) {
        this.targetCellWidth = targetCellWidth;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public String toString() {
        return "WidgetInfo{" +
                "widgetId=" + widgetId +
                ", packageName='" + packageName + '\'' +
                ", containerWidth=" + containerWidth +
                ", containerHeight=" + containerHeight +
                ", targetCellWidth=" + targetCellWidth +
                ", targetCellHeight=" + targetCellHeight +
                ", numColumns=" + numColumns +
                ", numRows=" + numRows +
                ", cellWidthPx=" + cellWidthPx +
                ", cellHeightPx=" + cellHeightPx +
                '}';
    }

    /**
     * Write order must match the Parcel constructor field for field. packageName sits between
     * numRows and cellWidthPx, and moving anything makes every later field read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widgetId);
        dest.writeInt(containerWidth);
        dest.writeInt(containerHeight);
        dest.writeInt(targetCellWidth);
        dest.writeInt(targetCellHeight);
        dest.writeInt(numColumns);
        dest.writeInt(numRows);
        dest.writeString(packageName);
        dest.writeInt(cellWidthPx);
        dest.writeInt(cellHeightPx);
    }

    /**
     * Reads in writeToParcel order. packageName comes back null if null was written.
     */
    public WidgetInfo(Parcel in) {
        widgetId = in.readInt();
        containerWidth = in.readInt();
        containerHeight = in.readInt();
        targetCellWidth = in.readInt();
        targetCellHeight = in.readInt();
        numColumns = in.readInt();
        numRows = in.readInt();
        packageName = in.readString();
        cellWidthPx = in.readInt();
        cellHeightPx = in.readInt();
    }

    /**
     * Parcelable requires this to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<WidgetInfo> CREATOR = new Parcelable.Creator<WidgetInfo>() {
        @Override
        public WidgetInfo createFromParcel(Parcel in) {
            return new WidgetInfo(in);
        }

        @Override
        public WidgetInfo[] newArray(int size) {
            return new WidgetInfo[size];
        }
    };
}
