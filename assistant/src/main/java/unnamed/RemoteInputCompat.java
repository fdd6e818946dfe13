/*
 * Converts RemoteInputCompat arrays to platform RemoteInput objects one element at a time through
 * RemoteInputApi. It also forwards writing and reading remote-input results on an Intent to the
 * platform RemoteInput static methods.
 */
package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

public final class RemoteInputCompat {

    /**
     * A null array returns null. Otherwise the result has the same length and order, with one
     * conversion per element.
     */
    public static RemoteInput[] toRemoteInputs(RemoteInputCompat[] remoteInputCompats) {
        if (remoteInputCompats == null) {
            return null;
        }
        RemoteInput[] result = new RemoteInput[remoteInputCompats.length];
        for (int i = 0; i < remoteInputCompats.length; i++) {
            RemoteInputCompat compat = remoteInputCompats[i];
            RemoteInput remoteInput = toRemoteInput(compat);
            result[i] = remoteInput;
        }
        return result;
    }

    public static RemoteInput toRemoteInput(RemoteInputCompat remoteInputCompat) {
        RemoteInput remoteInput = null;
        remoteInput = RemoteInputApi.createRemoteInput(remoteInputCompat);
        return remoteInput;
    }

    public static class RemoteInputApi {
        public static RemoteInput createRemoteInput(RemoteInputCompat compat) {
            throw null;
        }

        /**
         * remoteInputs is typed Object and cast to RemoteInput[], so any other runtime type throws
         * ClassCastException before the platform call.
         */
        public static void addResultsToIntent(Object remoteInputs, Intent intent,
                                       Bundle results) {
            RemoteInput.addResultsToIntent((RemoteInput[]) remoteInputs, intent, results);
        }

        public static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }
    }

}
