package unnamed;

/**
 * Logger under the name that the requirement back-ends import.
 */
public class LogUtils extends Logger {
}
