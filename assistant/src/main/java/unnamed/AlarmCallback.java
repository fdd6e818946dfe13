package unnamed;

/**
 * What listenAlarmChange registers with the clock's alarm service: told through onDataChanged
 * when the alarms change, the same binder contract as the alarm widgets' AlarmChangeListener.
 */
public interface AlarmCallback extends AlarmChangeListener {

    abstract class Stub extends AlarmChangeListener.Stub implements AlarmCallback {
    }
}
