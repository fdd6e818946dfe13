/*
 * Lets any non-null object act as a CacheKey, with its string form feeding the digest.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * A cache key that uses the provided object's
 * hashcode and equals method.
 *
 */
public final class ObjectKey implements CacheKey {
    public final Object value;

    public ObjectKey(Object object) {
        value = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return value.equals(other.value);
        }
        return false;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // The digest comes from toString encoded with CHARSET, so equal values share a digest only
        // if their string forms also match.
        messageDigest.update(value.toString().getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + value + '}';
    }
}
