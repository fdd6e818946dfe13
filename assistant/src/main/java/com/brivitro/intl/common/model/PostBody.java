/*
 * Serializable body pairing a signature string with a data string; the getters and setters are
 * hand-written, while Lombok supplies equals, hashCode and toString.
 */
package com.brivitro.intl.common.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hashing compare sign and data; the static serialVersionUID takes no part.
 */
@EqualsAndHashCode
@ToString
public class PostBody implements Serializable {

    /**
     * 序列号
     */
    private static final long serialVersionUID = 702087478990921776L;


    /**
     * 签名
     */
    public String sign;
    /**
     * 响应参数实体
     */
    public String data;

    /**
     * Both fields are also public, so callers can bypass these accessors.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
