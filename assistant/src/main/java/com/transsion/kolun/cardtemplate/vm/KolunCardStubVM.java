/*
 * Holds two LiveData streams for card templates, one carrying card display state and one carrying
 * template subscription state. Callers push new states through the setters, and observers
 * subscribe through the getters, which hand out the same mutable instances.
 */
package com.transsion.kolun.cardtemplate.vm;

import android.os.Looper;

import com.transsion.kolun.cardtemplate.state.KolunCardState;
import com.transsion.kolun.cardtemplate.state.KolunSubscriptionState;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 更新和订阅模板的状态
 */
public class KolunCardStubVM extends ViewModel {

    private final MutableLiveData<KolunCardState> mCardStateMutableLiveData = new MutableLiveData<>(); //卡片状态数据（卡片呈现）
    private final MutableLiveData<KolunSubscriptionState> mStateMutableLiveData = new MutableLiveData<>(); //卡片状态数据（模板订阅状态）

    /**
     * Off the main thread this posts the value, on it sets it; setStateLiveData always posts.
     */
    public void setLiveData(KolunCardState cardState) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mCardStateMutableLiveData.postValue(cardState);
        } else {
            mCardStateMutableLiveData.setValue(cardState);
        }
    }

    //提供给卡片的的Observer
    public MutableLiveData<KolunCardState> getCardStateLD() {
        return mCardStateMutableLiveData;
    }

    //模板的Observer
    public MutableLiveData<KolunSubscriptionState> getSubscribeStateLD() {
        return mStateMutableLiveData;
    }

    public void setStateLiveData(KolunSubscriptionState subscriptionState) {
        // postValue hands the value to the main thread later, so several posts made before it runs
        // deliver only the last one.
        mStateMutableLiveData.postValue(subscriptionState);
    }


}
