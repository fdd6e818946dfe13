package com.transsion.kolun.cardtemplate.vm;

import android.os.Looper;

import com.transsion.kolun.cardtemplate.state.KolunCardState;
import com.transsion.kolun.cardtemplate.state.KolunSubscriptionState;

import unnamed.r11;
import unnamed.y42;

/**
 * 更新和订阅模板的状态
 */
public class KolunCardStubVM extends y42 {

    /**
     * One holder per kind of state, so card display and subscription changes are observed
     * separately.
     */
    private final r11<KolunCardState> mCardStateMutableLiveData = new r11<>(); //卡片状态数据（卡片呈现）
    private final r11<KolunSubscriptionState> mStateMutableLiveData = new r11<>(); //卡片状态数据（模板订阅状态）

    /**
     * Off the main thread this calls j, on it l; setStateLiveData always calls j.
     */
    public void setLiveData(KolunCardState cardState) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mCardStateMutableLiveData.j(cardState);
        } else {
            mCardStateMutableLiveData.l(cardState);
        }
    }

    //提供给卡片的的Observer
    public r11<KolunCardState> getCardStateLD() {
        return mCardStateMutableLiveData;
    }

    //模板的Observer
    public r11<KolunSubscriptionState> getSubscribeStateLD() {
        return mStateMutableLiveData;
    }

    public void setStateLiveData(KolunSubscriptionState subscriptionState) {
        mStateMutableLiveData.j(subscriptionState);
    }


}
