/*
 * Reads and writes boolean switch flags kept in the private "aiexternal" SharedPreferences file.
 * getSwitchStates maps each requested flag name to its stored value, and setSwitchState stores one
 * flag. Both touch disk, so they are marked for worker threads.
 */
package com.transsion.kolun.assistant.aivoice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;

public class SwitchPreferences {

    public @interface SwitchType {
    }

    @WorkerThread
    public static Map<String, Boolean> getSwitchStates(Context context, @SwitchType String... types) {
        Map<String, Boolean> result = new HashMap<>(4);
        // Only an explicitly passed null array takes this branch and reads the four fixed keys. A
        // call with no arguments passes an empty array, so the loop below runs zero times and
        // returns an empty map. Keys never written read as false.
        if (types == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("aiexternal", Context.MODE_PRIVATE);
            result.put("custom",
                    sharedPreferences.getBoolean("custom", false));
            result.put("time",
                    sharedPreferences.getBoolean("time", false));
            result.put("weather",
                    sharedPreferences.getBoolean("weather", false));
            result.put("schedule",
                    sharedPreferences.getBoolean("schedule", false));
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("aiexternal", Context.MODE_PRIVATE);
            for (int i = 0; i < types.length; i++) {
                result.put(types[i], sharedPreferences.getBoolean(types[i], false));
            }
        }
        return result;
    }

    @WorkerThread
    public static void setSwitchState(Context context, @SwitchType String type, boolean isEnable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("aiexternal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(type, isEnable);
        // commit writes synchronously and blocks until the write finishes, unlike apply; its
        // boolean result is ignored.
        editor.commit();
    }
}
