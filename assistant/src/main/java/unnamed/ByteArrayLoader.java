/*
 * Lets Glide load data whose model is an in-memory byte array. The loader pairs each array with a
 * Decoder that turns it into the data type Glide asks for. The two factories supply decoders that
 * produce an InputStream over the array or a ByteBuffer wrapping it. buildLoadData keys the load
 * on the array and hands the array and decoder to a ByteArrayFetcher, which converts and delivers
 * them when Glide calls loadData.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
  public final Decoder<Data> decoder;

  public interface Decoder<Data> {
    Data decode(byte[] model);

    Class<Data> getDataClass();
  }

  public ByteArrayLoader(Decoder<Data> decoder) {
    this.decoder = decoder;
  }

  @Override
  public LoadData<Data> buildLoadData(byte[] model, int width, int height, Options options) {
    return new LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, decoder));
  }

  @Override
  public boolean handles(byte[] model) {
    // Accepts every byte array; the decoder alone decides what the bytes mean.
    return true;
  }

  public static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
    public final byte[] data;
    public final Decoder<Data> decoder;

    public ByteArrayFetcher(byte[] data, Decoder<Data> decoder) {
      this.data = data;
      this.decoder = decoder;
    }

    @Override
    public void loadData(Priority priority,
        DataCallback<? super Data> callback) {
      // Decodes on the calling thread and reports straight to the callback. The failure callback
      // is never used, so an exception from the decoder propagates to the caller.
      callback.onDataReady(decoder.decode(data));
    }

    /**
     * Nothing to release or interrupt, because the bytes are already in memory.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Data> getDataClass() {
      return decoder.getDataClass();
    }

    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }

  public static class ByteArrayStreamFactory implements ModelLoaderFactory<byte[], InputStream> {

    @Override
    public ModelLoader<byte[], InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new Decoder<InputStream>() {
        @Override
        public Class<InputStream> getDataClass() {
          return InputStream.class;
        }

        @Override
        public InputStream decode(byte[] model) {
          // Both this stream and the buffer below read the model array directly without copying
          // it.
          return new ByteArrayInputStream(model);
        }
      });
    }
  }

  public static class ByteArrayBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

    @Override
    public ModelLoader<byte[], ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
      return new ByteArrayLoader<>(new Decoder<ByteBuffer>() {
        @Override
        public Class<ByteBuffer> getDataClass() {
          return ByteBuffer.class;
        }

        @Override
        public ByteBuffer decode(byte[] model) {
          return ByteBuffer.wrap(model);
        }
      });
    }
  }
}
