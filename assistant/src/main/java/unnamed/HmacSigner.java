package unnamed;

import android.util.Base64;

import com.transsion.infra.gateway.core.sercurity.SignAlgorithm;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs strings with an HMAC whose key is held as Base64 text.
 */
public class HmacSigner extends SignerBase {
    public final String key;

    public HmacSigner(String key) {
        this.key = key;
    }


    @Override
    public String sign(SignAlgorithm algorithm, String needSignStr) {
        String signedString = "";
        try {
            // decode the Base64 key into a key spec for the requested algorithm
            byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
            // The enum constant's name is used as the JCA algorithm name, so it must be one that
            // Mac.getInstance accepts.
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, algorithm.name());

            // get a Mac instance for the requested algorithm and initialize it with the signing key
            Mac mac = Mac.getInstance(algorithm.name());
            mac.init(signingKey);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(needSignStr.getBytes(Charset.forName("UTF-8")));

            // For a 32-byte HMAC-SHA256 result this gives 44 characters with no line breaks.
            signedString = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logger.report(e);
        }
        return signedString;
    }
}
