/*
 * Keeps one lazily created instance per process, bound to the application context, with
 * ProviderInstaller.init run when it is first made. Static helpers check a PackageInfo's signing
 * certificate against the KnownSignatures list.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

public class GoogleSignatureVerifier {
    public static GoogleSignatureVerifier instance;
    public final Context context;

    public GoogleSignatureVerifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleSignatureVerifier getInstance(Context context) {
        Preconditions2.checkNotNull(context);
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                ProviderInstaller.init(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    /**
     * Requires exactly one signature: null yields null, and any other count, zero included, logs a
     * warning and yields null. Otherwise it returns the first known signature, in argument order,
     * that equals the certificate bytes, or null if none does.
     */
    public static KnownSignature getMatchingSignature(PackageInfo packageInfo, KnownSignature... knownSignatureArr) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        ByteArrayWrapper byteArrayWrapper = new ByteArrayWrapper(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < knownSignatureArr.length; i++) {
            if (knownSignatureArr[i].equals(byteArrayWrapper)) {
                return knownSignatureArr[i];
            }
        }
        return null;
    }

    public static boolean isGoogleSigned(PackageInfo packageInfo, boolean matchAll) {
        if (packageInfo != null && packageInfo.signatures != null) {
            // With matchAll true, any entry of KnownSignatures.SIGNATURES is accepted; with false,
            // only the first. A null PackageInfo or signature array gives false.
            return matchAll ? getMatchingSignature(packageInfo, KnownSignatures.SIGNATURES) != null : getMatchingSignature(packageInfo, KnownSignatures.SIGNATURES[0]) != null;
        }
        return false;
    }
}
