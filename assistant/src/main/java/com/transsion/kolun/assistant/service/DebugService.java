/*
 * Runs the debug controller's shell when the system dumps this service, passing the dump's
 * descriptor, writer and arguments straight through.
 */
package com.transsion.kolun.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.DebugController;

public class DebugService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        try {
            DebugController.getInstance().runShell(fd, pw, args);
        } catch (Exception e) {
            // Any exception is printed into the dump output rather than thrown, so the dump call
            // always returns normally.
            pw.println(" " + e);
        }
    }

}
