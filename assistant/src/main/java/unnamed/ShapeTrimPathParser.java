/*
 * Reads one trim-path shape object from a Lottie JsonReader into a ShapeTrimPath. Each matched key
 * fills one local, and the object is built once the loop ends. A key never seen leaves its value
 * null, or false for hidden.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeTrimPathParser {
    /**
     * Order matters here: each case number in parseTrimPath equals a key's position in this list,
     * so s is start, e is end, o is offset, nm is name, m is type and hd is hidden.
     */
    public static JsonReader.Options TRIM_PATH_KEYS = JsonReader.Options.of("s", "e", "o", "nm", "m", "hd");

    public static ShapeTrimPath parseTrimPath(JsonReader reader, Composition composition) throws IOException {
        String name = null;
        ShapeTrimPath.Type type = null;
        boolean hidden = false;
        AnimatableFloat start = null;
        AnimatableFloat end = null;
        AnimatableFloat offset = null;
        loop : while (reader.z()) {
            switch (reader.p0(TRIM_PATH_KEYS)) {
                case 5: {
                    hidden = reader.B();
                    continue loop;
                }
                case 4: {
                    type = ShapeTrimPath.Type.forId(reader.R());
                    continue loop;
                }
                case 3: {
                    name = reader.V();
                    continue loop;
                }
                case 2: {
                    offset = AnimatableParsers.parseFloat(reader, composition, false);
                    continue loop;
                }
                case 1: {
                    end = AnimatableParsers.parseFloat(reader, composition, false);
                    continue loop;
                }
                case 0: {
                    start = AnimatableParsers.parseFloat(reader, composition, false);
                    continue loop;
                }
            }
            // Reached only when the match result is none of 0 to 5, so keys outside the list go to
            // C0.
            reader.C0();
        }
        return new ShapeTrimPath(name, type, start, end, offset, hidden);
    }
}
