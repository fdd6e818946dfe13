/*
 * Listener stub whose playStart, playOver and playEnd callbacks do nothing; it can be passed to
 * KolunAiVoice.setListener and overridden as needed.
 */
package com.transsion.kolun.ability.aivoice;

import android.os.RemoteException;

import androidx.annotation.Keep;

/**
 * 示例 Listener，实现为空方法，用户可在此基础上自行扩展
 */
@Keep
public class AiVoiceListner extends AiVoiceListener.AiVoiceListenerStub {
    @Override
    public void playStart() throws RemoteException {

    }

    @Override
    public void playOver() throws RemoteException {

    }

    @Override
    public void playEnd(int errorCode) throws RemoteException {

    }
}
