/*
 * Supplies an Api.AbstractClientBuilder whose buildClient never produces a client. Every call
 * throws NoSuchMethodError, so any path that reaches it fails at once.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

public final class ApiClientFactoryStub extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        throw new NoSuchMethodError();
    }
}
