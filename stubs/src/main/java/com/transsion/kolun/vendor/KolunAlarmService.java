/*
 * Stand-in for the vendor's "KolunAlarm" system service, the kolun alarm ability that in the
 * product reads and writes the clock app's alarms. It holds the alarm rows put in with insert()
 * (the clock's columns: _id, hour, minutes, daysofweek, enabled, vibrate, label, ringtone,
 * delete_after_use, ...) and answers the binder interface
 * "com.transsion.kolun.ability.alarm.IAlarmInterface": 1 queryAll, 3 insert, 6 registerCallback,
 * 7 delete, 8 queryRow, each after the caller's package name. Registered callbacks that are
 * AlarmChangeListeners hear onDataChanged after each change.
 */
package com.transsion.kolun.vendor;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AlarmChangeListener;

public final class KolunAlarmService extends Binder {
    public static final String NAME = "KolunAlarm";
    public static final String DESCRIPTOR = "com.transsion.kolun.ability.alarm.IAlarmInterface";
    public static final Uri CONTENT_URI = Uri.parse("content://com.android.deskclock/alarms");
    private static final KolunAlarmService INSTANCE = new KolunAlarmService();

    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private final List<IBinder> callbacks = new CopyOnWriteArrayList<>();
    private long nextId = 1;

    private KolunAlarmService() {
    }

    public static KolunAlarmService getInstance() {
        return INSTANCE;
    }

    /**
     * stores a copy of the row under its _id (a new one when it has none) and gives its uri
     */
    public Uri insert(ContentValues values) {
        if (values == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        long id;
        synchronized (this) {
            Long given = row.getAsLong("_id");
            id = given != null && given > 0 ? given : nextId;
            nextId = Math.max(nextId, id + 1);
            row.put("_id", id);
            rows.put(id, row);
        }
        notifyChanged();
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    public int delete(Uri uri) {
        ContentValues removed;
        synchronized (this) {
            removed = rows.remove(idOf(uri));
        }
        if (removed == null) {
            return 0;
        }
        notifyChanged();
        return 1;
    }

    public synchronized List<ContentValues> queryAll() {
        List<ContentValues> all = new ArrayList<>();
        for (ContentValues row : rows.values()) {
            all.add(new ContentValues(row));
        }
        return all;
    }

    public synchronized ContentValues queryRow(Uri uri) {
        ContentValues row = rows.get(idOf(uri));
        return row == null ? null : new ContentValues(row);
    }

    public synchronized void clear() {
        rows.clear();
        callbacks.clear();
        nextId = 1;
    }

    private static long idOf(Uri uri) {
        try {
            return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Only a registered binder that is itself a local AlarmChangeListener is told, by a direct
     * call on the caller's thread. A binder handed in from another process arrives as a proxy and
     * is not an AlarmChangeListener here, so this stub never reaches it, while a binder service
     * would have to call such a callback through a transaction.
     */
    private void notifyChanged() {
        for (IBinder callback : callbacks) {
            if (callback instanceof AlarmChangeListener) {
                ((AlarmChangeListener) callback).onDataChanged();
            }
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 8) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readString();
        // Codes 2, 4 and 5 pass the descriptor check and the caller-name read. They then reach
        // Binder's default handling, which returns false for them and writes no reply, so this
        // stub serves no method under those codes.
        switch (code) {
            case 1:
                reply.writeNoException();
                reply.writeTypedList(queryAll());
                return true;
            case 3: {
                ContentValues values = data.readInt() != 0 ? ContentValues.CREATOR.createFromParcel(data) : null;
                Uri uri = insert(values);
                reply.writeNoException();
                writeOptional(reply, uri == null ? null : p -> uri.writeToParcel(p, 0));
                return true;
            }
            case 6: {
                IBinder callback = data.readStrongBinder();
                if (callback != null && !callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                reply.writeNoException();
                reply.writeInt(callback != null ? 1 : 0);
                return true;
            }
            case 7: {
                Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                int deleted = delete(uri);
                reply.writeNoException();
                reply.writeInt(deleted);
                return true;
            }
            case 8: {
                Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                ContentValues row = queryRow(uri);
                reply.writeNoException();
                writeOptional(reply, row == null ? null : p -> row.writeToParcel(p, 0));
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private interface ParcelWriter {
        void write(Parcel parcel);
    }

    private static void writeOptional(Parcel reply, ParcelWriter writer) {
        if (writer == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            writer.write(reply);
        }
    }
}
