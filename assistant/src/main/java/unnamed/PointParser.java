/*
 * Turns values read through JsonReader into scaled PointF points, point lists, opaque colors and
 * single floats. parsePoint picks a parser from the Token that reader.i0 returns: BEGIN_ARRAY,
 * NUMBER or BEGIN_OBJECT. Each point parser multiplies both coordinates by scale. parsePointList
 * calls parsePoint once per entry, and parseObjectPoint uses parseFloatValue for each coordinate.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PointParser {
    /**
     * Key names for parseObjectPoint, where p0 result 0 sets x and result 1 sets y.
     */
    public static final JsonReader.a POINT_KEYS = JsonReader.a.a("x", "y");

    /**
     * Any token other than BEGIN_ARRAY, NUMBER or BEGIN_OBJECT throws IllegalArgumentException,
     * and the message names that token.
     */
    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        PointF point;
        switch (reader.i0()) {
            case BEGIN_ARRAY:
                point = parseArrayPoint(reader, scale);
                break;
            case NUMBER:
                point = parseNumberPoint(reader, scale);
                break;
            case BEGIN_OBJECT:
                point = parseObjectPoint(reader, scale);
                break;
            default:
                throw new IllegalArgumentException("Unknown point starts with " + reader.i0());
        }
        return point;
    }

    /**
     * Only the first two H values become coordinates, and the loop calls C0 until END_ARRAY
     * appears. Example: [3, 4, 5] with scale 2 gives (6, 8).
     */
    public static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
        reader.c();
        float x = (float) reader.H();
        float y = (float) reader.H();
        while (reader.i0() != JsonReader.Token.END_ARRAY) {
            reader.C0();
        }
        reader.u();
        return new PointF(x * scale, y * scale);
    }

    /**
     * Unlike parseArrayPoint, there is no c or u call around the values here. After two H values,
     * C0 runs for as long as z returns true.
     */
    public static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
        float x = (float) reader.H();
        float y = (float) reader.H();
        while (reader.z()) {
            reader.C0();
        }
        return new PointF(x * scale, y * scale);
    }

    /**
     * Both coordinates start at 0, so a missing key leaves 0 after scaling. Other keys go through
     * B0 and C0 and don't change the point. Example: {"x": 5} with scale 3 gives (15, 0).
     */
    public static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
        float x = 0f;
        float y = 0f;
        reader.r();
        while (reader.z()) {
            switch (reader.p0(POINT_KEYS)) {
                case 0:
                    x = parseFloatValue(reader);
                    break;
                case 1:
                    y = parseFloatValue(reader);
                    break;
                default:
                    reader.B0();
                    reader.C0();
                    break;
            }
        }
        reader.y();
        return new PointF(x * scale, y * scale);
    }

    /**
     * Entries are read while the token is BEGIN_ARRAY, each by c, then parsePoint, then u, and a
     * final u follows the loop. An outer array with no nested arrays gives an empty list.
     */
    public static List<PointF> parsePointList(JsonReader reader, float scale) throws IOException {
        List<PointF> pointList = new ArrayList<>();
        reader.c();
        while (reader.i0() == JsonReader.Token.BEGIN_ARRAY) {
            reader.c();
            pointList.add(parsePoint(reader, scale));
            reader.u();
        }
        reader.u();
        return pointList;
    }

    /**
     * Each of the first three values is multiplied by 255 and truncated to int, and alpha is fixed
     * at 255. Example: 1.0, 0.5, 0.0 gives red 255, green 127, blue 0.
     */
    public static int parseColor(JsonReader reader) throws IOException {
        reader.c();
        int r = (int) (reader.H() * 255D);
        int g = (int) (reader.H() * 255D);
        int b = (int) (reader.H() * 255D);
        while (reader.z()) {
            reader.C0();
        }
        reader.u();
        return Color.argb(255, r, g, b);
    }

    /**
     * A NUMBER is returned directly and a BEGIN_ARRAY gives only its first value. Any other token
     * throws. Unlike the point parsers, the result is not scaled.
     */
    public static float parseFloatValue(JsonReader reader) throws IOException {
        JsonReader.Token token = reader.i0();
        switch (token) {
            case NUMBER:
                return (float) reader.H();
            case BEGIN_ARRAY:
                reader.c();
                float f = (float) reader.H();
                while (reader.z()) {
                    reader.C0();
                }
                reader.u();
                return f;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }

}
