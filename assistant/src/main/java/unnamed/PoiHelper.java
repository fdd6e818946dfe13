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

        /** Where the user is, when the asker knows it; NaN otherwise. */
        public double getLatitude() {
            return Double.NaN;
        }

        public double getLongitude() {
            return Double.NaN;
        }
    }

    /**
     * Whether the user is at the place, and when the algorithm decided so (epoch millis).
     */
    public static final class Result {
        private final boolean home;
        private final long decisionTime;

        /**
         * {"decisionTime": ms, "isHome": bool}; null for empty or malformed text
         */
        public static Result parse(String json) {
            if (json == null || json.isEmpty()) {
                return null;
            }
            try {
                org.json.JSONObject object = new org.json.JSONObject(json);
                return new Result(object.optBoolean("isHome"), object.optLong("decisionTime"));
            } catch (org.json.JSONException e) {
                return null;
            }
        }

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
