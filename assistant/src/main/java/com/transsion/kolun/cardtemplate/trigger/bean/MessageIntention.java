/*
 * Holds a message's type code and intention key code as two plain ints, with the known codes kept
 * as constants in the two nested classes. Nothing here checks that a stored value is one of those
 * constants.
 */
package com.transsion.kolun.cardtemplate.trigger.bean;

public class MessageIntention {

    /**
     * 话费充值
     */
    public static class MessageType {
        public static final int PHONE_BLL_RECHARGE = 0;
        public static final int DATA_RECHARGE = 1;
    }

    public static class IntentionKeyType {
        public static final int KEY_BALANCE = 0;
        public static final int KEY_RECHARGE_SUCCESSFUL = 1;
    }


    private int type;
    /**
     * Its default of 0 equals KEY_BALANCE, so an unset key cannot be told apart from a balance
     * key.
     */
    private int intentionKeyType;

    /**
     * Leaves type at 0, which equals PHONE_BLL_RECHARGE, and intentionKeyType at 0.
     */
    public MessageIntention() {
    }

    /**
     * Type comes first, then key. Both are ints, so swapping them at a call site still compiles.
     */
    public MessageIntention(int type, int intentionKeyType) {
        this.type = type;
        this.intentionKeyType = intentionKeyType;
    }



    public int getIntentionKeyType() {
        return intentionKeyType;
    }

    public int getType() {
        return type;
    }

    public void setIntentionKeyType(int intentionKeyType) {
        this.intentionKeyType = intentionKeyType;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Example: type 1, key 0 gives "MessageIntention{type=1, intentionKeyType=0}".
     */
    @Override
    public String toString() {
        return "MessageIntention{" +
                "type=" + type +
                ", intentionKeyType=" + intentionKeyType +
                '}';
    }
}
