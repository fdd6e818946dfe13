package com.transsion.kolun.cardtemplate.vm;

import com.transsion.kolun.cardtemplate.state.KolunServiceState;

import unnamed.r11;
import unnamed.y42;

public class KolunServiceStateVM extends y42 {

    private final r11<KolunServiceState> mServiceState = new r11<>();

    public r11<KolunServiceState> getServiceStateLD() {
        return mServiceState;
    }

    /**
     * Always goes through j, whatever the calling thread; the parameter holds a service state.
     */
    public void setLiveData(KolunServiceState errorState) {
        mServiceState.j(errorState);
    }

}
