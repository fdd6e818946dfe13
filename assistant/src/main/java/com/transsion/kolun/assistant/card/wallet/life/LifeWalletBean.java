/*
 * Card data for the life-payment card: a WalletBean plus a row of action buttons. Each button
 * carries a click-action code, a deep link and a label resource. LifeWalletAffair replaces the
 * array and reads links by index.
 */
package com.transsion.kolun.assistant.card.wallet.life;

import com.transsion.kolun.assistant.card.wallet.viewdata.WalletAction;
import com.transsion.kolun.assistant.card.wallet.viewdata.WalletBean;

public class LifeWalletBean extends WalletBean {

    /**
     * Starts as four empty (null) slots until setActions supplies built buttons.
     */
    public WalletLifeAction[] actions = new WalletLifeAction[4];

    public WalletLifeAction[] getActions() {
        return actions;
    }

    public void setActions(WalletLifeAction[] actions) {
        this.actions = actions;
    }

    public static class WalletLifeAction extends WalletAction {

        private String deepLink;

        private int labelText;

        /**
         * clickAction is the operation code that onEvent later receives for this button.
         */
        public WalletLifeAction(int clickAction) {
            super(clickAction);
        }

        public String getDeepLink() {
            return deepLink;
        }

        public int getLabelText() {
            return labelText;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setLabelText(int labelText) {
            this.labelText = labelText;
        }
    }
}
