/*
 * Adapts an encoder, a value and load options into a FileCache.Writer, so that write encodes the
 * value into the given file and returns the encoder's boolean result.
 */
package unnamed;

import java.io.File;

public class DataCacheWriter<DataType> implements FileCache.Writer {
    public final DataEncoder<DataType> encoder;
    public final DataType data;
    public final LoadOptions options;

    public DataCacheWriter(DataEncoder<DataType> encoder, DataType data, LoadOptions options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        return encoder.encode(data, file, options);
    }
}
