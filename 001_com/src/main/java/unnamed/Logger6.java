package unnamed;

/**
 * Logger under the name that the widgets library imports.
 */
public class Logger6 extends Logger {
}
