/*
 * A Runnable that, when run, looks up the client for the notifier's connection through
 * ClientManager.Request and disconnects it; the lookup happens at run time, not at construction.
 */
package unnamed;

public final class DisconnectTask implements Runnable {

    public final MainHandlerNotifier notifier;

    public DisconnectTask(MainHandlerNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        ClientManager.Request.getClient(notifier.connection).disconnect();
    }
}
