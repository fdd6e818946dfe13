/*
 * Stand-in for the Google Play advertising-id client (an ad service that is not rebuilt here). It
 * hands out one random id per install, kept in the app's preferences, as the real service keeps
 * one id per device until it is reset.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GaidClient {

    private static final GaidClient INSTANCE = new GaidClient();

    public static GaidClient getInstance() {
        return INSTANCE;
    }

    public Info getAdvertisingIdInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("advertising_id_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
