/*
 * Maps Java types to deserializer objects. The constructor fills a shared type-keyed cache with
 * handlers for common library types. getDeserializer takes any Type, unwraps a parameterized type
 * to its raw class, and hands both to findDeserializer. findDeserializer resolves any other class
 * to one of the cached handlers, or builds and caches a new enum, throwable or bean deserializer
 * when no entry exists. A class annotated with JsonType can redirect the lookup to another class,
 * and createFieldDeserializer separately picks the per-field handler for list-like fields.
 */
package unnamed;

import com.alibaba.fastjson.PropertyNamingStrategy;

import java.io.Closeable;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

public class DeserializerRegistry {


    /**
     * Process-wide default registry returned by getInstance; it is a plain public field, so
     * reassigning it changes what getInstance returns.
     */
    public static DeserializerRegistry instance = new DeserializerRegistry();

    public ClassLoader classLoader;
    public PropertyNamingStrategy namingStrategy;
    /**
     * Cache of resolved deserializers keyed by Type, holding both the entries seeded by the
     * constructor and those created on first lookup; putDeserializer also writes here.
     */
    public final IdentityTypeCache<ObjectDeserializer> deserializers = new IdentityTypeCache<>(1024);
    public final SymbolTable symbolTable = new SymbolTable(16384);

    /**
     * Seeds the cache so these types are answered by the first lookup in findDeserializer or
     * getDeserializer without any reflection. Several types share one singleton: byte, short,
     * float and double go to NumberDeserializer, while int and long go to IntegralDeserializer.
     */
    public DeserializerRegistry() {
        ObjectDeserializer miscDeserializer = MiscDeserializer.instance;
        this.deserializers.put(SimpleDateFormat.class, miscDeserializer);
        ObjectDeserializer dateDeserializer = DateDeserializer.instance;
        this.deserializers.put(Date.class, dateDeserializer);
        this.deserializers.put(Calendar.class, dateDeserializer);
        this.deserializers.put(Map.class, MapDeserializer.instance);
        this.deserializers.put(HashMap.class, MapDeserializer.instance);
        this.deserializers.put(LinkedHashMap.class, MapDeserializer.instance);
        this.deserializers.put(TreeMap.class, MapDeserializer.instance);
        this.deserializers.put(ConcurrentMap.class, MapDeserializer.instance);
        this.deserializers.put(ConcurrentHashMap.class, MapDeserializer.instance);
        ObjectDeserializer collectionDeserializer = CollectionDeserializer.instance;
        this.deserializers.put(Collection.class, collectionDeserializer);
        this.deserializers.put(List.class, collectionDeserializer);
        this.deserializers.put(ArrayList.class, collectionDeserializer);


        ObjectDeserializer objectDeserializer = JavaObjectDeserializer.instance;
        this.deserializers.put(Object.class, objectDeserializer);
        this.deserializers.put(String.class, StringDeserializer.instance);
        this.deserializers.put(char.class, miscDeserializer);
        this.deserializers.put(Character.class, miscDeserializer);


        ObjectDeserializer numberDeserializer = NumberDeserializer.instance;
        this.deserializers.put(byte.class, numberDeserializer);
        this.deserializers.put(Byte.class, numberDeserializer);
        this.deserializers.put(short.class, numberDeserializer);
        this.deserializers.put(Short.class, numberDeserializer);
        this.deserializers.put(int.class, IntegralDeserializer.instance);
        this.deserializers.put(Integer.class, IntegralDeserializer.instance);
        this.deserializers.put(long.class, IntegralDeserializer.instance);
        this.deserializers.put(Long.class, IntegralDeserializer.instance);

        ObjectDeserializer bigNumberDeserializer = BigNumberDeserializer.instance;
        this.deserializers.put(BigInteger.class, bigNumberDeserializer);
        this.deserializers.put(BigDecimal.class, bigNumberDeserializer);


        this.deserializers.put(float.class, numberDeserializer);
        this.deserializers.put(Float.class, numberDeserializer);
        this.deserializers.put(double.class, numberDeserializer);
        this.deserializers.put(Double.class, numberDeserializer);


        ObjectDeserializer booleanDeserializer = BooleanDeserializer.instance;
        this.deserializers.put(boolean.class, booleanDeserializer);
        this.deserializers.put(Boolean.class, booleanDeserializer);

        this.deserializers.put(Class.class, miscDeserializer);
        // Only char[] and Object[] are seeded; any other array class reaches ArrayDeserializer
        // through the isArray branch of findDeserializer and is cached there.
        this.deserializers.put(char[].class, ArrayDeserializer.instance);
        this.deserializers.put(Object[].class, ArrayDeserializer.instance);
        this.deserializers.put(UUID.class, miscDeserializer);
        this.deserializers.put(TimeZone.class, miscDeserializer);
        this.deserializers.put(Locale.class, miscDeserializer);


        this.deserializers.put(Currency.class, miscDeserializer);
        this.deserializers.put(URI.class, miscDeserializer);
        this.deserializers.put(URL.class, miscDeserializer);
        this.deserializers.put(Pattern.class, miscDeserializer);
        this.deserializers.put(Charset.class, miscDeserializer);
        this.deserializers.put(Number.class, numberDeserializer);
        this.deserializers.put(StackTraceElement.class, miscDeserializer);


        // These interfaces map to the generic object deserializer, so a value declared with one of
        // them is never built as a bean.
        this.deserializers.put(Serializable.class, objectDeserializer);
        this.deserializers.put(Cloneable.class, objectDeserializer);
        this.deserializers.put(Comparable.class, objectDeserializer);
        this.deserializers.put(Closeable.class, objectDeserializer);
    }

