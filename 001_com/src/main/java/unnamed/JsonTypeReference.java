package unnamed;

/**
 * A fastjson type reference under the name that its caller uses: an anonymous subclass
 * (new JsonTypeReference<Type>() {}) carries the type to parse into.
 */
public class JsonTypeReference<T> extends com.alibaba.fastjson.TypeReference<T> {
    protected JsonTypeReference() {
        super();
    }
}
