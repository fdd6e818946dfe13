package com.transsion.kolun.assistant.card.wallet.viewdata;

/**
 * An action of a wallet card zone or button: the card operation code its click sends.
 */
public class WalletAction {
    private final int operation;

    public WalletAction(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}
