package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the alarm clock app's alarm registry: holds the alarms put in with setAlarms,
 * switches them on and off, and tells each registered listener when they change.
 */
public class AlarmListenerRegistry {
    private static volatile AlarmListenerRegistry sInstance;

    private final List<AlarmInfo> mAlarms = new CopyOnWriteArrayList<>();
    private final List<AlarmChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mJumpHoliday;

    public static AlarmListenerRegistry getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlarmListenerRegistry.class) {
                if (sInstance == null) {
                    sInstance = new AlarmListenerRegistry();
                }
            }
        }
        return sInstance;
    }

    public boolean register(AlarmChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return true;
    }

    public List<AlarmInfo> getAlarms() {
        return new ArrayList<>(mAlarms);
    }

    public void setAlarms(List<AlarmInfo> alarms) {
        mAlarms.clear();
        mAlarms.addAll(alarms);
        notifyChanged();
    }

    public boolean shouldJumpHoliday() {
        return mJumpHoliday;
    }

    public void setJumpHoliday(boolean jumpHoliday) {
        mJumpHoliday = jumpHoliday;
    }

    /** Switches the alarm whose id or alarmId is the given one. */
    public void setAlarmEnabled(long id, boolean enabled) {
        for (AlarmInfo alarm : mAlarms) {
            if (alarm.id == id || alarm.alarmId == id) {
                alarm.enabled = enabled;
                alarm.isDisabled = !enabled;
            }
        }
        notifyChanged();
    }

    public void setEnabled(long id, boolean enabled) {
        setAlarmEnabled(id, enabled);
    }

    private void notifyChanged() {
        for (AlarmChangeListener listener : mListeners) {
            listener.onDataChanged();
        }
    }
}
