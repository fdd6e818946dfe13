package unnamed;

/*
 * Stand-in for the content service that answers weather queries (found through ServiceLocator):
 * queryWeather gives the JSON array put in with setWeather, for any place.
 */
public class WeatherCmsService {
    private volatile String mWeatherJsonArray;
    private volatile double mLastLongitude;
    private volatile double mLastLatitude;

    public String queryWeather(double longitude, double latitude, int days) {
        mLastLongitude = longitude;
        mLastLatitude = latitude;
        return mWeatherJsonArray;
    }

    public void setWeather(String weatherJsonArray) {
        mWeatherJsonArray = weatherJsonArray;
    }

    public double getLastLongitude() {
        return mLastLongitude;
    }

    public double getLastLatitude() {
        return mLastLatitude;
    }
}
