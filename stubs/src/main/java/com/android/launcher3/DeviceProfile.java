/*
 * Stand-in for the launcher's screen profile (com.android.launcher3.DeviceProfile): a 4 x 6 grid
 * whose cells split the display evenly. Only the fields the remote host-side classes read.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceProfile {

    public final InvariantDeviceProfile inv;
    public int availableCellWidthPx;
    public int availableCellHeightPx;

    public DeviceProfile(Context context) {
        inv = new InvariantDeviceProfile(4, 6);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        availableCellWidthPx = metrics.widthPixels / inv.numColumns;
        availableCellHeightPx = metrics.heightPixels / inv.numRows;
    }
}
