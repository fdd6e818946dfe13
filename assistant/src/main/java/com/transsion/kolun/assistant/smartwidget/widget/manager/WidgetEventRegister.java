/*
 * Forwards events from the shared EventBus to one OnEventReceiveListener through three subscriber
 * objects. The constructor builds all three groups but subscribes only WidgetProviderEvent and
 * SpecialWidgetEvent, and nothing here unsubscribes them, so they forward for the life of the
 * instance. BaseWidgetEvent is subscribed and dropped only through register and unRegister. Every
 * handler logs the event under one tag and then passes the same event object on unchanged, so all
 * filtering and reaction happen in the listener. Some event types, such as TipsShortcutEvent and
 * PhoneNameChangedEvent, have a handler in more than one group.
 */
package com.transsion.kolun.assistant.smartwidget.widget.manager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.common.components.event.AodSuggestionAsyncEvent;
import com.transsion.kolun.assistant.common.components.event.AppWidgetSwitchChangeEvent;
import com.transsion.kolun.assistant.common.components.event.BatteryDataChangedEvent;
import com.transsion.kolun.assistant.common.components.event.BluetoothDeviceConnectStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ConfigurationChangedEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.HeadsetPlugEvent;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.OxygenBusStartEvent;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.PaymentAppEvent;
import com.transsion.kolun.assistant.common.components.event.PhoneNameChangedEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOffEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOnEvent;
import com.transsion.kolun.assistant.common.components.event.SleepEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TimeZoneChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import com.transsion.kolun.assistant.common.components.event.TipsShortcutEvent;
import com.transsion.kolun.assistant.common.components.event.UserBackgroundEvent;
import com.transsion.kolun.assistant.common.components.event.UserForegroundEvent;
import com.transsion.kolun.assistant.common.components.event.UserPresentEvent;
import com.transsion.kolun.assistant.smartwidget.event.IgnoreWidgetEvent;
import com.transsion.kolun.assistant.smartwidget.event.RemoteServiceConnectState;
import com.transsion.kolun.assistant.smartwidget.event.WidgetConfigChangeEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDeleteEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetDisableEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetUpdateEvent;

import unnamed.Logger;

@Keep
public class WidgetEventRegister {
    private static final String TAG = "WidgetEventRegister";
    /**
     * Group that is always registered, for widget config, user switch, remote service,
     * configuration, headset, battery, Bluetooth and package events. The field has the same name
     * as its class, so the identifier SpecialWidgetEvent used as a value in this class, as in the
     * register call, means this field.
     */
    private final SpecialWidgetEvent SpecialWidgetEvent;
    /**
     * Group registered in the constructor for widget enable, disable, update and delete events,
     * plus a few system events.
     */
    private final WidgetProviderEvent mWidgetProviderEvent;
    /**
     * Group that is created in the constructor but receives nothing until register() is called.
     */
    private final BaseWidgetEvent mBaseWidgetEvent;
    private final OnEventReceiveListener mReceiveListener;

    /**
     * Assigns the listener before any group is registered, so a handler invoked after registration
     * always finds it set. Widget provider and special events reach the listener as soon as
     * construction ends, even if register() is never called.
     */
    public WidgetEventRegister(@NonNull OnEventReceiveListener mReceiveListener) {
        this.mReceiveListener = mReceiveListener;
        mWidgetProviderEvent = new WidgetProviderEvent();
        SpecialWidgetEvent = new SpecialWidgetEvent();
        mBaseWidgetEvent = new BaseWidgetEvent();
        EventBus.getDefault().register(mWidgetProviderEvent);
        EventBus.getDefault().register(SpecialWidgetEvent);
    }

    /**
     * Adds only the BaseWidgetEvent group. The two groups registered by the constructor are
     * already active whether or not this is called.
     */
    public void register() {
        EventBus.getDefault().register(mBaseWidgetEvent);
    }

    /**
     * Removes only BaseWidgetEvent. WidgetProviderEvent and SpecialWidgetEvent keep forwarding,
     * because no method here unregisters them.
     */
    public void unRegister() {
        EventBus.getDefault().unregister(mBaseWidgetEvent);
    }

