/*
 * Wraps a ByteBuffer so it can be read again from the beginning. The factory builds one rewinder
 * per buffer, and rewind hands back that same buffer instance. cleanup has nothing to release.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** A {@link Rewinder} implementation for {@link ByteBuffer}s. */
public class ByteBufferRewinder implements Rewinder<ByteBuffer> {
  public final ByteBuffer buffer;

  public static class ByteBufferRewinderFactory implements Rewinder.Factory<ByteBuffer> {

    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public Rewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }
  }

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public ByteBuffer rewind() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }
}
