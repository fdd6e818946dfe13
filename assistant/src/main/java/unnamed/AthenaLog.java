/*
 * Static logging facade over one logger built once with tag "Athena", enabled and without a
 * border. Each info, debug and warn helper sets the logger's stack offset to 1 just before
 * forwarding, because that setting lives on the shared instance. logException sends an exception's
 * stack trace through debug.
 */
package unnamed;

import android.util.Log;

public class AthenaLog {

  public static final Logger5 logger = new Logger5.Builder().setTag("Athena").setEnabled(true).setBorderEnabled(false).build();

  public static void info(String text) {
    // Null or empty text is logged as the literal "%s"; any other text goes through
    // String.format("%s", text), which returns it unchanged.
    if (text == null || text.length() == 0) {
      text = "%s";
    } else {
      text = String.format("%s", text);
    }
    logger.setStackOffset(1);
    logger.info(text);
  }

  public static void infof(String fmt, Object... args) {
    String text;
    // Formatting runs only when arguments are passed, so infof("100%") logs the text as-is instead
    // of parsing it as a format.
    if (args.length != 0) fmt = String.format(fmt, args);
    text = fmt;

    logger.setStackOffset(1);
    logger.info(text);
  }

  public static void debug(String text) {
    if (text == null || text.length() == 0) {
      text = "%s";
    } else {
      text = String.format("%s", text);
    }
    logger.setStackOffset(1);
    logger.debug(text);
  }

  public static void debugf(String fmt, Object... args) {
    String text;
    if (args.length != 0) fmt = String.format(fmt, args);
    text = fmt;

    logger.setStackOffset(1);
    logger.debug(text);
  }

  public static void warn(String text) {
    if (text == null || text.length() == 0) {
      text = "%s";
    } else {
      text = String.format("%s", text);
    }
    logger.setStackOffset(1);
    logger.warn(text);
  }

  public static void warnf(String fmt, Object... args) {
    String text;
    if (args.length != 0) fmt = String.format(fmt, args);
    text = fmt;

    logger.setStackOffset(1);
    logger.warn(text);
  }

  public static void logException(Exception e) {
    debug(Log.getStackTraceString(e));
  }
}
