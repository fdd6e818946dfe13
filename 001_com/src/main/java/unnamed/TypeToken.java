package unnamed;

/**
 * A fastjson type reference under the name that its caller uses: an anonymous subclass
 * (new TypeToken<Type>() {}) carries the type to parse into.
 */
public class TypeToken<T> extends com.alibaba.fastjson.TypeReference<T> {
    protected TypeToken() {
        super();
    }
}
