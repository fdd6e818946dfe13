/*
 * Keeps the latest error state in one LiveData for observers; updates are posted, so any thread
 * may send them.
 */
package com.transsion.kolun.cardtemplate.vm;

import com.transsion.kolun.cardtemplate.state.KolunErrorState;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class KolunErrorStateVM extends ViewModel {

    private final MutableLiveData<KolunErrorState> mErrorState = new MutableLiveData<>();

    /**
     * Hands out the mutable holder itself, so callers can also set values on it directly.
     */
    public MutableLiveData<KolunErrorState> getErrorStateLD() {
        return mErrorState;
    }



    /**
     * Always posts the value, whatever the calling thread.
     */
    public void setLiveData(KolunErrorState errorState) {
        mErrorState.postValue(errorState);
    }
}
