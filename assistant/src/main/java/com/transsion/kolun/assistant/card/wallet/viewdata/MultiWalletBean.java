/*
 * Extends WalletBean with one extra integer, multiCardId, for the combined multi-item card type.
 */
package com.transsion.kolun.assistant.card.wallet.viewdata;

/**
 * 文件描述：钱包卡片类型：多项综合UI
 */
public class MultiWalletBean extends WalletBean {

    private int multiCardId;

    public int getMultiCardId() {
        return multiCardId;
    }

    public void setMultiCardId(int multiCardId) {
        this.multiCardId = multiCardId;
    }
}
