/*
 * Turns package removed and replaced broadcasts into listener callbacks on the main thread through
 * one shared receiver. register creates the instance on first use and registers it until the flag
 * is set; onReceive posts removal work at once and delays replacement work by 500 ms, so a removal
 * arriving inside that window runs before the replacement.
 */
package com.transsion.kolun.koluncard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 监听应用包的更新、卸载事件
 */
public class PackageBroadcastReceiver extends BroadcastReceiver {
    public static volatile boolean registered;
    public static volatile PackageBroadcastReceiver instance;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public PackageListener listener;

    public final Runnable removedTask = this::handlePackageRemoved;
    public final Runnable replacedTask = this::handlePackageReplaced;

    /**
     * A null context skips registration and just returns the shared instance.
     */
    public static PackageBroadcastReceiver register(Context context) {
        if (context == null) {
            return getInstance();
        }
        if (!registered) {
            context.registerReceiver(getInstance(), createIntentFilter(), Context.RECEIVER_EXPORTED);
            registered = true;
        }
        return getInstance();
    }

    /**
     * Double-checked locking; instance is volatile so another thread sees a fully built receiver.
     */
    public static PackageBroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (PackageBroadcastReceiver.class) {
                if (instance == null) {
                    instance = new PackageBroadcastReceiver();
                }
            }
        }
        return instance;
    }

    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                // E.g. REPLACED arrives and replacedTask is queued for 500 ms; REMOVED arrives 100
                // ms later, the pending replacement is pulled, removedTask is posted, and
                // replacedTask is posted again with no delay, so the listener sees onRemoved and
                // then onReplaced.
                boolean waitReplace = false;
                if (handler.hasCallbacks(replacedTask)) {
                    handler.removeCallbacks(replacedTask);
                    waitReplace = true;
                }
                handler.post(removedTask);
                if (waitReplace) {
                    handler.post(replacedTask);
                }
                break;

            case Intent.ACTION_PACKAGE_REPLACED:
                // A further REPLACED while one is pending adds nothing, so several within 500 ms
                // give a single onReplaced.
                if (!handler.hasCallbacks(replacedTask)) {
                    handler.postDelayed(replacedTask, 500);
                }
                break;
        }
    }

    private void handlePackageRemoved() {
        if (listener != null) {
            listener.onRemoved();
        }
        Log.i("PackageBroadcastReceiver", "ACTION_PACKAGE_REMOVED");
    }

    private void handlePackageReplaced() {
        if (listener != null) {
            listener.onReplaced();
        }
        Log.i("PackageBroadcastReceiver", "ACTION_PACKAGE_REPLACED");
    }

    /**
     * Callbacks run on the main looper and receive no package name or intent data.
     */
    public interface PackageListener {

        void onRemoved();

        void onReplaced();
    }
}
