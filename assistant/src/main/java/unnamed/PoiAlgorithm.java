package unnamed;

/**
 * The device's place algorithm (a vendor service): where the user is now. Found through
 * ServiceHub; without one the late-night card never sees the user at home.
 */
public interface PoiAlgorithm {
    /**
     * Null when the algorithm has no decision for the query.
     */
    PoiHelper.Result getPoiInfo(PoiHelper.Query query);
}
