package unnamed;

/**
 * A fastjson type reference under the name that its caller uses: an anonymous subclass
 * (new MapTypeReference<Type>() {}) carries the type to parse into.
 */
public class MapTypeReference<T> extends com.alibaba.fastjson.TypeReference<T> {
    protected MapTypeReference() {
        super();
    }
}
