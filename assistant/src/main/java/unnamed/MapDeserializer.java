/*
 * Deserializes a map by handing the context a new HashMap along with the key and value types,
 * taken from the target type's generic arguments when it has them.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapDeserializer implements Deserializer {

  @SuppressWarnings("rawtypes")
  @Override
  public Object deserialize(DeserializationContext context, Object target, Type type, Class rawType) {
    Type itemType = null;
    Type keyType = null;
    // A generic argument of Object becomes null. For example, Map<String, Object> passes String
    // and null, while a raw Map passes null for both.
    if (type != null && type instanceof ParameterizedType) {
      ParameterizedType parameterizedType = (ParameterizedType)type;
      keyType = parameterizedType.getActualTypeArguments()[0];
      itemType = parameterizedType.getActualTypeArguments()[1];
      return context.readMap((Map)target, newMap(), keyType == Object.class ? null : keyType,
          itemType == Object.class ? null : itemType);
    }
    return context.readMap((Map)target, newMap(), null, null);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public HashMap<Object, Object> newMap() {
    return new HashMap();
  }

}
