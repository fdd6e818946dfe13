/*
 * Exposes the AI voice binder interface to bound clients. Text-to-speech, weather and calendar
 * calls are forwarded to AiVoiceController, and TTS switch states are kept through
 * SwitchPreferences. onCreate starts the TTS HandlerThread whose looper is handed to the
 * controller on every forwarded call, so that thread is already running by the time onBind hands
 * out the stub. The service's lifetime is also reported to SmartAssistantCleaner under the key
 * "aiVoice": entered on create and exited on destroy.
 */
package com.transsion.kolun.assistant.aivoice.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.kolun.ability.aivoice.AiVoiceInterface;
import com.transsion.kolun.ability.aivoice.AiVoiceListener;

import java.util.List;
import java.util.Map;

import unnamed.AiVoiceController;
import unnamed.SmartAssistantCleaner;
import com.transsion.kolun.assistant.aivoice.utils.SwitchPreferences;

public class AiVoiceService extends Service {
    private static final String TAG = "AiVoiceService";

    /**
     * Supplies the looper passed into AiVoiceController on every call; it is started in onCreate
     * and stopped in onDestroy.
     */
    public final HandlerThread ttsThread = new HandlerThread("TTS");;

    public final AiVoiceInterface.AiVoiceInterfaceStub binder = new AiVoiceInterface.AiVoiceInterfaceStub() {
        @Override
        public Intent getStartVoiceServiceIntent(String pkgName, String action) throws RemoteException {
            Log.d(TAG, TAG + "  getStartVoiceServiceIntent");
            // Each method fetches the controller through getInstance with the application context
            // and the TTS looper rather than keeping a reference; the package name argument is not
            // passed on.
            return AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).getStartVoiceServiceIntent(pkgName,action);
        }

        @Override
        public void stopTts(String pkgName) throws RemoteException {
            Log.d(TAG, TAG + "  stopTts");
            AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).stopTts();
        }

        @Override
        public String requestTodayWeather(String pkgName, double latitude, double longitude) throws RemoteException {
            Log.d(TAG, TAG + "  requestTodayWeather");
            return AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).requestTodayWeather(latitude, longitude);
        }

        @Override
        public String[] getSupportedTtsSwitch() throws RemoteException {
            Log.d(TAG, TAG + "  getSupportedTtsSwitch");
            // These four keys are what clients are told they may switch; setTtsSwitch stores
            // whatever flag it receives without checking it against this list.
            return new String[]{"custom", "time", "weather", "schedule"};
        }

        @Override
        public void setTtsSwitch(String flag, boolean mode) throws RemoteException {
            Log.d(TAG, TAG + "  setTtsSwitch");
            SwitchPreferences.setSwitchState(getApplicationContext(), flag, mode);
        }

        @Override
        public boolean getTtsSwitch(String flag) throws RemoteException {
            Log.d(TAG, TAG + "  getTtsSwitch");
            Map<String, Boolean> stringBooleanMap = SwitchPreferences.getSwitchStates(getApplicationContext(), flag);
            // When the returned map is empty the switch is reported as off.
            if(stringBooleanMap.size() > 0){
                return stringBooleanMap.get(flag);
            }
            return false;
        }

        @Override
        public void startTts(String file, List<String> contentList, String language, long delayTime) throws RemoteException {
            Log.d(TAG, TAG + "  startTts");
            // The file argument is dropped; only the content list, language and delay reach the
            // controller.
            AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).startTts(contentList, language, delayTime);
        }

        @Override
        public void startTtsAtOnce(String file, String[] flags) throws RemoteException {
            Log.d(TAG, TAG + "  startTtsAtOnce");
            AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).startTtsAtOnce(flags);
        }

        @Override
        public void setListener(String file, AiVoiceListener listener) throws RemoteException {
            Log.d(TAG, TAG + "  setListener");
             AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).setListener(listener);
        }

        @Override
        public String loadTodayCalendar(String file) throws RemoteException {
            Log.d(TAG, TAG + "  loadTodayCalendar");
            return AiVoiceController.getInstance(getApplicationContext(),ttsThread.getLooper()).loadTodayCalendar();
        }

        @Override
        public String[] getSupportedPlayFlags() throws RemoteException {
            Log.d(TAG, TAG + "  getSupportedPlayFlags");
            // These play flags are a separate set of names from the switch keys above, for example
            // "tts_weather" versus "weather".
            return new String[]{"tts_custom", "tts_current_time", "tts_weather", "tts_schedule"};
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, TAG + "  onbind " + hashCode());
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, TAG + "  onCreate " + hashCode());
        ttsThread.start();
        // Paired with the exit call in onDestroy under the same "aiVoice" key.
        SmartAssistantCleaner.getInstance().enter("aiVoice");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, TAG + "  onDestroy " + hashCode());
        // quitSafely lets messages already due on the TTS looper finish before the thread stops,
        // while later-dated messages are dropped.
        ttsThread.quitSafely();
        SmartAssistantCleaner.getInstance().exit("aiVoice");
    }
}
