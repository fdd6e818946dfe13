/*
 * Pairs an OutTextCell with a separate left coordinate so cells can be sorted horizontally.
 * compareTo orders by that stored left value alone, and the RTL query defers to the wrapped cell.
 */
package com.transsion.kolun.assistant.ocrlogic.bean;

public class LineOutTextCell implements Comparable<LineOutTextCell> {
    private OutTextCell outTextCell;
    private int left;

    public int getLeft() {
        return left;
    }

    public OutTextCell getOutTextCell() {
        return outTextCell;
    }

    /**
     * Returns false when no cell is attached, so an empty wrapper counts as not RTL.
     */
    public boolean isRTLTextCell() {
        return null == outTextCell ? false : outTextCell.isRTLTextCell();
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setOutTextCell(OutTextCell outTextCell) {
        this.outTextCell = outTextCell;
    }

    @Override
    public int compareTo(LineOutTextCell other) {
        // Returning 1 here puts a null argument before this cell in ascending order.
        if (null == other) {
            return 1;
        }
        // left 小的排前面
        return Integer.compare(this.left, other.left);
    }
}
