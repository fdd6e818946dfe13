package unnamed;

/**
 * One day's weather at a place: the place name, the day's high and low and the weather type code.
 */
public class WeatherInfo {
    private final String address;
    private final int highTemperature;
    private final int lowTemperature;
    private final int weatherType;

    public WeatherInfo(String address, int highTemperature, int lowTemperature, int weatherType) {
        this.address = address;
        this.highTemperature = highTemperature;
        this.lowTemperature = lowTemperature;
        this.weatherType = weatherType;
    }

    public String getAddress() {
        return address;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public int getWeatherType() {
        return weatherType;
    }

    @Override
    public String toString() {
        return "WeatherInfo{" + address + ", " + highTemperature + "/" + lowTemperature + ", type=" + weatherType + "}";
    }
}
