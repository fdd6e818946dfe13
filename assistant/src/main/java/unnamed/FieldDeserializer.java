/*
 * Writes one parsed JSON value into a property of a target object by reflection, either straight
 * into the field when fieldInfo.fieldAccess is set or through the accessor method otherwise.
 * Subclasses supply deserialize, and setValue and the typed setters do the storing. Map and
 * collection properties that already hold an instance get the new entries merged in rather than
 * being replaced.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public abstract class FieldDeserializer {

    public final FieldInfo     fieldInfo;
    public final Class<?>      type;

    /**
     * The ordinal argument is accepted but not kept; clazz is stored as type, apart from
     * fieldInfo.fieldClass.
     */
    public FieldDeserializer(Class<?> clazz, FieldInfo fieldInfo, int ordinal){
        this.type = clazz;
        this.fieldInfo = fieldInfo;
    }

    public abstract void deserialize(DefaultJSONParser parser, Object object, Type objectType, Map<String, Object> fieldValues);

    /**
     * The primitive setters always write through fieldInfo.field, even when fieldAccess is false,
     * and let IllegalAccessException reach the caller unwrapped.
     */
    public void setDouble(Object object, double value) throws IllegalAccessException {
        this.fieldInfo.field.setDouble(object, value);
    }

    public void setFloat(Object object, float value) throws IllegalAccessException {
        this.fieldInfo.field.setFloat(object, value);
    }

    public void setInt(Object object, int value) throws IllegalAccessException {
        this.fieldInfo.field.setInt(object, value);
    }

    public void setLong(Object object, long value) throws IllegalAccessException {
        this.fieldInfo.field.setLong(object, value);
    }

    public void setValue(Object object, Object value) {
        // Null cannot be stored in a primitive field, so the field keeps its current value.
        if (value == null && this.fieldInfo.fieldClass.isPrimitive()) {
            return;
        }

        FieldInfo info = this.fieldInfo;
        Field field = this.fieldInfo.field;
        Method method = this.fieldInfo.method;
        try {
            if (info.fieldAccess) {
                // merge into the existing map or collection instead of replacing it
                if (this.fieldInfo.isCollection) {
                    Object current;
                    // A Map field type selects putAll, and any other collection type is cast to
                    // Collection, so a value of the wrong kind fails the cast and surfaces as
                    // JSONException.
                    if (Map.class.isAssignableFrom(this.fieldInfo.fieldClass)) {
                        current = (Map)field.get(object);
                        if (current != null) {
                            ((Map)current).putAll((Map)value);
                        } else {
                            // When the field is still null, the parsed instance itself is stored;
                            // for example, a null List field receives the parsed list as is.
                            field.set(object, value);
                        }
                    } else {
                        current = (Collection)field.get(object);
                        if (current != null) {
                            ((Collection)current).addAll((Collection)value);
                        } else {
                            field.set(object, value);
                        }
                    }
                } else {
                    field.set(object, value);
                }
            } else if (this.fieldInfo.isCollection && method.getParameterTypes().length == 0) {
                // a getter without a setter: merge into what it returns
                Object current;
                // If the getter returns null, the value is dropped, since there is no setter to
                // store it.
                if (Map.class.isAssignableFrom(this.fieldInfo.fieldClass)) {
                    current = (Map)method.invoke(object, new Object[0]);
                    if (current != null) {
                        ((Map)current).putAll((Map)value);
                    }
                } else {
                    current = (Collection)method.invoke(object, new Object[0]);
                    if (current != null) {
                        ((Collection)current).addAll((Collection)value);
                    }
                }
            } else {
                // Otherwise the method is called as a setter with the value as its single
                // argument.
                method.invoke(object, new Object[] { value });
            }
        } catch (Exception e) {
            // Every reflection failure is rethrown as JSONException with the field name attached.
            throw new JSONException("set property error, " + this.fieldInfo.name, e);
        }
    }
}
