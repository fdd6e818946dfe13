/*
 * Stand-in for the vendor's "SmartScene" system service, which in the product keeps the device's smart scenes
 * ("if <condition> then <actions>") and their states. It holds the scenes registered with it, each with its state
 * (enabled, active, deleted, reason of the last change), and answers the binder interface
 * "com.transsion.kolun.kolunscene.IKolunScene" after the caller's package name: 1 enableSmartScene,
 * 2 getSceneStates, 3 getScenes, 4 getScene, 5 registerScene, 6 updateScene, 7 unregisterScene, 8 toggleSceneState,
 * 9 getSceneState, 10 isSmartSceneRunning. A scene travels as token, event, condition, actions, title, description,
 * notify; a state as token, enabled, active, deleted, reason code. The flags of 2 and 3 select enabled (1),
 * active (2), normal (16) and time-range (32, event 256) scenes; 0 selects all.
 */
package com.transsion.kolun.vendor;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SmartSceneService extends Binder {
    public static final String NAME = "SmartScene";
    public static final String DESCRIPTOR = "com.transsion.kolun.kolunscene.IKolunScene";
    private static final int SUCCESS = 0;
    private static final int ERR_SCENE_NOT_FOUND = -1;
    private static final int ERR_ILLEGAL_ARGUMENT = -4;
    private static final int ERR_DUPLICATE = -5;
    private static final SmartSceneService INSTANCE = new SmartSceneService();

    private final Map<Integer, Scene> scenes = new LinkedHashMap<>();
    private boolean running = true;

    private static final class Scene {
        int token;
        int event;
        String condition;
        List<String> actions;
        String title;
        String description;
        boolean notify;
        boolean enabled;
        boolean active;
        int reason;

        static Scene read(Parcel in) {
            Scene scene = new Scene();
            scene.token = in.readInt();
            scene.event = in.readInt();
            scene.condition = in.readString();
            scene.actions = in.createStringArrayList();
            scene.title = in.readString();
            scene.description = in.readString();
            scene.notify = in.readInt() != 0;
            return scene;
        }

        void write(Parcel out) {
            out.writeInt(token);
            out.writeInt(event);
            out.writeString(condition);
            out.writeStringList(actions);
            out.writeString(title);
            out.writeString(description);
            out.writeInt(notify ? 1 : 0);
        }

        void writeState(Parcel out) {
            out.writeInt(token);
            out.writeInt(enabled ? 1 : 0);
            out.writeInt(active ? 1 : 0);
            // deleted is always sent as 0 in this stub. unregisterScene removes the scene from the
            // map outright, so no state it can return is ever marked deleted.
            out.writeInt(0);
            out.writeInt(reason);
        }

        boolean selected(int flags) {
            boolean time = event == 256;
            return ((flags & 1) == 0 || enabled) && ((flags & 2) == 0 || active)
                    && ((flags & 48) == 0 || (time ? (flags & 32) != 0 : (flags & 16) != 0));
        }
    }

    private SmartSceneService() {
    }

    public static SmartSceneService getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        scenes.clear();
        running = true;
    }

    private synchronized List<Scene> select(int flags) {
        List<Scene> selected = new ArrayList<>();
        for (Scene scene : scenes.values()) {
            if (scene.selected(flags)) {
                selected.add(scene);
            }
        }
        return selected;
    }

    private synchronized int register(Scene scene, boolean update) {
        if (scene == null) {
            return ERR_ILLEGAL_ARGUMENT;
        }
        Scene old = scenes.get(scene.token);
        if (update == (old == null)) {
            return update ? ERR_SCENE_NOT_FOUND : ERR_DUPLICATE;
        }
        if (old != null) {
            scene.enabled = old.enabled;
            scene.active = old.active;
            scene.reason = old.reason;
        }
        scenes.put(scene.token, scene);
        return SUCCESS;
    }

    private synchronized int toggle(int token, boolean onOrOff, boolean active, int flags, String reason) {
        Scene scene = scenes.get(token);
        if (scene == null) {
            return ERR_SCENE_NOT_FOUND;
        }
        scene.enabled = onOrOff;
        if ((flags & 2) != 0 || !onOrOff) {
            scene.active = onOrOff && active;
        }
        scene.reason = reasonCode(reason);
        return SUCCESS;
    }

    /** the codes of SceneState.OpReason: unknown 0, user 1, event 2, reason_1 3, reason_2 4 */
    private static int reasonCode(String reason) {
        return Arrays.asList("user", "event", "reason_1", "reason_2").indexOf(reason) + 1;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 9) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readString();
        switch (code - FIRST_CALL_TRANSACTION) {
            case 0:
                synchronized (this) {
                    // In this stub the flag is only stored and read back by code 10. Nothing here
                    // evaluates conditions or runs actions, and registering, toggling and
                    // selecting work the same whether it is on or off.
                    running = data.readInt() != 0;
                }
                reply.writeNoException();
                reply.writeInt(SUCCESS);
                return true;
            case 1:
            case 2: {
                List<Scene> selected = select(data.readInt());
                reply.writeNoException();
                reply.writeInt(selected.size());
                for (Scene scene : selected) {
                    reply.writeInt(1);
                    if (code - FIRST_CALL_TRANSACTION == 1) {
                        scene.writeState(reply);
                    } else {
                        scene.write(reply);
                    }
                }
                return true;
            }
            case 3:
            case 8: {
                Scene scene;
                synchronized (this) {
                    scene = scenes.get(data.readInt());
                }
                reply.writeNoException();
                reply.writeInt(scene != null ? 1 : 0);
                if (scene != null && code - FIRST_CALL_TRANSACTION == 3) {
                    scene.write(reply);
                } else if (scene != null) {
                    scene.writeState(reply);
                }
                return true;
            }
            case 4:
            case 5: {
                Scene scene = data.readInt() != 0 ? Scene.read(data) : null;
                int result = register(scene, code - FIRST_CALL_TRANSACTION == 5);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 6: {
                Scene removed;
                synchronized (this) {
                    removed = scenes.remove(data.readInt());
                }
                reply.writeNoException();
                reply.writeInt(removed != null ? SUCCESS : ERR_SCENE_NOT_FOUND);
                return true;
            }
            case 7: {
                int result = toggle(data.readInt(), data.readInt() != 0, data.readInt() != 0, data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            default: {
                boolean isRunning;
                synchronized (this) {
                    isRunning = running;
                }
                reply.writeNoException();
                reply.writeInt(isRunning ? 1 : 0);
                return true;
            }
        }
    }
}
