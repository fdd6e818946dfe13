package com.transsion.kolun.cardtemplate.vm;

import com.transsion.kolun.cardtemplate.state.KolunErrorState;

import unnamed.r11;
import unnamed.y42;

public class KolunErrorStateVM extends y42 {

    private final r11<KolunErrorState> mErrorState = new r11<>();

    public r11<KolunErrorState> getErrorStateLD() {
        return mErrorState;
    }



    /**
     * Always goes through j, whatever the calling thread.
     */
    public void setLiveData(KolunErrorState errorState) {
        mErrorState.j(errorState);
    }
}
