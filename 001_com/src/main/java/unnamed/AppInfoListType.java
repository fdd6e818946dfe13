package unnamed;

/**
 * A fastjson type reference under the name that its caller uses: an anonymous subclass
 * (new AppInfoListType<Type>() {}) carries the type to parse into.
 */
public class AppInfoListType<T> extends com.alibaba.fastjson.TypeReference<T> {
    protected AppInfoListType() {
        super();
    }
}
