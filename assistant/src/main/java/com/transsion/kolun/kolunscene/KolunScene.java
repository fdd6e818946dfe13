/*
 * Client-side singleton that forwards scene queries and commands to a remote IKolunScene service,
 * which ServiceFetcher looks up under the module name "SmartScene". Each call passes the caller's
 * op package name, catches RemoteException, logs it and returns a fallback: null for queries,
 * false for boolean checks, ERR_NO_PERMISSION for enable and ERR_UNKNOWN for the other commands.
 * The scene helpers build flag masks from the FLAG_ constants and hand them to a few private
 * wrappers. getAllScenesMap joins the scene list with the state list by token, and errToString
 * turns any returned code into a log label.
 */
package com.transsion.kolun.kolunscene;

import android.content.Context;
import android.os.RemoteException;
import android.util.Pair;

import com.transsion.kolun.kolunscene.script.Event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogUtil;
import unnamed.ServiceFetcher;

/**
 * Manage your SceneStates by the KolunScene
 */
public class KolunScene {

    private static final String MODULE_NAME = "SmartScene";
    private static final String TAG = "KolunScene";

    /**
     * Assigned once under sLock in getInstance, and getInstance also reads it only while holding
     * that lock.
     */
    private static volatile KolunScene sKolunScene;
    private String mPackageName;
    /**
     * Stays null when the constructor catches a failure. isSupported reports that case, but the
     * other methods dereference this field directly, so callers should check isSupported first.
     */
    private IKolunScene mService;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneType {

    }

    /**
     * SUCCESS is 0 and failures are negative. errToString has a label for each of these codes, and
     * any other value, ERR_UNKNOWN included, falls to "UNKNOWN".
     */
    public static final int ERR_NO_PERMISSION = -2;

    public static final int ERR_SCENE_NOT_FOUND = -1;

    public static final int ERR_CANNOT_MODIFY = -3;

    public static final int ERR_ILLEGAL_ARGUMENT = -4;

    public static final int ERR_DUPLICATE = -5;

    public static final int ERR_UNKNOWN = -10;

    /**
     * A null scene is neither a time-range nor a location scene. Both checks compare only the
     * scene's stored event field.
     */
    public static boolean isTimeRangeScene(Scene scene) {
        return (scene != null && scene.event == Event.EVENT_TIME_TICK);
    }

    public static boolean isLocationScene(Scene scene) {
        return (scene != null && scene.event == Event.EVENT_LOCATION_CHANGED);
    }

    private static final Object sLock = new Object();

    /**
     * return KolunScene instance
     *
     * @param context context
     * @return KolunScene instance
     */
    public static KolunScene getInstance(Context context) {
        // The context of the first caller fixes the package name and the service for the whole
        // process. Contexts passed on later calls are ignored once the instance exists.
        synchronized (sLock) {
            if (sKolunScene == null) {
                sKolunScene = new KolunScene(context);
            }
            return sKolunScene;
        }
    }

    /**
     * the scene is success
     */
    public static final int SUCCESS = 0;

    private KolunScene(Context context) {
        // If ServiceFetcher or getOpPackageName throws one of the caught exceptions, the remaining
        // assignments are skipped. That leaves mService null, and possibly mPackageName too, and
        // only the exception message is logged.
        try {
            ServiceFetcher fetcher = new ServiceFetcher(context);
            mPackageName = context.getOpPackageName();
            mService = IKolunScene.Stub.asInterface(fetcher.getService(MODULE_NAME));
        } catch (IllegalArgumentException | NullPointerException e) {
            LogUtil.log(TAG, "" + e.getMessage());
        }
    }

