/*
 * Plain data holder pairing a name and a timestamp with a pair of an integer and a byte array.
 */
package unnamed;

import android.util.Pair;

public class VersionedPayload {

    public String name;
    public Pair<Integer, byte[]> payload;
    public long timestamp;

}
