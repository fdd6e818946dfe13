/*
 * Holds the database plus a set of LiveData compared by identity, so two instances that are equal
 * but distinct are tracked separately.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class RoomLiveDataTracker {

    public final Set<LiveData> activeLiveData;
    public final RoomDatabase database;

    public RoomLiveDataTracker(final RoomDatabase database) {
        this.activeLiveData = Collections.newSetFromMap(new IdentityHashMap<>());
        this.database = database;
    }
}
