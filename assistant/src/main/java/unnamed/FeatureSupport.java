/*
 * A deprecated check that unconditionally reports support by returning true.
 */
package unnamed;

public class FeatureSupport {

    @Deprecated
    public static boolean isSupported() {
        return true;
    }
}
