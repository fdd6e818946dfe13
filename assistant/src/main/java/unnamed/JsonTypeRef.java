package unnamed;

/**
 * A fastjson type reference under the name that its caller uses: an anonymous subclass
 * (new JsonTypeRef<Type>() {}) carries the type to parse into.
 */
public class JsonTypeRef<T> extends com.alibaba.fastjson.TypeReference<T> {
    protected JsonTypeRef() {
        super();
    }
}