    public int enable(boolean enable) {
        try {
            return mService.enableSmartScene(mPackageName, enable);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        // A binder failure here reads as ERR_NO_PERMISSION, while the other commands report it as
        // ERR_UNKNOWN.
        return ERR_NO_PERMISSION;
    }

    public boolean isSupported() {
        return mService != null;
    }

    /**
     * flags goes to the service unchanged, and the only public caller passes 0.
     */
    private List<SceneState> getSceneStates(int flags) {
        try {
            return mService.getSceneStates(mPackageName, flags);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    public List<SceneState> getAllSceneStates() {
        return getSceneStates(0);
    }

    public static final int TYPE_ERROR = -1;

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_TIME = 1;

    /**
     * FLAG_ACTIVE is 3, which is the FLAG_ENABLE bit (1) plus the bit of value 2. FLAG_TYPE_ALL is
     * 48, the union of FLAG_TYPE_NORMAL (16) and FLAG_TYPE_TIME (32).
     */
    public static final int FLAG_ACTIVE = 3;
    public static final int FLAG_ENABLE = 1;

    public static final int FLAG_TYPE_NORMAL = 16;

    public static final int FLAG_TYPE_TIME = 32;

    /**
     * Same value as FLAG_TYPE_NORMAL.
     */
    public static final int FLAG_TYPE = 16;

    public static final int FLAG_TYPE_ALL = 48;

    /**
     * predefined scene ids
     */
    public static final int SCENE_MORNING = 1;

    public static final int SCENE_BEDTIME = 2;

    public static final int SCENE_SLEEPING = 4;

    public static final int SCENE_WORKING = 8;

    public static final int SCENE_CLASSROOM = 9;

    public static final int SCENE_MEETING = 10;

    public static final int SCENE_APP_NETWORK = 11;

    /**
     * get scene by restrain state
     *
     * @param restrain conditions of scene
     * @return result of scene
     */
    private List<Scene> getScenes(int restrain) {
        // restrain is a mask built from the FLAG_ constants. The callers here send 0 from
        // getAllScenes, 3 from getCurrentActiveScenes, 49 from getEnabledScenes() and 17 or 33
        // from getEnabledScenes(type).
        try {
            return mService.getScenes(mPackageName, restrain);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    /**
     * Each state scans the whole scene list and pairs with the first scene that has its token, and
     * the pair is stored under that token in the order the states arrive. If either list comes
     * back null the map is empty. A state with no matching scene is logged and left out, and a
     * scene with no state never appears.
     */
    public Map<Integer, Pair<SceneState, Scene>> getAllScenesMap() {
        List<Scene> scenes = getAllScenes();
        List<SceneState> sceneStates = getAllSceneStates();
        Map<Integer, Pair<SceneState, Scene>> map = new LinkedHashMap<>();
        if (scenes != null && sceneStates != null) {
            sceneStates.forEach(s -> {
                int token = s.token;
                boolean find = false;
                for (Scene scene : scenes) {
                    if (scene.token == token) {
                        find = true;
                        // If two states share a token, the later pair replaces the earlier one but
                        // keeps the earlier position in the LinkedHashMap.
                        map.put(token, new Pair<>(s, scene));
                        break;
                    }
                }
                if (!find) {
                    LogUtil.log(TAG, "getAllScenesMap : can't find " + s);
                }
            });
        }
        return map;
    }

    public List<Scene> getAllScenes() {
        return getScenes(0);
    }

    /**
     * Shift binds tighter than OR, so TYPE_NORMAL (0) gives 16 | 1 = 17, and TYPE_TIME (1) gives
     * 32 | 1 = 33, which is FLAG_TYPE_TIME plus FLAG_ENABLE.
     */
    public List<Scene> getEnabledScenes(@SceneType int type) {
        // type selects the type flag bit above FLAG_TYPE_NORMAL
        return getScenes(FLAG_TYPE_NORMAL << type | FLAG_ENABLE);
    }

    public List<Scene> getEnabledScenes() {
        // 48 | 1 = 49 asks for enabled scenes of both the normal and time types.
        return getScenes(FLAG_TYPE_ALL | FLAG_ENABLE);
    }

    public List<Scene> getCurrentActiveScenes() {
        return getScenes(FLAG_ACTIVE);
    }

    public Scene getScene(int token) {
        try {
            return mService.getScene(mPackageName, token);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    public int registerScene(Scene scene) {
        try {
            return mService.registerScene(mPackageName, scene);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return ERR_UNKNOWN;
    }

    public int updateScene(Scene scene) {
        try {
            return mService.updateScene(mPackageName, scene);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return ERR_UNKNOWN;
    }

    public int unregisterScene(int token) {
        try {
            return mService.unregisterScene(mPackageName, token);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return ERR_UNKNOWN;
    }

    /**
     * Single path for every state change, with onOrOff and active sent as given. The callers pair
     * FLAG_ENABLE with enable and disable requests, and FLAG_ACTIVE with activate and inactivate
     * requests.
     */
    private int toggleSceneState(int token, boolean onOrOff, boolean active, int flags, String reason) {
        try {
            return mService.toggleSceneState(mPackageName, token, onOrOff, active, flags, reason);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return ERR_UNKNOWN;
    }

    public int toggleSceneEnableState(int token, boolean onOrOff) {
        // When no reason is given, the enable, disable and activate helpers send
        // SceneState.opReason(OpReason.USER) as the reason.
        return toggleSceneState(token, onOrOff, false, FLAG_ENABLE, SceneState.opReason(SceneState.OpReason.USER));
    }

    public int disableScene(int token) {
        return toggleSceneState(token, false, false, FLAG_ENABLE, SceneState.opReason(SceneState.OpReason.USER));
    }

    public int disableScene(int token, String reason) {
        return toggleSceneState(token, false, false, FLAG_ENABLE, reason);
    }

    public int enableScene(int token) {
        return toggleSceneState(token, true, false, FLAG_ENABLE, SceneState.opReason(SceneState.OpReason.USER));
    }

    public int enableScene(int token, String reason) {
        return toggleSceneState(token, true, false, FLAG_ENABLE, reason);
    }

    /**
     * @param token scene
     * @return set scene state success or fail
     */
    public int activeScene(int token) {
        // Unlike the enable helpers, this sets active to true as well as onOrOff.
        return toggleSceneState(token, true, true, FLAG_ACTIVE, SceneState.opReason(SceneState.OpReason.USER));
    }

    public int activeScene(int token, String reason) {
        return toggleSceneState(token, true, true, FLAG_ACTIVE, reason);
    }

    public int inactiveScene(int token) {
        // Sends onOrOff true with active false under FLAG_ACTIVE, giving the reason "user" instead
        // of opReason(OpReason.USER).
        return toggleSceneState(token, true, false, FLAG_ACTIVE, "user");
    }

    public SceneState getSceneState(int token) {
        try {
            return mService.getSceneState(mPackageName, token);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return null;
    }

    public boolean isSceneActive(int token) {
        SceneState sceneState = getSceneState(token);
        // Returns false both when the scene is inactive and when no state came back, which
        // includes a binder failure.
        return sceneState != null && sceneState.isActive();
    }

    public boolean isSceneEnabled(int token) {
        SceneState sceneState = getSceneState(token);
        return sceneState != null && sceneState.isEnabled();
    }

    public int toggleSceneEnableState(int token, boolean onOrOff, String userReason) {
        return toggleSceneState(token, onOrOff, false, FLAG_ENABLE, userReason);
    }

    public boolean isSmartSceneRunning() {
        try {
            // A binder failure reads as "not running".
            return mService.isSmartSceneRunning(mPackageName);
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "", e);
        }
        return false;
    }

    public static String errToString(int err) {
        switch (err) {
            case SUCCESS:
                return "SUCCESS";
            case ERR_SCENE_NOT_FOUND:
                return "SCENE_NOT_FOUND";
            case ERR_NO_PERMISSION:
                return "NO_PERMISSION";
            case ERR_CANNOT_MODIFY:
                return "CANNOT_MODIFY";
            case ERR_ILLEGAL_ARGUMENT:
                return "ILLEGAL_ARGUMENT";
            case ERR_DUPLICATE:
                return "DUPLICATE";
            default:
                return "UNKNOWN";
        }
    }

}
