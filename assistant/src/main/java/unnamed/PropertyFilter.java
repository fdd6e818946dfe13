/*
 * Serialize filter that answers true or false for a serializer, an object and a string.
 */
package unnamed;

public interface PropertyFilter extends SerializeFilter {
  boolean apply(JSONSerializer paramJSONSerializer, Object paramObject, String paramString);
}
