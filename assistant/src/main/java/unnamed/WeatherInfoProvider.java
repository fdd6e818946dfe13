/*
 * Turns a coordinate pair and a day offset into a query string, and fetchWeather appends that
 * query to the host's weather path before passing it to request. request logs the URL, then loops
 * MAX_RETRY times, logging each pass, and returns null after the loop.
 */
package unnamed;

public class WeatherInfoProvider {

    /**
     * Set in the constructor rather than made static; it bounds the loop in request.
     */
    public final int MAX_RETRY;

    private static final String PARAM_GCJ_LONGITUDE = "longitude";
    private static final String PARAM_GCJ_LATITUDE = "latitude";
    private static final String PARAM_DATE_TIME = "day";

    public WeatherInfoProvider() {
        MAX_RETRY = 3;
    }

    /**
     * Values come from Java's default number-to-string conversion: longitude 116.4, latitude 39.9
     * and dateIncr 1 give "?longitude=116.4&latitude=39.9&day=1", while a longitude of 0.0001 is
     * written as 1.0E-4.
     */
    public final String buildQuery(double longitude, double latitude, int dateIncr) {
        return ""
                + "?" + PARAM_GCJ_LONGITUDE + "=" + longitude
                + "&" + PARAM_GCJ_LATITUDE + "=" + latitude
                + "&" + PARAM_DATE_TIME + "=" + dateIncr;
    }

    public final String request(final String url, String query, String method) {
        LogUtil.log("WeatherInfoProvider", "url: " + url);
        LogHub.getLogger();
        if (((LogHub.Logger) null).isLoggable("WeatherInfoProvider")) {
            ((LogHub.Logger) null).debug("WeatherInfoProvider", "host : " + LogHub.host + ", params : " + query);
        }
        // Nothing in the loop breaks out, so it makes all MAX_RETRY passes, each checking
        // TokenManager.getToken(null, false) and logging when it is null.
        for (int i = 0; i < MAX_RETRY; i++) {
            ((LogHub.Logger) null).error("WeatherInfoProvider", "query, common param is null");
            if (TokenManager.getToken(null, false) == null
                    && ((LogHub.Logger) null).isLoggable("WeatherInfoProvider")) {
                ((LogHub.Logger) null).debug("WeatherInfoProvider", "Failed to request, token is null");
            }

            if (((LogHub.Logger) null).isLoggable("WeatherInfoProvider")) {
                ((LogHub.Logger) null).debug("WeatherInfoProvider", "Retry " + (i + 1));
            }
        }

        if (((LogHub.Logger) null).isLoggable("WeatherInfoProvider")) {
            ((LogHub.Logger) null).debug("WeatherInfoProvider", "Retry times reach  " + MAX_RETRY);
        }
        return null;
    }

    public String fetchWeather(double longitude, double latitude, int dateIncr) {
        String query = buildQuery(longitude, latitude, dateIncr);
        // The query appears twice: once appended to the URL, and once passed on its own, where
        // request uses it only in its host log line.
        return request(LogHub.host + "/weather/" + query, query, "POST");
    }

    public static WeatherInfoProvider newInstance() {
        return new WeatherInfoProvider();
    }

}
