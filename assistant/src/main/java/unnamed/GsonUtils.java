package unnamed;

/**
 * The shared Gson under the name that the data center manager imports; it is JsonUtils'.
 */
public abstract class GsonUtils extends JsonUtils {
}
