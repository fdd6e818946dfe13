/*
 * Declares a source of image frames that exposes the current frame as a bitmap and byte buffer,
 * its size, frame count and delay. It also declares a nested pool interface for obtaining and
 * releasing bitmaps and byte and int arrays.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameBuffer {

  int getFrameCount();

  int getFrameDelay();

  Bitmap getBitmap();

  ByteBuffer getBuffer();

  void nextFrame();

  void clear();

  int getWidth();

  int getHeight();

  void setConfig(Bitmap.Config config);

  void recycleFrame();

  interface FrameBufferPool {

    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);
    byte[] obtainByteArray(int size);
    void releaseBitmap(Bitmap bitmap);
    void releaseByteArray(byte[] bytes);
    int[] obtainIntArray(int size);
    void releaseIntArray(int[] bytes);
  }
}