    /**
     * Non-static inner class, so each instance forwards to the enclosing register's listener. Its
     * onBusEvent overloads differ only by event parameter type.
     */
    @Keep
    public class WidgetProviderEvent {

        public final void onBusEvent(WidgetEnableEvent event) {
            Logger.i(TAG, "onBusEvent:WidgetEnableEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(WidgetDisableEvent event) {
            Logger.i(TAG, "onBusEvent:WidgetDisableEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(WidgetUpdateEvent event) {
            Logger.i(TAG, "onBusEvent:WidgetUpdateEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(WidgetDeleteEvent event) {
            Logger.i(TAG, "onBusEvent:WidgetDeleteEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(AodSuggestionAsyncEvent event) {
            Logger.i(TAG, "onBusEvent:AodSuggestionAsyncEvent");
            mReceiveListener.onEventReceive(event);
        }

        /**
         * TimeChangedEvent also has a handler in BaseWidgetEvent. This one keeps forwarding while
         * BaseWidgetEvent is unregistered.
         */
        public final void onBusEvent(TimeChangedEvent event) {
            Logger.i(TAG, "onBusEvent:TimeChangedEvent");
            mReceiveListener.onEventReceive(event);
        }

        /**
         * ScreenOffEvent also has a handler in BaseWidgetEvent. This copy delivers it regardless
         * of register() and unRegister().
         */
        public final void onBusEvent(ScreenOffEvent event) {
            Logger.i(TAG, "onBusEvent:ScreenOffEvent");
            mReceiveListener.onEventReceive(event);
        }

        /**
         * TipsShortcutEvent and PhoneNameChangedEvent have handlers in all three groups.
         */
        public final void onBusEvent(TipsShortcutEvent event) {
            Logger.i(TAG, "onBusEvent:TipsShortcutEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(PhoneNameChangedEvent event){
            Logger.i(TAG, "onBusEvent:PhoneNameChangedEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(OxygenBusStartEvent event) {
            Logger.i(TAG, "onBusEvent:OxygenBusStartEvent");
            mReceiveListener.onEventReceive(event);
        }
    }

    /**
     * Holds the events whose delivery follows register() and unRegister(): user presence, time
     * ticks, time and zone changes, locale, screen, payment, package, tips, widget switch and
     * sleep events.
     */
    @Keep
    public class BaseWidgetEvent {

        public final void onBusEvent(UserPresentEvent event) {
            Logger.i(TAG, "onBusEvent:UserPresentEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(TimeTickEvent event) {
            Logger.i(TAG, "onBusEvent:TimeTickEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(TimeChangedEvent event) {
            Logger.i(TAG, "onBusEvent:TimeChangedEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(TimeZoneChangedEvent event) {
            Logger.i(TAG, "onBusEvent:TimeZoneChangedEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(LocalChangedEvent event) {
            Logger.i(TAG, "onBusEvent:LocalChangedEvent");
            mReceiveListener.onEventReceive(event);
        }

        /**
         * Reads mPackageName, mTriggerReason and mState only to build the log line. The event then
         * goes to the listener unchanged.
         */
        public final void onBusEvent(PaymentAppEvent event) {
            Logger.i(TAG, "onBusEvent:PaymentAppEvent, packageName: " + event.mPackageName +
                    ", triggerReason: " + event.mTriggerReason + ", state: " + event.mState);
            mReceiveListener.onEventReceive(event);
        }

        /**
         * PackageChangeEvent is also handled by SpecialWidgetEvent, which stays registered. The
         * two handlers log under different labels, PackageChangedEvent here and WigAppChangeEvent
         * there, so the log shows which group forwarded it.
         */
        public final void onBusEvent(PackageChangeEvent event) {
            Logger.i(TAG, "onBusEvent:PackageChangedEvent, packageName: " + event.packageName +
                    ", actionType: " + event.actionType);
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(ScreenOffEvent event) {
            Logger.i(TAG, "onBusEvent:ScreenOffEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(ScreenOnEvent event) {
            Logger.i(TAG, "onBusEvent:ScreenOnEvent");
            mReceiveListener.onEventReceive(event);
        }

        /**
         * String concatenation calls the event's toString() for the log line.
         */
        public final void onBusEvent(TipsRecAppEvent event) {
            Logger.i(TAG, "onBusEvent:TipsRecAppEvent " + event);
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(AppWidgetSwitchChangeEvent event) {
            Logger.i(TAG, "onBusEvent:AppWidgetSwitchChangeEvent " + event);
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(SleepEvent event) {
            Logger.i(TAG, "onBusEvent:SleepEvent " + event);
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(TipsShortcutEvent event) {
            Logger.i(TAG, "onBusEvent:TipsShortcutEvent " + event);
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(PhoneNameChangedEvent event){
            Logger.i(TAG, "onBusEvent:PhoneNameChangedEvent");
            mReceiveListener.onEventReceive(event);
        }
    }

    /**
     * Registered from construction on and never unregistered in this class, so these events reach
     * the listener whether or not register() has been called.
     */
    @Keep
    public class SpecialWidgetEvent {

        public final void onBusEvent(WidgetConfigChangeEvent event) {
            Logger.i(TAG, "onBusEvent:WidgetConfigChangeEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(UserBackgroundEvent event) {
            Logger.i(TAG, "onBusEvent:UserBackgroundEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(UserForegroundEvent event) {
            Logger.i(TAG, "onBusEvent:UserForegroundEvent");
            mReceiveListener.onEventReceive(event);
        }

        /**
         * isConnect() is read only for logging. The listener receives the whole event and reads
         * the state itself.
         */
        public final void onBusEvent(RemoteServiceConnectState event) {
            Logger.i(TAG, "onBusEvent:RemoteServiceConnectState connect " + event.isConnect());
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(ConfigurationChangedEvent event) {
            Logger.i(TAG, "onBusEvent:ConfigurationChangedEvent event " + event.getOrientation());
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(HeadsetPlugEvent event) {
            Logger.i(TAG, "onBusEvent:HeadsetPlugEvent, type: " + event.getType() +
                    ", state: " + event.getState());
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(PackageChangeEvent event) {
            Logger.i(TAG, "onBusEvent:WigAppChangeEvent, package : " + event.getPackageName() + " type " + event.actionType);
            mReceiveListener.onEventReceive(event);
        }

        /**
         * Level and charging flag are logged for tracing only. Nothing here filters on them.
         */
        public final void onBusEvent(BatteryDataChangedEvent event) {
            Logger.i(TAG, "onBusEvent:BatteryDataChangedEvent, newLevel : " + event.getLevel()
                    + ", isCharging = " + event.isCharging());
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(BluetoothDeviceConnectStateChangedEvent event) {
            // Logs the major device class, the device class and the connection flag. The listener
            // decides what to do with them.
            Logger.i(TAG, "onBusEvent:BluetoothDeviceConnectStateChangedEvent, " +
                    "majorDevice = " + event.getMajorDeviceClass()
                    + " device = " + event.getDeviceClass()
                    + " isConnected = " + event.isConnected());
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(TipsShortcutEvent event) {
            Logger.i(TAG, "onBusEvent:TipsShortcutEvent");
            mReceiveListener.onEventReceive(event);
        }

        public final void onBusEvent(PhoneNameChangedEvent event){
                Logger.i(TAG, "onBusEvent:PhoneNameChangedEvent");
                mReceiveListener.onEventReceive(event);
            }

        public final void onBusEvent(IgnoreWidgetEvent event) {
            Logger.i(TAG, "onBusEvent:IgnoreWidgetEvent, package : " + event.widgetType);
            mReceiveListener.onEventReceive(event);
        }
    }

    /**
     * Every handler in this class calls this one method. Each forwarded type is therefore an
     * EventBus.Event subtype, and the listener must tell them apart by runtime type.
     */
    public interface OnEventReceiveListener {
        void onEventReceive(EventBus.Event event);
    }
}
