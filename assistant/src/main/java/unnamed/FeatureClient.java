/*
 * Abstract callback, built with a request code, that reports for each request the Feature list it
 * needs and whether that request is supported.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public abstract class FeatureClient extends ApiCallback2 {
    public FeatureClient(int requestCode) {
        super(requestCode);
    }

    public abstract Feature[] getFeatures(ApiCall.Request<?> request);
    public abstract boolean isSupported(ApiCall.Request<?> request);
}
