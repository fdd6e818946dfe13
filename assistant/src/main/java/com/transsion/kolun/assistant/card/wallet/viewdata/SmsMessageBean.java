/*
 * Plain mutable holder for one wallet SMS record: four strings and a boolean flag, each with a
 * getter and setter and no validation. Nothing here checks or links the values.
 */
package com.transsion.kolun.assistant.card.wallet.viewdata;

/**
 * 文件描述：钱包数据短信实体
 *
 */
public class SmsMessageBean {
    // 流水号
    private String intent;
    // 手机型号
    private String model;
    // 短信发送时间戳
    private String timestamp;
    // 标识
    private boolean flag;
    // 流水号
    private String code;

    public String getCode() {
        return this.code;
    }

    public String getIntent() {
        return this.intent;
    }

    public String getModel() {
        return this.model;
    }

    /**
     * Returned exactly as stored text; callers must parse it into a time themselves.
     */
    public String getTimestamp() {
        return this.timestamp;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
