package unnamed;

import com.transsion.apiinvoke.invoke.api.ApiCallback;

/**
 * Descriptions (name, battery, kind) of the bluetooth devices the system's bluetooth state service
 * knows; the answers come through the callback.
 */
public interface BluetoothService {
    void getBluetoothDesc(String address, ApiCallback callback);

    void getAllBluetoothDesc(ApiCallback callback);
}
