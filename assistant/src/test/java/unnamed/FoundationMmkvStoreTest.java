/*
 * Checks that MmkvStore.initMMKV copies the values of the old card SharedPreferences file into
 * CardMMKV, empties that file, and on a later start leaves CardMMKV values alone even when the old
 * file holds entries again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.transsion.kolun.assistant.card.CardMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationMmkvStoreTest {

    @Test
    public void importsTheOldPreferencesOnceAndClearsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Before the move: a card value in the old preferences file, and no move recorded yet.
        SharedPreferences old = context.getSharedPreferences(MmkvStore.CARD_MMKV_FILE_NAME, Context.MODE_PRIVATE);
        old.edit().putString("card_client_info", "kept").putLong("phone_mover_show_time", 42L).commit();
        // A recorded move version of 0 is what makes the first initMMKV run the import.
        MMKV.mmkvWithID("kolun_SP").encode("kolun_mmkv_version", 0);

        MmkvStore.initMMKV(context);

        assertEquals("kept", CardMMKV.readString("card_client_info"));
        assertEquals(42L, CardMMKV.readLong("phone_mover_show_time"));
        // Both entries were read back above, so an empty file means the import cleared it
        // afterwards.
        assertTrue(old.getAll().isEmpty());

        // The move ran once: a later start leaves newer values alone.
        old.edit().putString("card_client_info", "stale").commit();
        CardMMKV.writeString("card_client_info", "new");
        // The version stored by the first run stops a second import, so "stale" must not overwrite
        // "new".
        MmkvStore.initMMKV(context);
        assertEquals("new", CardMMKV.readString("card_client_info"));
    }
}
