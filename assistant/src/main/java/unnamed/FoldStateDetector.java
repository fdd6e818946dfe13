/*
 * Holds process-wide screen facts in volatile statics: whether a hinge sensor exists, a screen
 * type string and a status string. initialize fills them from the sensor list and a stored value.
 * setScreenType also writes the type back to the store, while the status lives only in memory.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import java.util.List;

public class FoldStateDetector {

    public static volatile boolean foldable;

    public static volatile String screenType = "";

    public static volatile String screenStatus = "";

    public static void initialize(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {

            // If no default hinge-angle sensor is reported, the code scans all sensors for one
            // whose string type names a hinge.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            if (sensor == null) {
                List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                for (int i = 0; i < deviceSensors.size(); i++) {
                    Sensor s = deviceSensors.get(i);
                    if (s.getStringType().equals(Sensor.STRING_TYPE_HINGE_ANGLE) ||
                            s.getStringType().equals("android.sensor.hinge")) {
                        sensor = s;
                        break;
                    }
                }
            }
            foldable = (sensor != null);
        } else {
            foldable = false;
        }

        // Restores a type saved by an earlier setScreenType.
        KeyValueStore2 store = KeyValueStore2.getInstance(context);
        if (store != null){
            screenType = store.getString("_scr_type");
        }

        // Without a hinge sensor, both values are forced to "0", overriding any stored type.
        if (!foldable) {
            screenStatus = "0";
            screenType = "0";
        }
    }


    public static boolean isFoldable() {
        return foldable;
    }

    public static boolean isScreenOn(Context context) {
        boolean isOn = false;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (null != powerManager && powerManager.isScreenOn()) {
                isOn = true;
            }
        } catch(Exception exception){
            isOn = false;
        }
        return isOn;
    }

    /**
     * Maps "FOLD" to "1" and "HINGE" to "2". Any other type gives "" on a foldable device and "0"
     * otherwise, so a foldable device whose type is not yet known reports an empty code.
     */
    public static String getScreenCode(){
        if ("FOLD".equals(screenType)){
            return "1";
        } else if ("HINGE".equals(screenType)){
            return "2";
        } else {
            return foldable ? "" : "0";
        }
    }

    public static String getScreenStatus() {
        return screenStatus;
    }

    public static String getScreenType(){
        return screenType;
    }

    public static void setScreenType(String type){
        FoldStateDetector.screenType = type;
        // The store is written only when ServiceScheduler has a context; the in-memory value
        // changes either way.
        Context context = ServiceScheduler.getContext();
        if (context != null){
            KeyValueStore2 store2 = KeyValueStore2.getInstance(context);
            store2.putString("_scr_type", type);
        }
    }

    public static void setScreenStatus(String screenStatus) {
        FoldStateDetector.screenStatus = screenStatus;
    }

}
