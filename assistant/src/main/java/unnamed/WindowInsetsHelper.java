/*
 * Static helpers that build a WindowInsetsController2 for a window and view, and set whether the
 * window's decor fits system windows.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowInsetsHelper {

    public static WindowInsetsController2 getInsetsController(Window window, View view) {
        return new WindowInsetsController2(window, view);
    }

    public static void setDecorFits(Window window, boolean fits) {
        WindowInsetsHelper.Api30Impl.setDecorFitsSystemWindows(window, fits);
    }

    public static class Api30Impl {
        /**
         * Window.setDecorFitsSystemWindows exists only from API 30, and setDecorFits calls it
         * unconditionally, so callers need API 30 or later.
         */
        public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }
}
