package unnamed;

/**
 * Turns a value into its encoded form; the time-reminder card asks it for the phone's first-use
 * date (yyyyMMdd) of a device id. Implementations are found through ClassRegistry.
 */
public interface ObjectEncoder {
    String encode(String value);
}
