/*
 * Holds birthday data in one of three forms: a raw Bundle, a login result, or a token id with a
 * name.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.os.Bundle;

public class BirthdayEvent extends EventBus.Event {
    private static final String TAG = "BirthdayEvent";
    
    public String tokenId;
    public String name;
    public boolean isLoginSuccess;
    public Bundle bundle;

    /**
     * Each constructor fills only its own fields, so the others stay null or false.
     */
    public BirthdayEvent(Bundle bundle){
        this.bundle = bundle;
    }
    
    public BirthdayEvent(boolean isLoginSuccess){
        this.isLoginSuccess = isLoginSuccess;
    }

    public BirthdayEvent(String tokenId,String name){
        this.tokenId = tokenId;
        this.name = name;
    }

    @Override
    public String toString() {
        // The bundle is left out, so an event built from a Bundle prints false and two nulls.
        return "isLoginSuccess: " + isLoginSuccess + " tokenId: " + tokenId + " name: " + name;
    }
}
