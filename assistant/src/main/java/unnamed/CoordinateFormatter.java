package unnamed;

/**
 * Converts a coordinate pair to a readable string.
 */
public interface CoordinateFormatter {
    /**
     * @return formatted string
     */
    String format(double longitude, double latitude, int presision);
}
