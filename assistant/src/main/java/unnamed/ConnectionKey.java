/*
 * Key that pairs an API with its options. Equality compares both through EqualityUtil and fails
 * whenever either key is disposed, except when a key is compared with itself; hashCode returns the
 * stored hash field as is.
 */
package unnamed;

public final class ConnectionKey<O extends com.google.android.gms.common.api.a.d> {
    public boolean disposed;
    public int hash;
    public com.google.android.gms.common.api.a<O> api;
    public O options;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConnectionKey)) {
            return false;
        }
        ConnectionKey other = (ConnectionKey) obj;
        return !disposed && !other.disposed && EqualityUtil.equal(api, other.api)
                && EqualityUtil.equal(options, other.options);
    }

    public final String getApiName() {
        return api.a();
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
