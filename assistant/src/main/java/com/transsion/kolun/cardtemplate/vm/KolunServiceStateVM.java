package com.transsion.kolun.cardtemplate.vm;

import com.transsion.kolun.cardtemplate.state.KolunServiceState;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class KolunServiceStateVM extends ViewModel {

    private final MutableLiveData<KolunServiceState> mServiceState = new MutableLiveData<>();

    public MutableLiveData<KolunServiceState> getServiceStateLD() {
        return mServiceState;
    }

    /**
     * Always posts the value, whatever the calling thread. the parameter holds a service state.
     */
    public void setLiveData(KolunServiceState errorState) {
        mServiceState.postValue(errorState);
    }

}
