package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/*
 * Stand-in for the alarm clock app's change-listener binder interface: the app registers a Stub
 * with AlarmListenerRegistry and is told through onDataChanged when the alarms change.
 */
public interface AlarmChangeListener extends IInterface {

    void onDataChanged();

    abstract class Stub extends Binder implements AlarmChangeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** A Stub that turns every data change into onAlarmChanged. */
    abstract class Callback extends Stub {
        public abstract void onAlarmChanged();

        @Override
        public void onDataChanged() {
            onAlarmChanged();
        }
    }
}
