package unnamed;

import android.app.ActivityOptions;
import android.content.Context;

/**
 * The activity transitions under the name that the smart widgets import; they are
 * ActivityTransitions'. Each name gives the open animation.
 */
public class ActivityOptionsHelper extends ActivityTransitions {

    public static ActivityOptions makeOptions(Context context) {
        return makeOpenAnimation(context);
    }

    public static ActivityOptions createOptions(Context context) {
        return makeOpenAnimation(context);
    }

    public static ActivityOptions makeActivityOptions(Context context) {
        return makeOpenAnimation(context);
    }
}
