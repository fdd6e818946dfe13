/*
 * Card set for memory gallery cards. onEnable creates and starts a MemoryGalleryController, which
 * also serves as the set's event dispatcher, and onDisable stops it. Work runs on the shared
 * background handler, which member cards reuse through getWorkHandler. getPermissionList asks for
 * image read access (READ_MEDIA_IMAGES on Android 13 and later, READ_EXTERNAL_STORAGE before)
 * unless setShouldShowRequestPermission has turned the request off.
 */
package com.transsion.kolun.assistant.card.album;

import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.ClientController;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/**
 * AIGallery card set.
 */
public class MemoryGalleryCardSet extends CardSet {
    private static final String TAG = "MemoryGalleryCardSet";
    /**
     * When false, getPermissionList returns an empty list.
     */
    private boolean mShouldShowRequestPermission = true;
    /**
     * Null until onEnable runs, so getEventDispatcher returns null before then and onDisable
     * requires onEnable to have run.
     */
    private MemoryGalleryController mMemoryGalleryController;

    /**
     * constructor.
     *
     * @param application application
     * @param callback    callback
     * @param defEnabled  defEnabled
     */
    public MemoryGalleryCardSet(Application application, Card.Callback callback, Boolean defEnabled) {
        super(application, callback, defEnabled);
    }

    /**
     * getWorkHandler.
     *
     * @return getWorkHandler
     */
    @Override
    public Handler getWorkHandler() {
        return CardThreadHelper.getBgHandler();
    }

    @Override
    public boolean onEnable() {
        // A new controller is created on every enable.
        mMemoryGalleryController = new MemoryGalleryController(getApplication(), this);
        mMemoryGalleryController.start();
        return true;
    }

    @Override
    public boolean onDisable() {
        mMemoryGalleryController.stop();
        return true;
    }

    /**
     * getEventDispatcher.
     *
     * @return EventDispatcher
     */
    @Override
    public IEventDispatcher getEventDispatcher() {
        return mMemoryGalleryController;
    }

    @Override
    public void onEvent(CardBundle cardBundle) {

    }

    /**
     * getId.
     *
     * @return int
     */
    @Override
    public int getId() {
        return 8492;

    }

    /**
     * getPermissionList.
     *
     * @return List<String>
     */
    @Override
    public List<String> getPermissionList() {
        Logger.debug(TAG, "getPermissionList : mShouldShowRequestPermission= "
                + mShouldShowRequestPermission);
        // A new list is built on each call, reflecting the current flag and SDK level.
        List<String> permissionList = new ArrayList<>();
        if (mShouldShowRequestPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionList.add("android.permission.READ_MEDIA_IMAGES");
            } else {
                permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            }
        }
        return permissionList;
    }

    @Override
    public List<Card> filter(List<Card> cards, ClientController client) {
        return null;
    }

    /**
     * Takes effect on the next getPermissionList call.
     */
    public void setShouldShowRequestPermission(boolean mShouldShowRequestPermission) {
        this.mShouldShowRequestPermission = mShouldShowRequestPermission;
    }
}
