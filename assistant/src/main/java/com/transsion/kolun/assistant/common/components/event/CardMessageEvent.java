/*
 * Unlike most events here, it does not extend EventBus.Event. Only the message is set at
 * construction; the card id stays 0 and the scene and reason stay null until their setters are
 * called.
 */
package com.transsion.kolun.assistant.common.components.event;

/**
 * 卡片弹窗提示的event
 */
public class CardMessageEvent {
    public static final String FROM_PERMISSION_REQUEST = "permission_request_failed";
    public static final String FROM_CARDS_EDIT = "card_edit";
    public static final String FROM_SHORTCUT_CARD = "shortcut_card_cancel_showing";

    private int mCardId;
    private String mScene;
    private String mReason;
    private String mMessage;

    public CardMessageEvent(String msg) {
        mMessage = msg;
    }

    public int getCardId() {
        return mCardId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getReason() {
        return mReason;
    }

    public String getScene() {
        return mScene;
    }

    /**
     * The setters make this object mutable after it is sent, so receivers share any change made to
     * it.
     */
    public void setCardId(int id) {
        mCardId = id;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public void setScene(String scene) {
        mScene = scene;
    }

}
