/*
 * Tests that wake-up requests on the "AssistantWakeUp" channel reach the data center's subscribers
 * and that the wake-up service stops itself after going idle. It also tests that the app's router
 * answers its own APIs, that data requests go to the OxygenBus service matching their type, and
 * that a LocationData keeps its values through a Parcel. listenTo reaches the data center through
 * its private field and subscribes a list, so each test reads exactly what was handed on.
 * OxygenBusHost handlers are static, shared state, so tearDown clears them after every test.
 */
package com.transsion.kolun.assistant.requirement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.ipc.connect.CommonRouterApiService;
import com.transsion.kolun.aidatacenter.exported.data.LocationData;
import com.transsion.kolun.assistant.requirement.keeplive.AssistantWakeUpService;
import com.transsion.kolun.assistant.requirement.oxygenbus.DataCenterImpl;
import com.transsion.kolun.assistant.requirement.oxygenbus.DataCenterManager;
import com.transsion.oxygenbus.host.OxygenBusHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequirementRouterTest {

    @After
    public void tearDown() {
        // Served handlers are static; clearing them keeps one test's handlers from answering the
        // next test's requests.
        OxygenBusHost.clear();
    }

    /**
     * Parameters are added in the order given, so wakeUp("wakeUp", "alg_sleep", "{...}") carries
     * two parameters, the data type and then its payload.
     */
    private static ApiRequest wakeUp(String method, Object... parameters) {
        ApiRequest.Builder builder = new ApiRequest.Builder().channel("AssistantWakeUp")
                .apiName("AssistantWakeUpApi").apiMethod(method);
        for (Object parameter : parameters) {
            builder.addParameter(parameter);
        }
        return builder.build();
    }

    private static List<String> listenTo(String type) throws Exception {
        // The field is private, so reflection is the only way in; if it is renamed,
        // getDeclaredField throws and the test fails instead of passing silently.
        Field dataCenter = DataCenterManager.class.getDeclaredField("mDataCenter");
        dataCenter.setAccessible(true);
        List<String> received = new ArrayList<>();
        ((DataCenterImpl) dataCenter.get(RequirementManager.getInstance().getDCManager())).subscribe(type, received::add);
        return received;
    }

    @Test
    public void wakeUpThroughTheBinderReachesTheDataCenterAndTheServiceStopsWhenIdle() throws Exception {
        List<String> received = listenTo("alg_sleep");
        AssistantWakeUpService service = Robolectric.buildService(AssistantWakeUpService.class).create().get();
        // Casting to RouterBinder lets the test call invokeAsync directly, as a caller in another
        // process would through the binder.
        CommonRouterApiService.RouterBinder binder = (CommonRouterApiService.RouterBinder) service.onBind(new Intent());

        // A null callback means no answer is awaited; only the delivery to the subscriber is
        // checked.
        binder.invokeAsync(wakeUp("wakeUp", "alg_sleep", "{\"sleep\":1}"), null);
        // another method, or a wrong number of parameters, is not handed on
        binder.invokeAsync(wakeUp("sleep", "alg_sleep", "{\"sleep\":2}"), null);
        binder.invokeAsync(wakeUp("wakeUp", "alg_sleep"), null);
        // Of the three requests, only the first (method wakeUp, exactly two parameters) is
        // expected to reach the subscriber.
        assertEquals(List.of("{\"sleep\":1}"), received);

        // each request restarts the 20 s countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // 19 s after the last request the 20 s countdown has not run out, so the service must
        // still be running.
        assertFalse(shadowOf(service).isStoppedBySelf());
        // Two more seconds bring the idle time to 21 s, past the 20 s limit, so the service is
        // expected to have called stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theAppRegistersTheWakeUpChannelAndRoutesItsRequestsToTheService() throws Exception {
        // The channel must already be registered by the app's startup, before any service is built
        // here.
        assertNotNull(ApiRouterManager.getChannel("AssistantWakeUp"));
        List<String> received = listenTo("battery_event");
        // The service is only created, not bound; the request below reaches it through the router
        // channel.
        Robolectric.buildService(AssistantWakeUpService.class).create();

        // Calling invokeAsync on the request itself routes it through the registered channel
        // rather than through a binder.
        wakeUp("wakeUp", "battery_event", "{\"level\":80}").invokeAsync(null);

        assertEquals(List.of("{\"level\":80}"), received);
    }

    @Test
    public void theAppAnswersItsOwnRouterApisAndRefusesUnknownOnes() {
        // invoke runs synchronously and returns the answer directly.
        ApiResponse open = new ApiRequest.Builder().channel("APPService").apiName("OCRSuggestionService")
                .apiMethod("isOCRSuggestionOpen").build().invoke();
        assertTrue(open.isSuccess());
        // With nothing saved, suggestions are expected to be on.
        assertEquals(Boolean.TRUE, open.content());

        ApiResponse missing = new ApiRequest.Builder().channel("APPService").apiName("OCRSuggestionService")
                .apiMethod("noSuchMethod").build().invoke();
        // An unknown method is answered with a failed response rather than an exception.
        assertFalse(missing.isSuccess());
    }

    @Test
    public void dataRequestsGoToTheDataCenterServiceOfTheirType() {
        // Each handler prefixes its first parameter, so the answer shows which service was used;
        // for battery_event the standard one answers "standard:battery_event".
        OxygenBusHost.serve("DataCenter", "StandardDataService", "getData", parameters -> "standard:" + parameters[0]);
        OxygenBusHost.serve("DataCenter", "AdvancedDataService", "getData", parameters -> "advanced:" + parameters[0]);
        DataCenterManager dataCenter = RequirementManager.getInstance().getDCManager();

        assertEquals("standard:battery_event", dataCenter.requestNew("battery_event"));
        // alg_sleep is expected to go to the advanced service, giving "advanced:alg_sleep".
        assertEquals("advanced:alg_sleep", dataCenter.requestNew("alg_sleep"));

        // With no handler served, a request is expected to come back as null rather than throw.
        OxygenBusHost.clear();
        assertNull(dataCenter.requestNew("battery_event"));
    }

    @Test
    public void aDataRecordSentThroughAParcelKeepsItsData() throws Exception {
        LocationData location = new LocationData();
        // format reads a JSON object whose "data" field is itself a JSON string; the lat value 1.5
        // is expected to end up in latitude.
        location.format(new JSONObject().put("data", "{\"lat\":1.5,\"speed\":2,\"bearing\":3}"));
        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads from the first written byte instead
        // of from the end.
        parcel.setDataPosition(0);

        LocationData received = LocationData.CREATOR.createFromParcel(parcel);
        // The parcel is returned to the pool once reading is done; received keeps the values that
        // were read.
        parcel.recycle();

        // A delta of 0 asks for an exact match, which works because 1.5 is exactly representable
        // as a double.
        assertEquals(1.5, received.latitude, 0);
    }
}
