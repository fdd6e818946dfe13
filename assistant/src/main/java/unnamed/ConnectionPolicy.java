package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether usage data may be sent: only while the user takes part in the user experience program,
 * the setting that also switches the trackers on.
 */
public final class ConnectionPolicy {
    private ConnectionPolicy() {
    }

    public static boolean isPolicyMet(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "user_experience", 0) == 1;
    }
}
