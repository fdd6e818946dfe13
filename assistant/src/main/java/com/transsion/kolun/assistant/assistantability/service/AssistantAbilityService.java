/*
 * Hosts a binder through which other apps register and unregister ability listeners and request
 * abilities from AbilityManager. Each incoming call records the caller's uid on the binder thread
 * and checks it through KolunSecurityClient. Only then is the AbilityManager call posted to a
 * background HandlerThread, so the work runs one at a time off the binder pool. onCreate builds
 * the binder, starts the worker thread and creates the handler, so it has to run before onBind
 * returns the binder; onDestroy quits the thread.
 */
package com.transsion.kolun.assistant.assistantability.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbilityManager;
import unnamed.AbilityRequest;
import unnamed.IAssistantAbility;
import unnamed.KolunSecurityClient;
import unnamed.Logger;

public class AssistantAbilityService extends Service {
    public AbilityBinder binder;
    /**
     * Background priority keeps the ability work from competing with foreground threads.
     */
    public HandlerThread workerThread = new HandlerThread("AssistantAbilityService", Process.THREAD_PRIORITY_BACKGROUND);
    public Handler handler;
    public Context context;

    @Override
    public void onCreate() {
        context = this;
        binder = new AbilityBinder();
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        workerThread.quitSafely();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class AbilityBinder extends IAssistantAbility.Stub {

        public static void registerListenerInternal(String packageName, String devCode, IBinder listener) {
            // Reads the calling uid when it runs, so the uid passed on is the remote caller's only
            // while it runs on a binder thread inside an incoming call.
            AbilityManager.getInstance().registerListener(packageName, Binder.getCallingUid(), devCode, listener);
        }

        @Override
        public void registerCallback(String packageName, String devCode, IBinder listener) throws RemoteException {
            Logger.debug("AssistantAbilityService", packageName + " registerListener " + devCode);
            // Captured here because Binder.getCallingUid inside the posted lambda would run on the
            // worker thread, outside the incoming transaction, and return this process's own uid.
            final int callingUid = Binder.getCallingUid();
            // On denial this throws RemoteException before anything is posted, so a refused caller
            // never reaches AbilityManager.
            checkPermission(packageName, callingUid, devCode);
            handler.post(() -> AbilityManager.getInstance().registerListener(packageName, callingUid, devCode, listener));
        }

        public static void getAbilityInternal(String packageName, String devCode, AbilityRequest request) {
            AbilityManager.getInstance().getAbility(packageName, Binder.getCallingUid(), devCode, request);
        }

        @Override
        public void dismiss(String packageName, String devPara) throws RemoteException {
            Logger.debug("AssistantAbilityService", packageName + " getAbility ");
            // devPara is a JSON payload; the ability code used for the permission check is taken
            // from inside it rather than from a separate argument.
            AbilityRequest request = AbilityRequest.parse(devPara);
            // A payload that fails to parse ends the call with only a log entry: no permission
            // check runs and nothing is posted.
            if (request == null) {
                Logger.error("AssistantAbilityService", "getAbility, parse json error : " + devPara);
                return;
            }
            String devCode = request.getAbility();
            final int callingUid = Binder.getCallingUid();
            checkPermission(packageName, callingUid, devCode);

            handler.post(() -> AbilityManager.getInstance().getAbility(packageName, callingUid, devCode, request));
        }

        @Override
        public void unregisterCallback(String packageName, String devCode, IBinder listener) throws RemoteException {
            Logger.debug("AssistantAbilityService", packageName + " unregisterListener " + devCode);
            final int callingUid = Binder.getCallingUid();
            checkPermission(packageName, callingUid, devCode);

            handler.post(() -> AbilityManager.getInstance().unregisterListener(packageName, callingUid, devCode, listener));
        }
        @Override
        public Bitmap getBitmap(String packageName, String devCode) throws RemoteException {
            // Always returns null.
            return null;
        }

        public static void unregisterListenerInternal(String packageName, String devCode, IBinder listener) {
            AbilityManager.getInstance().unregisterListener(packageName, Binder.getCallingUid(), devCode, listener);
        }

        public final void checkPermission(String packageName, int callingUid, String devCode) throws RemoteException {
            // The permission query is this object serialized as a string, for example
            // {"packageName":"com.example.app","ability":"<devCode>"}, checked against the
            // captured uid.
            JSONObject json = new JSONObject();
            try {
                json.put("packageName", packageName);
                json.put("ability", devCode);
            } catch (JSONException e) {
                Logger.error("AssistantAbilityService", "checkPermission json error : " + packageName  + devCode);
                return;
            }

            KolunSecurityClient securityClient = KolunSecurityClient.getInstance(context);
            if (!securityClient.hasPermission(json.toString(), callingUid)) {
                throw new RemoteException("permission denied, " + packageName + " don't have assistant ability permission!");
            }

            Logger.debug("AssistantAbilityService", "packageName : "+packageName+", ability : "+devCode+ " permission granted");
        }
    }


}
