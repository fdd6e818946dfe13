/*
 * Base for affairs whose cards all share card id 110. Its notifyDataUpdate override only calls the
 * base version.
 */
package com.transsion.kolun.assistant.card.wallet.bridge;

import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;

/**
 * 多实例affair 基类
 * 多张卡使用同一个cardId {@link #MULTI_CARD_ID}
 */
public abstract class MultiBaseWalletAffair extends BaseWalletAffair{

    public static final int MULTI_CARD_ID = 110;

    public MultiBaseWalletAffair(WalletEventCenter eventCenter) {
        super(eventCenter);
    }

    @Override
    public void notifyDataUpdate(WalletBean walletBean) {
        super.notifyDataUpdate(walletBean);
    }
}
