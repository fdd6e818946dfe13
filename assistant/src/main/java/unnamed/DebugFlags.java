/*
 * Exposes the debug switch read from DebugConfig as one constant.
 */
package unnamed;

public abstract class DebugFlags {

    /*
     * 判断当前是否是debug模式
     */
    public static final boolean IS_DEBUG = DebugConfig.IS_DEBUG;


}
