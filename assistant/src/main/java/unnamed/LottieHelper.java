package unnamed;

import com.airbnb.lottie.LottieCompositionFactory;

/**
 * Counts the screens that show Lottie animations; when the last one lets go, Lottie's cache of
 * parsed animations is cleared.
 */
public class LottieHelper {
    private static int sUsers;

    public static synchronized void acquire() {
        sUsers++;
    }

    public static synchronized void release() {
        if (sUsers > 0 && --sUsers == 0) {
            LottieCompositionFactory.clearCache(ContextHolder.getContext());
        }
    }
}
