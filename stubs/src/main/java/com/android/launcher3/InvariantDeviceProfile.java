/*
 * Stand-in for the launcher's grid settings (com.android.launcher3.InvariantDeviceProfile): the
 * workspace grid size. Only the fields the remote host-side classes read.
 */
package com.android.launcher3;

public class InvariantDeviceProfile {

    public int numColumns;
    public int numRows;

    public InvariantDeviceProfile(int numColumns, int numRows) {
        this.numColumns = numColumns;
        this.numRows = numRows;
    }
}
