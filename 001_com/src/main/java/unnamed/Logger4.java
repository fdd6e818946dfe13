package unnamed;

/**
 * Logger under the name that the card, service and utility code imports.
 */
public class Logger4 extends Logger {

    public static void a(String tag, String msg) {
        i(tag, msg);
    }

    public static void h(String tag, String msg) {
        d(tag, msg);
    }
}
