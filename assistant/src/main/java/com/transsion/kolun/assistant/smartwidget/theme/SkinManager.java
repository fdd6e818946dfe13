/*
 * Picks a skin package for a theme constant, makes sure a hash-checked copy of it sits in the
 * app's external files directory, and hands its resources to SkinResourcess. loadSkinAssets maps
 * the theme to a base name. loadAssets reads the expected hash from "<name>.json" in assets and
 * reuses "<name>.skin" when the hashes match; otherwise it deletes that file and unpacks
 * "<name>.zip" from assets before calling loadSkin. loadSkin saves the skin path under
 * "widget_skin_path", which init reads back to restore the last skin; resetSkin clears that key.
 */
package com.transsion.kolun.assistant.smartwidget.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.SHA256;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.base.CommonData;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class SkinManager {

    public static final String TAG = "SkinManager";
    @SuppressLint("StaticFieldLeak")
    private static volatile SkinManager mInstance = null;

    private final Context mContext;

    private SkinManager(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked lazy creation: the volatile field lets callers skip the lock once it is set,
     * and later calls ignore their context argument.
     */
    public static SkinManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SkinManager.class) {
                if (mInstance == null) {
                    mInstance = new SkinManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Worked case for json "natural": the hash comes from assets natural.json, the cached skin is
     * <external files dir>/natural.skin, and the fallback archive is assets natural.zip, unpacked
     * into that same directory. A missing or empty hash returns without touching the current skin.
     */
    private void loadAssets(String json) {
        String targetSha256 = parseJsonSha256(json);
        if (TextUtils.isEmpty(targetSha256)) {
            return;
        }
        String assetsPath = mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + json + ".skin";
        File file = new File(assetsPath);
        if (file.exists()) {
            String sha256 = SHA256.run(1, assetsPath);
            Logger.debug(TAG, "loadAssets: assetSha256=" + targetSha256);
            Logger.debug(TAG, "loadAssets: fileSha256=" + sha256);
            // Only an exact hash match reuses the cached file; any mismatch deletes it so the
            // unpacked copy can take its place.
            if (targetSha256 != null && targetSha256.equals(sha256)) {
                loadSkin(assetsPath);
                return;
            }
            boolean delete = file.delete();
            Logger.debug(TAG, "loadAssets: delete=" + delete);
        }
        String sdcardPath = mContext.getExternalFilesDir(null).getAbsolutePath();
        String assetPath = json + ".zip";
        // Loading follows only a reported unzip success, and loadSkin still returns early if
        // natural.skin (or its peer) did not appear.
        boolean unZipFile = CommonUtil.unZipAssetFile(mContext, assetPath, sdcardPath);
        Logger.debug(TAG, "loadAssets: unZipFile=" + unZipFile);
        if (unZipFile) {
            loadSkin(assetsPath);
        }
    }

    /**
     * Does nothing for a null, empty or missing path, so init is harmless before any skin was
     * saved. Any failure in reflection, resource setup or archive parsing is caught and printed,
     * leaving the previous skin and saved path as they were.
     */
    private void loadSkin(String skinPath) {
        if (TextUtils.isEmpty(skinPath)) {
            return;
        }
        File file = new File(skinPath);
        if (!file.exists()) {
            return;
        }
        try {
            // Load the skin package's resources through the hidden AssetManager.addAssetPath
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, skinPath);
            Resources appResource = mContext.getResources();
            // Reuses the app's display metrics and configuration so skin values resolve for the
            // same density and locale.
            Resources skinResources = new Resources(assetManager, appResource.getDisplayMetrics(),appResource.getConfiguration());
            // The archive's package name is what SkinResourcess passes to getIdentifier; an
            // unparsable archive gives null here, and the exception that follows is caught below.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(skinPath,
                    PackageManager.GET_ACTIVITIES);
            SkinResourcess.getInstance(mContext).applySkin(skinResources, packageInfo.packageName);
            // Saved only after applySkin has run, so init restores only a skin that loaded before.
            WidgetMMKV.writeString("widget_skin_path", skinPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset is empty or not valid JSON, and an empty string when "sha256" is
     * absent; loadAssets stops in both cases.
     */
    private String parseJsonSha256(String json) {
        String result = null;
        String assetPath = json + ".json";
        String skinJson = CommonUtil.loadJsonFromAssets(mContext, assetPath);
        Logger.debug(TAG, "parseJsonSha256:skinJson = " + skinJson);
        if (TextUtils.isEmpty(skinJson)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(skinJson);
            result = jsonObject.optString("sha256");
        } catch (JSONException e) {
            Logger.error(TAG, "parseJsonSha256:can't parse json skin = " + json);
        }
        return result;
    }

    public void init() {
        loadSkin(WidgetMMKV.readString("widget_skin_path", null));
    }

    /**
     * Any other theme value falls back to app resources through resetSkin.
     */
    public void loadSkinAssets(int theme) {
        switch (theme) {
            case CommonData.THEME_XOS_CYBERPUNK:
                loadAssets("cyberpunk");
                break;
            case CommonData.THEME_XOS_FUTURE_TECHNOLOGY:
                loadAssets("future_technology");
                break;
            case CommonData.THEME_HIOS_ELEGANT_LIFE:
                loadAssets("elegant_life");
                break;
            case CommonData.THEME_HIOS_NATURAL:
                loadAssets("natural");
                break;
            default:
                resetSkin();
                break;
        }
    }

    public void resetSkin() {
        WidgetMMKV.writeString("widget_skin_path", null);
        SkinResourcess.getInstance(mContext).reset();
    }
}
