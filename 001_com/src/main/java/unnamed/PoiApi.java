package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Questions about the user's places (home, work, ...) and their answers.
 */
public final class PoiApi {
    private PoiApi() {
    }

    public static PoiQuery createQuery(String poiType, double radius) {
        return new PoiQuery(poiType, radius);
    }

    /**
     * which place to check, within which radius (m), and where the user is when known
     */
    public static class PoiQuery {
        public final String poiType;
        public final double radius;
        private double latitude = Double.NaN;
        private double longitude = Double.NaN;

        public PoiQuery(String poiType, double radius) {
            this.poiType = poiType;
            this.radius = radius;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return "PoiQuery{" + poiType + ", " + radius + "m}";
        }
    }

    /**
     * whether the user is at home, as decided at decisionTime (ms)
     */
    public static class PoiInfo {
        private final long decisionTime;
        private final boolean home;

        public PoiInfo(long decisionTime, boolean home) {
            this.decisionTime = decisionTime;
            this.home = home;
        }

        /**
         * {"decisionTime": ms, "isHome": bool}; null for empty or malformed text
         */
        public static PoiInfo parse(String json) {
            if (json == null || json.isEmpty()) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json);
                return new PoiInfo(object.optLong("decisionTime"), object.optBoolean("isHome"));
            } catch (JSONException e) {
                return null;
            }
        }

        public long getDecisionTime() {
            return decisionTime;
        }

        public boolean isHome() {
            return home;
        }

        @Override
        public String toString() {
            return "PoiInfo{home=" + home + ", decisionTime=" + decisionTime + "}";
        }
    }
}