    /**
     * Picks ListFieldDeserializer for fields declared as List, ArrayList or an array of a
     * non-primitive component, and DefaultFieldDeserializer for everything else: a String[] field
     * gets the list variant, while an int[] or Set field gets the default one. The created
     * deserializer receives the registry passed as mapping, not this one.
     */
    public FieldDeserializer createFieldDeserializer(DeserializerRegistry mapping, Class<?> clazz, FieldInfo fieldInfo) {
        Class<?> fieldClass = fieldInfo.fieldClass;
        return (fieldClass != List.class && fieldClass != ArrayList.class && (!fieldClass.isArray() || fieldClass.getComponentType().isPrimitive())) ? new DefaultFieldDeserializer(mapping, clazz, fieldInfo) : new ListFieldDeserializer(mapping, clazz, fieldInfo);
    }

    /**
     * Resolves a deserializer for clazz, using type as the cache key when it is given. A newly
     * built result is cached under that key before it returns; a JsonType redirect is instead
     * cached by the recursive call under the target class.
     */
    public ObjectDeserializer findDeserializer(Class<?> clazz, Type type) {
        ObjectDeserializer objectDeserializer = this.deserializers.get(type);
        if (objectDeserializer != null) {
            return objectDeserializer;
        }

        // With no generic type given, the class itself becomes the key for this lookup and for the
        // later cache write.
        if (type == null) {
            type = clazz;
        }

        objectDeserializer = this.deserializers.get(type);
        if (objectDeserializer != null) {
            return objectDeserializer;
        }

        // Primitive-like classes skip the annotation read. For the others, a JsonType whose
        // mappingTo is not Void restarts the lookup on that class, so the type is deserialized as
        // a different class.
        if (!isPrimitiveLike(clazz)) {
            JsonType jsonType = clazz.getAnnotation(JsonType.class);
            if (jsonType != null) {
                Class<?> mappingTo = jsonType.mappingTo();
                if (mappingTo != Void.class) {
                    return findDeserializer(mappingTo, mappingTo);
                }
            }
        }

        // For a generic key such as List<String>, this reuses whatever is cached for the raw class
        // (here the seeded List entry) instead of building a new handler.
        if (type instanceof WildcardType || type instanceof TypeVariable || type instanceof ParameterizedType) {
            objectDeserializer = this.deserializers.get(clazz);
        }

        if (objectDeserializer != null) {
            return objectDeserializer;
        }

        objectDeserializer = this.deserializers.get(type);

        if (objectDeserializer != null) {
            return objectDeserializer;
        }

        // Nothing is cached, so a handler is built by kind. Each enum gets its own
        // EnumDeserializer; arrays, collection types and Map subtypes share singletons; Throwable
        // subtypes and all remaining classes get a new instance bound to this registry.
        if (clazz.isEnum()) {
            objectDeserializer = new EnumDeserializer(clazz);
        } else if (clazz.isArray()) {
            objectDeserializer = ArrayDeserializer.instance;
        } else if (clazz != Set.class && clazz != HashSet.class && clazz != Collection.class && clazz != List.class) {
            if (clazz.equals(ArrayList.class)) {
                objectDeserializer = CollectionDeserializer.instance;
            } else if (Collection.class.isAssignableFrom(clazz)) {
                objectDeserializer = CollectionDeserializer.instance;
            } else if (Map.class.isAssignableFrom(clazz)) {
                objectDeserializer = MapDeserializer.instance;
            } else if (Throwable.class.isAssignableFrom(clazz)) {
                objectDeserializer = new ThrowableDeserializer(this, clazz);
            } else {
                // Fallback for ordinary classes; type is passed along with the class, so a
                // parameterized key yields its own bean deserializer.
                objectDeserializer = new JavaBeanDeserializer(this, clazz, type);
            }
        } else {
            objectDeserializer = CollectionDeserializer.instance;
        }
        // Stored under type, so for a parameterized key like List<Foo> the next call with that
        // same Type object hits the very first lookup.
        this.putDeserializer(type, objectDeserializer);

        return objectDeserializer;
    }


    /**
     * Entry point for an arbitrary Type. A Class is its own key. A ParameterizedType with a Class
     * raw type is resolved by that class but cached under the full type. A raw type that is not a
     * Class is resolved recursively. Any other Type, such as a wildcard or type variable, falls
     * back to JavaObjectDeserializer without caching.
     */
    public ObjectDeserializer getDeserializer(Type type) {
        ObjectDeserializer objectDeserializer = this.deserializers.get(type);
        if (objectDeserializer != null) {
            return objectDeserializer;
        } else if (type instanceof Class<?>) {
            return findDeserializer((Class) type, type);
        } else if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class<?>) {
                return findDeserializer((Class) rawType, type);
            } else {
                return getDeserializer(rawType);
            }
        } else {
            return JavaObjectDeserializer.instance;
        }
    }

    public static DeserializerRegistry getInstance() {
        return instance;
    }


    /**
     * True for primitives, their wrappers, BigInteger, BigDecimal, String, java.util.Date and the
     * java.sql Date, Time and Timestamp classes; findDeserializer uses it only to skip reading the
     * JsonType annotation.
     */
    public static boolean isPrimitiveLike(Class<?> clazz) {
        return clazz.isPrimitive() || clazz == Boolean.class || clazz == Character.class || clazz == Byte.class || clazz == Short.class || clazz == Integer.class || clazz == Long.class || clazz == Float.class || clazz == Double.class || clazz == BigInteger.class || clazz == BigDecimal.class || clazz == String.class || clazz == Date.class || clazz == java.sql.Date.class || clazz == Time.class || clazz == Timestamp.class;
    }


    /**
     * Overwrites any existing entry, including seeded ones, so a caller can replace the handler
     * for a built-in type.
     */
    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        this.deserializers.put(type, deserializer);
    }
}
