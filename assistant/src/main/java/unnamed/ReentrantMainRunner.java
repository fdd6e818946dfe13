/*
 * Runs a Resource at once unless a run is already in progress. In that case the Resource is posted
 * as message 1 to a main-looper Handler, and MessageCallback runs it later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ReentrantMainRunner {
    public final Handler handler;

    public boolean running;

    public ReentrantMainRunner() {
        this.handler = new Handler(Looper.getMainLooper(), new MessageCallback());
    }

    /**
     * Runs the resource right away, or posts it to the main thread when called reentrantly.
     */
    public synchronized void dispatch(Resource<?> resource) {
        // Because dispatch is synchronized, other threads wait here. running can therefore be true
        // only for a nested call made from inside resource.run on the same thread.
        if (running) {
            Message message = handler.obtainMessage(1, resource);
            message.sendToTarget();
        } else {
            running = true;
            resource.run();
            running = false;
        }
    }

    public static final class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // Only what 1 comes from dispatch. Other messages return false so the Handler handles
            // them itself.
            if (message.what == 1) {
                Resource resource = (Resource) message.obj;
                resource.run();
                return true;
            }

            return false;
        }
    }
}
