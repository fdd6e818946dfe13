/*
 * Lets a user pick which announcements to chain, persists those choices, and drives playback
 * through a shared AiVoiceController instance. Each switch writes its state under a matching key
 * (custom, time, weather or schedule) in the "aiexternal" preferences. The refresh button copies
 * those saved values into the four pending flags. It then posts playPending, which handles one
 * flagged item per call. Playback started here passes playListener, whose playEnd posts
 * playPending again, so the chain continues until no flag is left.
 */
package com.transsion.aiexternal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.aiexternal.R;
import com.transsion.aiexternal.view.VoiceButton;

import unnamed.AiVoiceController;

public class MainActivity extends AppCompatActivity {
    public String tag = MainActivity.class.getSimpleName();

    public VoiceButton voiceButton;
    public Button timeButton;
    public Button weatherButton;
    public Button stopButton;
    public Button refreshButton;

    public Switch customSwitch;
    public Switch timeSwitch;
    public Switch weatherSwitch;
    public Switch scheduleSwitch;

    public String customText;
    public String timeText;
    public String scheduleText;

    public boolean customPending;
    public boolean timePending;
    public boolean weatherPending;
    public boolean schedulePending;

    /**
     * Created with no Looper argument while the activity is being constructed, so posted work runs
     * on that thread's looper rather than inside the controller's callback.
     */
    public Handler handler=new Handler();
    public final AiVoiceController.PlayCallback playListener =new AiVoiceController.PlayCallback() {
        @Override
        public void playStart() {
            Log.d(tag,"playStart");
        }

        @Override
        public void playEnd(int errorCode) {
            // Any playback that used this listener, including the single time and weather buttons,
            // re-enters schedulePlayback, so it also resumes leftover pending items.
            Log.d(tag,"playEnd errorCode is "+errorCode);
            schedulePlayback();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_demo);

        customText= getResources().getString(R.string.tts_custom);
        timeText= getResources().getString(R.string.tts_time);
        scheduleText= getResources().getString(R.string.tts_schedule);

        voiceButton=findViewById(R.id.voice_entrance);
        timeButton=findViewById(R.id.button1);
        weatherButton=findViewById(R.id.button2);
        stopButton=findViewById(R.id.button3);
        refreshButton=findViewById(R.id.button4);

        customSwitch=findViewById(R.id.sw_custom);
        timeSwitch=findViewById(R.id.sw_time);
        weatherSwitch=findViewById(R.id.sw_weather);
        scheduleSwitch=findViewById(R.id.sw_schedule);

        // Runs before the change listeners are attached, so setting the saved states here does not
        // write them back through savePreference.
        restoreSwitchStates();

        weatherSwitch.setOnCheckedChangeListener(this::onWeatherChecked);
        customSwitch.setOnCheckedChangeListener(this::onCustomChecked);
        timeSwitch.setOnCheckedChangeListener(this::onTimeChecked);
        scheduleSwitch.setOnCheckedChangeListener(this::onScheduleChecked);

        voiceButton.setOnClickListener(this::startAwakeService);
        timeButton.setOnClickListener(this::playTimeAnnouncement);
        weatherButton.setOnClickListener(this::playWeatherReport);
        stopButton.setOnClickListener(MainActivity::stopPlayback);
        refreshButton.setOnClickListener(this::restartPlayback);
    }

    private void startAwakeService(View view) {
        Intent intent=new Intent("com.transsion.aivoiceassistant.action.AWAKE");
        intent.putExtra("wakeup_type","wakeup_by_clock");
        intent.putExtra("external_version","8888");
        // Setting the package makes the intent explicit, targeting only that assistant package's
        // service.
        intent.setPackage("com.transsion.aivoiceassistant");
        startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag,"onDestroy");
    }

    /**
     * Posting instead of calling playPending directly defers it until the current callback or
     * click handler has returned.
     */
    public final void schedulePlayback(){
        handler.post(this::playPending);
    }

    // Plays the first pending announcement; its playEnd callback triggers the next one.
    private void playPending(){
        if (customPending){
            // Each flag is cleared before its speak call, so the following playEnd moves to the
            // next item instead of repeating this one. Example: with custom and schedule saved as
            // on, refresh plays customText, then on its playEnd plays scheduleText, and the next
            // playEnd finds no flag and stops.
            customPending=false;
            AiVoiceController.Companion.getInstanceLazy().speak(this,customText,playListener);
        } else if (timePending){
            timePending=false;
            AiVoiceController.Companion.getInstanceLazy().speak(this,timeText,playListener);
        } else if (weatherPending){
            weatherPending=false;
            // The weather item registers the listener with addPlayCallback instead of passing text
            // to speak, matching the weather button.
            AiVoiceController.Companion.getInstanceLazy().addPlayCallback(this,playListener);
        } else if (schedulePending){
            schedulePending=false;
            AiVoiceController.Companion.getInstanceLazy().speak(this,scheduleText,playListener);
        }
    }

    public final void savePreference(String key,boolean value){
        SharedPreferences.Editor shared=getSharedPreferences("aiexternal",MODE_PRIVATE).edit();
        shared.putBoolean(key,value);
        // commit writes synchronously and its boolean result is ignored, so a failed write is not
        // reported.
        shared.commit();
    }

    public final void loadPreferences(){
        SharedPreferences shared=getSharedPreferences("aiexternal",MODE_PRIVATE);
        // Each absent key defaults to false, so a first run with no saved choices plays nothing on
        // refresh.
        customPending=shared.getBoolean("custom",false);
        timePending=shared.getBoolean("time",false);
        weatherPending=shared.getBoolean("weather",false);
        schedulePending=shared.getBoolean("schedule",false);
    }

    public final void restoreSwitchStates(){
        SharedPreferences shared=getSharedPreferences("aiexternal",MODE_PRIVATE);
        customSwitch.setChecked(shared.getBoolean("custom",false));
        timeSwitch.setChecked(shared.getBoolean("time",false));
        weatherSwitch.setChecked(shared.getBoolean("weather",false));
        scheduleSwitch.setChecked(shared.getBoolean("schedule",false));
    }

    private void restartPlayback(View view){
        // Flags are reloaded from storage, not read from the switches, and any flags still pending
        // from an earlier chain are overwritten.
        loadPreferences();
        schedulePlayback();
    }

    private void playTimeAnnouncement(View view) {
        AiVoiceController.Companion.getInstanceLazy().speak(this,timeText,playListener);
    }

    private void playWeatherReport(View view) {
        AiVoiceController.Companion.getInstanceLazy().addPlayCallback(this,playListener);
    }

    public static void stopPlayback(View view){
        // The method is static and ignores the view, so it can be bound as a method reference
        // without an instance.
        AiVoiceController.Companion.getInstanceLazy().unbindService();
    }

    private void onWeatherChecked(CompoundButton btn,boolean state){
        // The same key strings are read back in loadPreferences and restoreSwitchStates, so a key
        // change must be made in all three places.
        savePreference("weather",state);
    }

    private void onCustomChecked(CompoundButton btn,boolean state){
        savePreference("custom",state);
    }

    private void onTimeChecked(CompoundButton btn, boolean state){
        savePreference("time",state);
    }

    private void onScheduleChecked(CompoundButton btn,boolean state){
        savePreference("schedule",state);
    }
}
