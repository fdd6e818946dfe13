/*
 * Writes an enum value either as its quoted toString text or as its ordinal number, depending on
 * the writer's feature flags.
 */
package unnamed;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class EnumSerializer implements ObjectSerializer {

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        SerializeWriter out = serializer.out;
        // Quote style follows UseSingleQuotes only when WriteEnumUsingToString is on.
        if ((out.features & SerializerFeature.WriteEnumUsingToString.mask) != 0) {
            String strVal = ((Enum<?>) object).toString();
            if ((out.features & SerializerFeature.UseSingleQuotes.mask) != 0) {
                out.writeStringWithSingleQuote(strVal);
            } else {
                out.writeStringWithDoubleQuote(strVal, (char) 0, false);
            }
        } else {
            // Without WriteEnumUsingToString the ordinal is written, so the third declared
            // constant is written as 2.
            out.writeInt(((Enum<?>) object).ordinal());
        }
    }

}
