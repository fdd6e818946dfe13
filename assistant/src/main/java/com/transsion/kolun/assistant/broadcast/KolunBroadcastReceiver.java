/*
 * Turns system broadcasts into app events. Each recognized action becomes an event object sent on
 * the default EventBus, and some are also handed directly to the EventListener looked up from
 * ServiceLocator. Screen on/off, user present and user foreground/background events go only to the
 * bus. Time, package, configuration, locale and story album events go through sendEvent to both
 * the bus and the listener. User present broadcasts are debounced with a 200 ms window kept in
 * lastEventTime, and a locale change notifies CardController before its event is sent.
 */
package com.transsion.kolun.assistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.common.components.event.ConfigurationChangedEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.NewAlbumEvent;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOnEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TimeZoneChangedEvent;
import com.transsion.kolun.assistant.common.components.event.UserBackgroundEvent;
import com.transsion.kolun.assistant.common.components.event.UserForegroundEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;

import unnamed.EventListener;
import unnamed.Logger;
import unnamed.ServiceLocator;
import unnamed.StoryAlbumHelper;

public class KolunBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = KolunBroadcastReceiver.class.getSimpleName();

    /**
     * Wall-clock time of the last isIntervalElapsed call; it starts at 0, so the first call sees a
     * huge interval and passes.
     */
    public long lastEventTime;

    // Returns false when the previous call was no more than 200 ms ago
    public final boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        long intervalTime = now - lastEventTime;
        // This is updated even when the call is rejected, so a burst keeps extending the window.
        // Calls at 1000, 1150 and 1300 ms give intervals of 1000, 150 and 150, and only the first
        // passes.
        lastEventTime = now;
        long threshold = 200L;
        return intervalTime > threshold;
    }

    public final void sendEvent(EventListener listener, EventBus.Event event) {
        // The bus receives the event in every case; direct delivery is skipped when the
        // ServiceLocator lookup gave null, and only that direct delivery is logged.
        EventBus.getDefault().send(event);

        if (listener != null) {
            Logger.debug(TAG, "sendEvent : " + event);
            listener.onEvent(event);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger.info(TAG, action + " RECEIVED");

        // Looked up once per broadcast, before the action is examined, even for actions that only
        // use the bus.
        EventListener listener = ServiceLocator.getInstance().get(EventListener.class);

        switch (action) {
            //屏幕锁屏
            case Intent.ACTION_SCREEN_OFF:
                EventBus.getDefault().send(new ScreenOffEvent());
                break;
            //屏幕点亮
            case Intent.ACTION_SCREEN_ON:
                EventBus.getDefault().send(new ScreenOnEvent());
                break;
            //时区发生变化时
            case Intent.ACTION_TIMEZONE_CHANGED:
                sendEvent(listener, new TimeZoneChangedEvent());
                break;
            //系统时间发生变化时
            case Intent.ACTION_TIME_CHANGED:
                sendEvent(listener, new TimeChangedEvent());
                break;
            case Intent.ACTION_TIME_TICK:
                sendEvent(listener, new TimeTickEvent());
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
            case Intent.ACTION_PACKAGE_CHANGED:
                PackageChangeEvent packageChangeEvent = new PackageChangeEvent();
                // getDataString returns the whole data URI with its scheme, such as
                // "package:com.example.app", not the bare package name.
                packageChangeEvent.setPackageName(intent.getDataString());
                // The raw action string lets subscribers tell an added, removed or changed package
                // apart.
                packageChangeEvent.setType(action);
                sendEvent(listener, packageChangeEvent);
                break;

            case Intent.ACTION_CONFIGURATION_CHANGED:
                // Orientation and size come from the context's current resources, not from the
                // intent.
                Configuration configuration = context.getResources().getConfiguration();
                if (configuration != null) {
                    int orientation = configuration.orientation;
                    int screenWidth = configuration.screenWidthDp;
                    int screenHeight = configuration.screenHeightDp;
                    sendEvent(listener, new ConfigurationChangedEvent(orientation, screenWidth, screenHeight));
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                Logger.info(TAG, "ACTION_USER_PRESENT, current : " + Thread.currentThread());
                if (!isIntervalElapsed()) {
                    Logger.info(TAG, "broadcast send more frequent");
                    // Returning here also skips the final "broadcast processed" log.
                    return;
                }
                EventBus.getDefault().send(new UserPresentEvent());
                break;
            case Intent.ACTION_USER_FOREGROUND:
                Logger.info(TAG, "current process foreground");
                EventBus.getDefault().send(new UserForegroundEvent());
                break;
            case Intent.ACTION_USER_BACKGROUND:
                Logger.info(TAG, "current process background");
                EventBus.getDefault().send(new UserBackgroundEvent());
                break;
            //系统语言发生变化时
            case Intent.ACTION_LOCALE_CHANGED:
                // CardController is updated before listeners receive the LocalChangedEvent.
                CardController.getInstance().onLocaleChanged();
                sendEvent(listener, new LocalChangedEvent());
                break;
            //图库生成了新的故事相册
            case StoryAlbumHelper.ACTION_NEW_STORY_ALBUM:
                // The story id is read from the extra, and the whole intent travels with the event
                // as well.
                sendEvent(listener, new NewAlbumEvent(intent.getStringExtra(StoryAlbumHelper.EXTRA_STORY_ID), intent));
                break;
            // Unrecognized actions produce no event, only the received and processed log lines.
            default:
                break;
        }
        Logger.info(TAG, "broadcast processed");
    }
}
