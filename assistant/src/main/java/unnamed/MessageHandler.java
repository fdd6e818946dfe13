/*
 * A Handler bound to a given looper, with an optional callback, whose message dispatch subclasses
 * cannot override.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }

    public MessageHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public final void dispatchMessage(Message message) {
        // Declared final and only delegates, so dispatch behaves exactly as in Handler.
        super.dispatchMessage(message);
    }
}
