package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.net.Uri;

import com.transsion.kolun.assistant.requirement.RequirementConfig;
import com.transsion.kolun.assistant.requirement.oxygenbus.AiServiceInvokeCall;

import java.util.List;

/**
 * The clock's alarm rows through the alarm ability of the AI service on OxygenBus
 * ("KolunAbility" / "alarm", the real method first); each call names the asking package. A null
 * answer means the bus gave none. Exact alarms are this app's own (ExactAlarm).
 */
public final class AlarmProvider {
    private AlarmProvider() {
    }

    private static <T> T invoke(String method, Object... values) {
        Object[] parameters = new Object[values.length + 1];
        parameters[0] = method;
        System.arraycopy(values, 0, parameters, 1, values.length);
        return AiServiceInvokeCall.invokeAbilityPluginApi(RequirementConfig.OXYGEN_BUS_ALARM_API_METHOD, parameters);
    }

    public static Integer delete(String packageName, Uri uri) {
        return invoke(RequirementConfig.OXYGEN_BUS_ALARM_ROUTER_DELETE, packageName, uri);
    }

    public static ContentValues getByUri(String packageName, Uri uri) {
        return invoke(RequirementConfig.OXYGEN_BUS_ALARM_ROUTER_GET_BY_URI, packageName, uri);
    }

    public static List<ContentValues> getAll(String packageName) {
        return invoke(RequirementConfig.OXYGEN_BUS_ALARM_ROUTER_GET_ALL, packageName);
    }

    public static Uri insert(String packageName, ContentValues values) {
        return invoke(RequirementConfig.OXYGEN_BUS_ALARM_ROUTER_INSERT, packageName, values);
    }

    public static Boolean listen(String packageName, AlarmCallback callback) {
        return invoke(RequirementConfig.OXYGEN_BUS_ALARM_ROUTER_LISTEN_CHANGE, packageName, callback.asBinder());
    }

    public static boolean cancel(PendingIntent operation) {
        return ExactAlarm.cancel(operation);
    }

    public static boolean setExact(int type, long triggerAtMillis, PendingIntent operation, boolean allowWhileIdle) {
        return ExactAlarm.set(type, triggerAtMillis, operation, allowWhileIdle);
    }
}
