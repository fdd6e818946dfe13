/*
 * Wraps one JSON scalar, a Boolean, Number or String, checked through
 * ProtocolService.checkNotNull. It converts the value on demand: each getter parses the string
 * form when the stored type differs, and getAsNumber wraps a string in Gson's LazilyParsedNumber.
 * equals and hashCode compare numbers by value, not by class: integral types compare as longs and
 * other numbers as doubles.
 */
package unnamed;

import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonValue {
    public final Object value;

    public JsonPrimitive(Boolean bool) {
        this.value = ProtocolService.checkNotNull(bool);
    }

    /**
     * True only for BigInteger, Long, Integer, Short or Byte values. A numeric-looking string, a
     * Double or a LazilyParsedNumber is never integral.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Object obj = jsonPrimitive.value;
        if (obj instanceof Number) {
            Number number = (Number) obj;
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    public JsonPrimitive(Number number) {
        this.value = ProtocolService.checkNotNull(number);
    }

    public JsonPrimitive(String str) {
        this.value = ProtocolService.checkNotNull(str);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && JsonPrimitive.class == obj.getClass()) {
            JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
            Object obj2 = this.value;
            if (obj2 == null) {
                return jsonPrimitive.value == null;
            }
            if (isIntegral(this) && isIntegral(jsonPrimitive)) {
                // Compares integer types by value, so Integer 5 equals Long 5.
                return getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue();
            }
            Object obj3 = this.value;
            // If either side is not a Number, plain equals decides, so the string "1" never equals
            // the number 1.
            if (!(obj3 instanceof Number) || !(jsonPrimitive.value instanceof Number)) {
                return obj3.equals(jsonPrimitive.value);
            }
            double doubleValue = getAsNumber().doubleValue();
            double doubleValue2 = jsonPrimitive.getAsNumber().doubleValue();
            // Mixed numbers meet here: Integer 1 against Double 1.0 compares 1.0 == 1.0 and is
            // equal. Unlike ==, NaN counts as equal to NaN.
            return doubleValue == doubleValue2 || (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2));
        }
        return false;
    }

    public boolean getAsBoolean() {
        // A non-Boolean value goes through its string form, so "TRUE" gives true and the number 1
        // gives false.
        return isBoolean() ? ((Boolean) this.value).booleanValue() : Boolean.parseBoolean(getAsString());
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public int getAsInt() {
        // A number is narrowed, so 3.9 gives 3. A string is parsed, and a non-numeric one throws
        // NumberFormatException.
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public Number getAsNumber() {
        Object obj = this.value;
        return obj instanceof String ? new LazilyParsedNumber((String) obj) : (Number) obj;
    }

    public String getAsString() {
        if (isNumber()) {
            return getAsNumber().toString();
        }
        return isBoolean() ? ((Boolean) this.value).toString() : (String) this.value;
    }

    @Override
    public int hashCode() {
        long doubleToLongBits;
        if (this.value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            // Integral values hash by their long value, so Integer 5 and Long 5 get the same hash,
            // matching equals. Other numbers hash by their double bits, which are folded to 32
            // bits the same way below.
            doubleToLongBits = getAsNumber().longValue();
        } else {
            Object obj = this.value;
            if (!(obj instanceof Number)) {
                return obj.hashCode();
            }
            doubleToLongBits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        return (int) ((doubleToLongBits >>> 32) ^ doubleToLongBits);
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }
}
