/*
 * Bundles one callback request: either a single key with its KeyCallback or an argument array with
 * its ArgsCallback, each with a pending flag that starts false. Neither constructor sets the
 * callback and listener fields, so callers assign them.
 */
package unnamed;

public class CallbackRequest {

    public String key;
    public String[] args;
    public boolean keyFlag;
    public boolean argsFlag;
    public SetupCallbacks.KeyCallback keyCallback;
    public SetupCallbacks.ArgsCallback argsCallback;
    public SetupCallbacks.Callback callback;
    public SetupCallbacks.Listener listener;

    public CallbackRequest(String key, SetupCallbacks.KeyCallback keyCallback) {
        this.key = key;
        this.keyCallback = keyCallback;
        this.keyFlag = false;
    }

    public CallbackRequest(String[] args, SetupCallbacks.ArgsCallback argsCallback) {
        this.args = args;
        this.argsCallback = argsCallback;
        this.argsFlag = false;
    }
}
