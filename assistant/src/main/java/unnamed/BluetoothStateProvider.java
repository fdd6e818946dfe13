package unnamed;

import android.content.ContentValues;
import android.telephony.SubscriptionInfo;

import java.util.List;

/**
 * The system-side services the cards ask for (SIM info, card template data, bluetooth genre
 * state); ServiceHub picks the kolun or the oxygen back-end.
 */
public interface BluetoothStateProvider {
    List<SubscriptionInfo> getSubscriptionInfo();

    boolean sendCardTemplateData(String svgTmp, String param, ContentValues contentValues);

    boolean[] getBluetoothGenreConnectState(String priority, int currProfile, int maxConnectedProgileSize);

    String serviceRequestType(String type);
}
