package unnamed;

/**
 * A circle around a place that the geofence service watches (see GeoFenceClient.register): the
 * listeners hear when the device enters or leaves it. radius is the service's radius level
 * (0 smallest, 1 = 800 m, 2 = 2000 m).
 */
public class GeoFence {
    public final double longitude;
    public final double latitude;
    public final int radius;
    public final String requestId;
    public final Listener onEnter;
    public final Listener onExit;

    /**
     * requestId is the fence's id; time is when the device crossed, at latitude/longitude
     */
    public interface Listener {
        void on(String requestId, long time, double latitude, double longitude);
    }

    private GeoFence(Builder builder) {
        longitude = builder.longitude;
        latitude = builder.latitude;
        radius = builder.radius;
        requestId = builder.requestId;
        onEnter = builder.onEnter;
        onExit = builder.onExit;
    }

    public static Builder builder(double longitude, double latitude) {
        return new Builder(longitude, latitude);
    }

    @Override
    public String toString() {
        return "GeoFence{" + requestId + " at " + latitude + "," + longitude + " radius " + radius + "}";
    }

    public static class Builder {
        private final double longitude;
        private final double latitude;
        private int radius;
        private String requestId;
        private Listener onEnter;
        private Listener onExit;

        private Builder(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder onEnter(Listener onEnter) {
            this.onEnter = onEnter;
            return this;
        }

        public Builder onExit(Listener onExit) {
            this.onExit = onExit;
            return this;
        }

        public GeoFence build() {
            return new GeoFence(this);
        }
    }
}
