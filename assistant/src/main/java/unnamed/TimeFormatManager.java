/*
 * Eager singleton that watches the system 12/24-hour time setting. registerTimeFormatObserver
 * attaches a ContentObserver whose Handler uses the calling thread's Looper, so it must be called
 * on a thread with a Looper, and onChange runs there. On each change the setting is reread and a
 * Time24HourFormatChangeEvent is sent on the EventBus and to any EventListener from
 * ServiceLocator. Each call registers a further observer, and none is unregistered here.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.Time24HourFormatChangeEvent;

public class TimeFormatManager {

    public static TimeFormatManager instance = new TimeFormatManager();

    public void registerTimeFormatObserver(final Context context) {
        // create ContentObserver to listen for time format changes
        ContentObserver observer = new ContentObserver(new Handler(Looper.myLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // get changed time format
                int timeFormat = Settings.System.getInt(context.getContentResolver(), Settings.System.TIME_12_24, 12);
                // notify listeners of the change
                Logger.info("SettingsObserver",  "Time format change to " + timeFormat);
                // True only when the setting reads exactly 24; 12 or any other value gives false.
                Time24HourFormatChangeEvent timeFormatChangeEvent = new Time24HourFormatChangeEvent(timeFormat == 24);
                EventBus.getDefault().send(timeFormatChangeEvent);

                EventListener eventListener = ServiceLocator.getInstance().getService(EventListener.class);
                if (eventListener != null) {
                    Logger.debug("SettingsObserver",  "sendEvent");
                    eventListener.onEvent(timeFormatChangeEvent);
                }
            }
        };
        // register observer to listen for changes in the time format
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), false, observer);
    }

    public static TimeFormatManager getInstance() {
        return instance;
    }

}
