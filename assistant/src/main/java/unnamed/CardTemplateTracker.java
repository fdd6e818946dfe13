/*
 * Sends card-template tracking through ServiceScheduler and TrackingEvent. Setup and events both
 * use the fixed id 7669. One debug flag turns on both debug mode and logging. Both trackEvent
 * variants go through sendTrackingData, which logs the event when DebugConfig.enabled is set and
 * then sends it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * 卡片数据追踪管理
 */
public class CardTemplateTracker implements DeskAiSceneTracker {

    @Override
    public void setTrackingEnabled(boolean status) {
        Logger.info("CardTemplateTracking", "enable card_template track");
        ServiceScheduler.setEnabled(status);
    }

    @Override
    public void initTracking(Context context, String appKey, boolean debug) {
        Logger.info("CardTemplateTracking", "init card_template track");
        // The id 7669 here must match the id given to each TrackingEvent in sendTrackingData.
        ServiceScheduler.initSdk(context, appKey, 7669, false, false);
        ServiceScheduler.setDebugMode(debug);
        ServiceScheduler.setLogEnabled(debug);
    }

    @Override
    public void trackEvent(String eventName) {
        // An empty Bundle lets events without parameters share the bundle path.
        sendTrackingData(new Bundle(), eventName);
    }

    @Override
    public void trackEventWithBundle(String eventName, Bundle eventBundle) {
        sendTrackingData(eventBundle, eventName);
    }

    public void sendTrackingData(Bundle eventBundle, String eventName) {
        if (DebugConfig.enabled) {
            Logger.info("CardTemplateTracking", "sendTrackingData => {"
                    + "event=" + eventName
                    + ", bundle=" + eventBundle.toString() + "}");
        }

        // Builds the event with the same 7669 id used at init, attaches the bundle with a null
        // second argument, and sends it at once.
        new TrackingEvent(
                eventName,
                7669
        ).withBundle(
                eventBundle,
                null
        ).send();
    }
}
