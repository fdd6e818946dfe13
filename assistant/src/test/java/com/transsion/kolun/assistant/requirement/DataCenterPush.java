package com.transsion.kolun.assistant.requirement;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.ipc.connect.CommonRouterApiService;
import com.transsion.kolun.assistant.requirement.keeplive.AssistantWakeUpService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The data center's side of a push: it binds the app's exported wake-up service and calls
 * AssistantWakeUp/AssistantWakeUpApi/wakeUp with the data type and the record it pushes (type,
 * time and the type's data as JSON text), then lets the app's requirement thread hand it on.
 */
public final class DataCenterPush {
    private DataCenterPush() {
    }

    public static void push(String type, JSONObject data) throws Exception {
        idleRequirementThread();
        String record = new JSONObject().put("type", type).put("time", System.currentTimeMillis())
                .put("data", data.toString()).toString();
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AssistantWakeUpService.class));
        CommonRouterApiService.RouterBinder binder = (CommonRouterApiService.RouterBinder)
                Robolectric.buildService(AssistantWakeUpService.class, intent).create().get().onBind(intent);
        binder.invokeAsync(new ApiRequest.Builder().channel("AssistantWakeUp").apiName("AssistantWakeUpApi")
                .apiMethod("wakeUp").addParameter(type).addParameter(record).build(), null);
        idleRequirementThread();
    }

    /** Runs what the app posted to its requirement thread: the listeners it registers at start, the events sent. */
    private static void idleRequirementThread() throws Exception {
        Field handler = RequirementManager.class.getDeclaredField("mWorkHandler");
        handler.setAccessible(true);
        shadowOf(((Handler) handler.get(RequirementManager.getInstance())).getLooper()).idle();
    }
}
