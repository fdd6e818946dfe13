package unnamed;

import android.app.PendingIntent;
import android.net.Uri;

import java.util.List;

/**
 * The clock app's alarms and the exact alarms of this app: the kolun back-end
 * (AlarmInterfaceImpl) or the oxygen one (OxygenAlarmImpl), chosen by serviceRequestType.
 */
public interface AlarmApi {
    String serviceRequestType(String serviceName);

    int deleteAlarm(Uri uri);

    Alarm getAlarmInfoByUri(Uri uri);

    List<Alarm> getAllAlarmInfos();

    Uri insertAlarm(Alarm alarm);

    boolean listenAlarmChange(AlarmCallback callback);

    boolean cancelExactAlarm(PendingIntent operation);

    boolean setExactAlarm(int type, long triggerAtMillis, PendingIntent operation, boolean allowWhileIdle);
}
