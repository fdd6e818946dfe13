/*
 * Mutable event holding a single authority flag. The flag starts false, can be set after
 * construction and appears in toString for logs.
 */
package com.transsion.kolun.assistant.common.components.event;

public class OCRAuthorityEvent extends EventBus.Event {

    private boolean isAuthority = false;

    public boolean isAuthority() {
        return isAuthority;
    }

    public void setAuthority(boolean authority) {
        isAuthority = authority;
    }

    @Override
    public String toString() {
        return "OCRAuthorityEvent{" +
                "isAuthority=" + isAuthority +
                '}';
    }
}
