package unnamed;

/**
 * JSON helpers under the name that the smart widgets import; they are JsonUtils' (fastjson).
 */
public abstract class JsonUtil extends JsonUtils {
}
