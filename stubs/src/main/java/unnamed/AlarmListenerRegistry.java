package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the alarm clock app's alarm registry: holds the alarms put in with setAlarms,
 * switches them on and off, and tells each registered listener when they change. asBinder() is the
 * registry service's binder; die() acts out that service's process dying.
 */
public class AlarmListenerRegistry {
    private static volatile AlarmListenerRegistry sInstance;

    private final List<AlarmInfo> mAlarms = new CopyOnWriteArrayList<>();
    private final List<AlarmChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mJumpHoliday;
    private final List<IBinder.DeathRecipient> mDeathRecipients = new CopyOnWriteArrayList<>();
    private final Binder mBinder = new Binder() {
        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            mDeathRecipients.add(recipient);
        }

        @Override
        public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
            return mDeathRecipients.remove(recipient);
        }
    };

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

    public IBinder asBinder() {
        return mBinder;
    }

    /** The service's process dies: its listeners are gone and each death recipient hears binderDied. */
    public void die() {
        mListeners.clear();
        for (IBinder.DeathRecipient recipient : mDeathRecipients) {
            mDeathRecipients.remove(recipient);
            recipient.binderDied();
        }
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
