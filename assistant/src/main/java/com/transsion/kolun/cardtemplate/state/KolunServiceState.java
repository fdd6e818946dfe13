/*
 * Reports a service's connection state as an immutable pair of two nested enums: which service,
 * and what state it is in. Both values are fixed at construction and returned unchanged, and
 * toString prints the enum constant names.
 */
package com.transsion.kolun.cardtemplate.state;

/**
 * 服务连接状态数据类
 */
public class KolunServiceState {
    /**
     *  服务连接状态
     */
    private final State mState;
    /**
     * 服务类型
     */
    private final ServiceType mServiceType;


    public KolunServiceState(State state, ServiceType serviceType) {
        mState = state;
        mServiceType = serviceType;
    }

    public ServiceType getServiceType() {
        return mServiceType;
    }

    public State getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "KolunServiceState{" +
                "mState=" + mState +
                ", mServiceType=" + mServiceType +
                '}';
    }

    /**
     * ALL sits beside the two specific services as a value of its own, so a switch over
     * ServiceType needs a case for it as well.
     */
    public enum ServiceType {
        /**
         * 全部的服务
         */
        ALL,
        /**
         * service：卡片服务
         */
        CARD_WIDGET,
        /**
         * service：模板服务
         */
        TEMPLATE_BRIDGE
    }

    public enum State {
        /**
         * 服务拒绝连接
         */
        REFUSE,
        /**
         * 正在进行服务绑定
         */
        BINDING,
        /**
         * 服务连接完成
         */
        CONNECTED,
        /**
         * 服务断开
         */
        DISCONNECTED,
        /**
         * 未知状态
         */
        UNKNOWN,
        /**
         * 包有更新
         */
        PACKAGE_CHANGED,
    }
}
