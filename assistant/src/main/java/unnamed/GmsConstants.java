/*
 * Holds shared constants: a reusable empty pending-result array and the status used when the
 * service connection is lost.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class GmsConstants {
    public static final BasePendingResult<?>[] EMPTY_PENDING_RESULTS = new BasePendingResult[0];

    /**
     * Built once and shared, so every caller reporting a lost connection gets the same Status
     * instance.
     */
    public static final Status CONNECTION_LOST_STATUS = new Status(8, "The connection to Google Play services was lost");
}
