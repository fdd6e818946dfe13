/*
 * Reads one merge-paths object from a Lottie JSON stream into a MergePaths, taking its name, mode
 * and hidden flag and skipping any other key along with its value.
 */
package unnamed;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MergePathsParser {
  public static final JsonReader.Options OPTIONS =
      JsonReader.Options.of("nm", "mm", "hd");

  public static MergePaths parseMergePaths(JsonReader reader) throws IOException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    // If a key is absent, name and mode stay null and hidden stays false.
    boolean hidden = false;

    while (reader.hasNext()) {
      switch (reader.selectName(OPTIONS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          // The integer id goes through forId, so only the resolved mode is kept, not the raw
          // number.
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;
        case 2:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }

    return new MergePaths(name, mode, hidden);
  }
}
