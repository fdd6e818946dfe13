/*
 * Stateless shared codec that writes Boolean values as JSON and reads them back through a
 * fastjson-style lexer and parser. Writing emits true, false or null. Reading branches on the
 * lexer's current token, consumes the directly handled tokens with nextToken(16), and falls back
 * to a full parse for anything else.
 */
package unnamed;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public final class BooleanCodec implements ObjectSerializer, ObjectDeserializer {
    public static final BooleanCodec INSTANCE = new BooleanCodec();

    @Override
    public void write(JSONSerializer jSONSerializer, Object obj, Object obj2, Type type) throws IOException {
        SerializeWriter serializeWriter = jSONSerializer.out;
        Boolean bool = (Boolean) obj;
        if (bool == null) {
            // A null Boolean becomes false only when the writer's feature bits include
            // WriteNullBooleanAsFalse; otherwise JSON null is written.
            if ((serializeWriter.features & SerializerFeature.WriteNullBooleanAsFalse.mask) != 0) {
                serializeWriter.write("false");
                return;
            } else {
                serializeWriter.writeNull();
                return;
            }
        }
        if (bool.booleanValue()) {
            serializeWriter.write("true");
        } else {
            serializeWriter.write("false");
        }
    }

    @Override
    public <T> T deserialize(JSONParser jSONParser, Type type, Object obj) {
        JSONLexer jSONLexer = jSONParser.lexer;
        int token = jSONLexer.token();
        Boolean bool;
        if (token == 6) {
            jSONLexer.nextToken(16);
            bool = Boolean.TRUE;
        } else if (token == 7) {
            jSONLexer.nextToken(16);
            bool = Boolean.FALSE;
        } else if (token == 2) {
            int value = jSONLexer.intValue();
            jSONLexer.nextToken(16);
            // Only the integer 1 maps to TRUE, while 0, 2 or -1 all give FALSE.
            bool = value == 1 ? Boolean.TRUE : Boolean.FALSE;
        } else {
            Object parsed = jSONParser.parse();
            // A parsed null is returned as null rather than being cast.
            if (parsed == null) {
                return null;
            }
            bool = TypeUtils.castToBoolean(parsed);
        }
        return (T) bool;
    }
}
