/*
 * Writes values keyed by field number, with a separate call for null; close when done.
 */
package unnamed;

import java.io.Closeable;

public interface ValueWriter extends Closeable {
  void writeString(int fieldNumber, String value);

  void writeBytes(int fieldNumber, byte[] value);

  void writeLong(int fieldNumber, long value);

  void writeDouble(int fieldNumber, double value);

  void writeNull(int fieldNumber);
}
