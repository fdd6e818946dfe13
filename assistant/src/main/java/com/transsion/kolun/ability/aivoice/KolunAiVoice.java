/*
 * Binds to the single external service that answers the ACTION intent and forwards TTS, calendar,
 * weather and listener calls to its AiVoiceInterface. getInstance keeps one instance per process,
 * tied to the application context. bindService must have reached onServiceConnected, which sets
 * mInterface, before the forwarding methods act. Until then they return an empty array, false, "",
 * null or nothing, and they do the same when the remote call throws RemoteException, which is only
 * logged. isVoiceShow works apart from the binding, through a content provider query and an
 * installed-version check, and unbindService clears the state so that binding can start again.
 */
package com.transsion.kolun.ability.aivoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class KolunAiVoice {
    private static final String TAG = "KolunAiVoice";

    private static volatile KolunAiVoice sInstance;

    private static final String ACTION = "com.transsion.kolun.assistant.action.AIVOICE";
    private static final String AI_VOICE_URL = "content://com.transsion.aivoiceassistant.external.VoiceProvider/show_voice_info";
    private static final String NOT_SUPPORTED = "this device don't support kolun AiVoice ";

    /**
     * Each callback clears isBinding. mInterface and the listener call happen only when the binder
     * converts to a non-null interface; when it fails, mInterface stays null, and because
     * isBinding is false a later bindService may try again.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBinding = false;
            AiVoiceInterface anInterface;
            try {
                anInterface = AiVoiceInterface.AiVoiceInterfaceStub.asInterface(service);
            } catch (IllegalStateException | NullPointerException e) {
                Log.w(TAG, NOT_SUPPORTED + e);
                anInterface = null;
            }
            if (anInterface != null) {
                mInterface = anInterface;
                if (mOnBindAiVoiceListener != null)
                    mOnBindAiVoiceListener.onServiceConnected();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binding flag and the listener are touched here; mInterface keeps its last
            // value.
            isBinding = false;
            if (mOnBindAiVoiceListener != null)
                mOnBindAiVoiceListener.onServiceDisconnected();
        }
    };
    private final Context mContext;
    /**
     * Result of Context.bindService; unbindService acts only while it is true.
     */
    private boolean isBound;
    /**
     * True from the moment bindService starts until a connection callback arrives or the bind
     * fails, so repeated bindService calls during that window return at once.
     */
    private volatile boolean isBinding = false;
    /**
     * Each forwarding method copies this into a local before the null check, so an unbindService
     * that sets it to null in between cannot cause a NullPointerException in the call.
     */
    private AiVoiceInterface mInterface;
    private OnBindAiVoiceListener mOnBindAiVoiceListener;


    private KolunAiVoice(Context context) {
        // Keeping the application context stops the process-wide singleton from holding on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile sInstance; only the context of the first call is
     * used, and contexts passed later are ignored.
     */
    public static KolunAiVoice getInstance(Context context){
        if (sInstance == null){
            synchronized (KolunAiVoice.class){
                if (sInstance == null){
                    sInstance = new KolunAiVoice(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns an explicit intent only when exactly one service resolves the action. Zero or
     * several matches log a warning and return null, and bindService then gives up. The component
     * is set because Android rejects implicit intents for binding services.
     */
    private Intent getIntent(String action){
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(action);// 构建Intent，action为名
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
        if (resolveInfos != null && resolveInfos.size() == 1){
            ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
            String packageName = serviceInfo.packageName;
            String className = serviceInfo.name;
            Intent explicitIntent = new Intent(intent);
            // 设置ComponentName参数1: packageName参数2:Service在Manifest.xml中的完全限定名
            explicitIntent.setComponent(new ComponentName(packageName, className));
            return explicitIntent;
        } else {
            Log.w(TAG, "please install smartAssistant");
        }
        return null;
    }
    /**
     * Any exception, for example when the package is not installed, leaves the fallback 205, which
     * is below the 1101116 threshold in isVoiceShow and so makes it return false.
     */
    private static long getVersionCode(Context ctx) {
        long versionCode = 205;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo("com.transsion.kolun.assistant", 0).getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * @param listener Listen for the service connection and disconnect events
     */
    public synchronized void bindService(final OnBindAiVoiceListener listener){
        // Returns without binding when already connected or while a bind is in flight; in that
        // case the passed listener does not replace the current one.
        if (mInterface != null || isBinding)
            return;
        Intent intent = getIntent(ACTION);
        if (intent == null)
            return;
        try {
            // The flag and the listener are set before the bind call, so a callback that follows
            // already sees the listener.
            isBinding = true;
            mOnBindAiVoiceListener = listener;
            isBound = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // A false result means no connection callback will come, so the flag is cleared to
            // allow another attempt.
            if (!isBound)
                isBinding = false;
        } catch (SecurityException e){
            // Both exception paths reset the flag the same way; mOnBindAiVoiceListener keeps the
            // listener set above.
            isBinding = false;
            Log.w(TAG, "SecurityException:" + e);
        } catch (Exception e){
            isBinding = false;
            Log.w(TAG, e);
        }
    }

    /**
     * @param intentName intent Name
     * @param entrance 调用AI的页面
     * @return Intent
     */
    public Intent getStartVoiceServiceIntent(String intentName, String entrance){
        // Stays null when not connected or when the remote call fails, so callers must check for
        // null.
        Intent mIntent = null;
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                mIntent = voiceInterface.getStartVoiceServiceIntent(intentName, entrance);
            } catch (RemoteException e) {
                Log.w(TAG, "getStartVoiceServiceIntent Failed to debug " + e);
            }
        }
        return mIntent;
    }

    /**
     * 获取支持的 TTS Play Flags
     * @return Support
     */
    public String[] getSupportedPlayFlags(){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                return voiceInterface.getSupportedPlayFlags();
            } catch (RemoteException e) {
                Log.w(TAG, "getSupportedPlayFlags Failed to debug " + e);
            }
        }
        // An empty array, not null, is the result when not connected or on failure, so callers can
        // iterate without a check.
        return new String[]{};
    }

    /**
     * @return voices
     */
    public String[] getSupportedTtsSwitch(){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                return voiceInterface.getSupportedTtsSwitch();
            } catch (RemoteException e) {
                Log.w(TAG, "getSupportedTtsSwitch Failed to debug " + e);
            }
        }
        return new String[]{};
    }

    /**
     * @return supported
     */
    public boolean getTtsSwitch(String name){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                return voiceInterface.getTtsSwitch(name);
            } catch (RemoteException e) {
                Log.w(TAG, "getTtsSwitch Failed to debug " + e);
            }
        }
        // False means either that the switch is off or that no answer could be had; the two cases
        // cannot be told apart.
        return false;
    }

    /**
     * check kolun AI Voice is shown or not
     * @param tableName 查询voice info的 selection 条件
     * @return show
     */
    public boolean isVoiceShow(String tableName){
        // tableName goes to the query as its selection string. Every row is read and the last one
        // wins, with any value other than 1 counting as 0: rows showing 1 then 0 give 0. A null or
        // empty cursor, or an exception, leaves show at 0.
        int show = 0;
        Cursor cursor = null;
        try {
            Uri checkUri = Uri.parse(AI_VOICE_URL);
            cursor = mContext.getContentResolver().query(checkUri, null, tableName,null,null);
            if (cursor != null ){
                if (cursor.getCount() != 0){
                    // 以最后一行的 showVoice 为准
                    while (cursor.moveToNext()){
                        int value = cursor.getInt(cursor.getColumnIndex("showVoice"));
                        Log.d(TAG, "query voice info show = " + value + ", localLanguage must set the same");
                        show = value == 1 ? 1 : 0;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query voice info",e);
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }


        // The installed version is checked only when the provider said show; a version of 1101116
        // or higher keeps it, while a lower one, including the 205 fallback, turns it off.
        if (show != 0){
            long code = KolunAiVoice.getVersionCode(mContext);
            Log.d(TAG, "versionCode:" + code);
            show = code >= 1101116 ? 1 : 0;
        }

        return show != 0;
    }

    /**
     * get Today Calendar
     * @return calendar
     */
    public String loadTodayCalendar(String name){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                return voiceInterface.loadTodayCalendar(name);
            } catch (RemoteException e) {
                Log.w(TAG, "loadTodayCalendar Failed to debug " + e);
            }
        }
        // An empty string is returned both when not connected and when the call fails.
        return "";
    }

    /**
     * Request today's weather for a longitude and latitude
     * @param latitude 纬度
     * @param longitude 经度
     * @return weather
     */
    public String requestTodayWeather(String name, double latitude, double longitude){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                return voiceInterface.requestTodayWeather(name, latitude, longitude);
            } catch (RemoteException e) {
                Log.w(TAG, "requestTodayWeather Failed to debug " + e);
            }
        }
        // Same fallback as loadTodayCalendar: "" when the service is not connected or the call
        // fails.
        return "";
    }

    /**
     * 设置监听器
     *
     * @param listener 请传入自定义的 {@link AiVoiceListener.AiVoiceListenerStub}
     */
    public void setListener(String name, AiVoiceListener listener) {
        // When not connected the listener is silently dropped and is not stored for a later bind.
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                voiceInterface.setListener(name, listener);
            } catch (RemoteException e) {
                Log.w(TAG, "setListener Failed to debug " + e);
            }
        }
    }

    /**
     * 设置开启（true）或关闭（false）TTS
     * @param enable 是否使能
     */
    public void setTtsSwitch(String name, boolean enable){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                voiceInterface.setTtsSwitch(name, enable);
            } catch (RemoteException e) {
                Log.w(TAG, "setTtsSwitch Failed to debug " + e);
            }
        }
    }

    /**
     * 开始 TTS 播报
     *
     * @param tts       播放引擎
     * @param keywords  需要播报的内容
     * @param speaker   角色
     * @param code      代码
     */
    public void startTts(String tts, List<String> keywords, String speaker, long code) {
        // Without a connection the request is dropped; the call is not queued until a bind
        // completes.
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null) {
            try {
                voiceInterface.startTts(tts, keywords, speaker, code);
            } catch (RemoteException e) {
                Log.w(TAG, "startTts Failed to debug " + e);
            }
        }
    }

    public void startTtsAtOnce(String entry, String[] keywords) {
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null) {
            try {
                voiceInterface.startTtsAtOnce(entry, keywords);
            } catch (RemoteException e) {
                Log.w(TAG, "startTtsAtOnce Failed to debug " + e);
            }
        }
    }

    public void stopTts(String tts){
        AiVoiceInterface voiceInterface = mInterface;
        if (voiceInterface != null){
            try {
                voiceInterface.stopTts(tts);
            } catch (RemoteException e) {
                Log.w(TAG, "stopTts Failed to debug " + e);
            }
        }
    }

    /**
     * @return is unbind success or not
     */
    public synchronized boolean unbindService(){
        // Succeeds only when connected, not mid-bind and bound; otherwise nothing changes and
        // false is returned, so a bind still pending cannot be cancelled here. The listener is
        // cleared because Android does not call onServiceDisconnected after an explicit unbind.
        if (mInterface != null && !isBinding && isBound){
            mContext.unbindService(connection);
            mOnBindAiVoiceListener = null;
            isBound = false;
            mInterface = null;
            isBinding = false;
            return true;
        }
        return false;
    }

    /**
     * hears when the voice service connects and disconnects
     */
    public interface OnBindAiVoiceListener {
        /**
         * Called from the connection callback only after mInterface is set, so forwarding methods
         * already work inside it.
         */
        void onServiceConnected();

        /**
         * Called when the bound service drops its connection; isBinding is already false by then.
         */
        void onServiceDisconnected();
    }
}
