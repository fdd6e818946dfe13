/*
 * Holds a quick operation that a CardAction can carry: an operation type, a target package name, a
 * content URI and a key. The class only stores these values and performs no operation itself.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片快捷操作，参考{@link com.transsion.kolun.cardtemplate.bean.base.CardAction}
 */
public class CardManipulation {

    /**
     * 操作类型,但操作完全实现，交由客户处理，kolun只是定义操作接口
     *
     * @see {@link CardTemplateId.OperationType}
     */
    @CardTemplateId.OperationType
    private int operationType;

    /**
     * 客户对应的包名
     */
    private String packageName;

    /**
     * 操作的Uri
     */
    private String contentUri;

    /**
     * 操作的键值
     */
    private String key;

    public CardManipulation() {
    }

    /**
     * operationType is not a parameter here, so it stays 0 until setOperationType is called.
     */
    public CardManipulation(String packageName, String contentUri, String key) {
        this.packageName = packageName;
        this.contentUri = contentUri;
        this.key = key;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getKey() {
        return key;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Accepts any int; the OperationType annotation sits only on the field, not on this parameter.
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
