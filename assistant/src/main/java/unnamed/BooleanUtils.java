package unnamed;

/**
 * 布尔值工具类
 */
public final class BooleanUtils {

    /**
     * 比较两个布尔值的大小。当且仅当 a 和 b 都为 true 或都为 false 时，两个布尔值相等。
     *
     * @param a 布尔变量a
     * @param b 布尔变量b
     * @return 当a，b这两个布尔值相等时返回0。如果a为true且b为false，则返回1；如果a为false且b为true，则返回-1
     */
    public static int compare(boolean a, boolean b) {
        // Same ordering as Boolean.compare: false sorts before true.
        return (a == b) ? 0 : (a ? 1 : -1);
    }
}
