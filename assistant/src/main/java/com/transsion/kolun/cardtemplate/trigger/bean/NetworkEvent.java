/*
 * Describes one network condition as a category code from NetworkCategory paired with a status
 * flag, read back through plain getters and printed by toString.
 */
package com.transsion.kolun.cardtemplate.trigger.bean;

public class NetworkEvent {


    /**
     * Codes stored in networkCategory: 0 for Wi-Fi, 1 for mobile data.
     */
    public static class NetworkCategory {
        public static final int WIFI = 0;
        public static final int MOBILE = 1;
    }

    /**
     * wifi：连接wifi为True，没有为false；
     * mobile：开启移动网络为true
     */


    private boolean networkStatus;
    private int networkCategory;

    /**
     * Defaults to category 0, which equals WIFI, with status false.
     */
    public NetworkEvent() {
    }

    /**
     * Argument order is category then status, the reverse of the field order.
     */
    public NetworkEvent(int networkCategory, boolean networkStatus) {
        this.networkStatus = networkStatus;
        this.networkCategory = networkCategory;
    }

    public
    int getNetworkCategory() {
        return networkCategory;
    }

    public boolean isNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkCategory(
            int networkCategory) {
        this.networkCategory = networkCategory;
    }

    public void setNetworkStatus(boolean networkStatus) {
        this.networkStatus = networkStatus;
    }

    @Override
    public String toString() {
        return "NetworkEvent{" +
                "networkStatus=" + networkStatus +
                ", networkCategory=" + networkCategory +
                '}';
    }
}
