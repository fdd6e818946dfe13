package unnamed;

/**
 * Query and answer of PoiAlgorithm.
 */
public final class PoiHelper {
    private PoiHelper() {
    }

    /**
     * Asks whether the user is at the place of the given type (e.g. "poi_home") within
     * radiusMeters.
     */
    public static Query createQuery(String poiType, double radiusMeters) {
        return new Query(poiType, radiusMeters);
    }

    public static final class Query {
        private final String poiType;
        private final double radiusMeters;

        public Query(String poiType, double radiusMeters) {
            this.poiType = poiType;
            this.radiusMeters = radiusMeters;
        }

        public String getPoiType() {
            return poiType;
        }

        public double getRadiusMeters() {
            return radiusMeters;
        }
    }

    /**
     * Whether the user is at the place, and when the algorithm decided so (epoch millis).
     */
    public static final class Result {
        private final boolean home;
        private final long decisionTime;

        public Result(boolean home, long decisionTime) {
            this.home = home;
            this.decisionTime = decisionTime;
        }

        public boolean isHome() {
            return home;
        }

        public long getDecisionTime() {
            return decisionTime;
        }
    }
}
