/*
 * Keeps encoders in the order they were appended and looks one up by data class. Both methods
 * synchronize on the registry, so appends and lookups may come from different threads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
  public final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <Z> void append(Class<Z> dataClass, ResourceEncoder<Z> encoder) {
    encoders.add(new Entry<>(dataClass, encoder));
  }


  @SuppressWarnings("unchecked")
  public synchronized <Z> ResourceEncoder<Z> get(Class<Z> dataClass) {
    ResourceEncoder<Z> result = null;
    for (Entry<?> entry : encoders) {
      if (entry.handles(dataClass)) {
        result = (ResourceEncoder<Z>) entry.encoder;
        break;
      }
    }
    return result;
  }

  public static final class Entry<T> {
    public final Class<T> dataClass;
    public final ResourceEncoder<T> encoder;

    public Entry(Class<T> dataClass, ResourceEncoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    public boolean handles(Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
