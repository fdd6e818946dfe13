package unnamed;

/**
 * A fastjson type reference under the name that its caller uses: an anonymous subclass
 * (new TypeReference<Type>() {}) carries the type to parse into.
 */
public class TypeReference<T> extends com.alibaba.fastjson.TypeReference<T> {
    protected TypeReference() {
        super();
    }
}
