/*
 * Callback that receives either a result Bundle or an integer error code.
 */
package unnamed;

import android.os.Bundle;

public interface ResultListener {
    void onResult(Bundle bundle);
    void onError(int errorCode);
}
