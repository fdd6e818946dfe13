/*
 * A completion callback that, when notified, posts a DisconnectTask wrapping itself to the main
 * handler of its request's apiCall.
 */
package unnamed;

public final class MainHandlerNotifier implements RemoteServiceClient.CompletionCallback {
    public final ApiManager.Request owner;

    public MainHandlerNotifier(ApiManager.Request request) {
        this.owner = request;
    }

    @Override
    public final void notifyMainThread() {
        ApiManager.getMainHandler(this.owner.apiCall).post(new DisconnectTask(this));
    }
}
