/*
 * Dictionary type keys and the field keys read inside dictionary entries. Interface fields are
 * implicitly public static final.
 */
package com.brivitro.intl.common.constant;

/**
 * K9字典常量类
 *
 */
public interface K9DictionaryCst {

    /**
     * k9派单号
     */
    String SORTING_CODE = "K9SortingCode";

    /**
     * k9校验地址拓展字段
     */
    String ADD_TYPE = "K9BusinessAdd";

    /**
     * k9取消单Partner
     */
    String CANCEL_TYPE = "K9BusinessCancel";

    /**
     * K9物流业务特殊字段
     */
    String SPECIAL_FIELD = "K9BusinessSpecialField";

    /**
     * 台湾操作码界面地址
     */
    String ORDER_LABEL_DICT_TYPE = "K9BusinessOrderLabel";

    /**
     * URL and ORDER_LABEL_URL share the value url, so both read the same field.
     */
    String URL = "url";

    String KEY = "key";

    /**
     * Field-key names, unlike the type keys above, which are PascalCase names beginning with K9 or
     * Area.
     */
    String PARTNER_ID = "partnerId";

    /**
     * 取货方式默认值
     */
    String PICK_UP_TYPE = "pickUpType";

    /**
     * 优先派单类型默认值
     */
    String SOON_PIECE_TYPE_CODE = "soonPieceTypeCode";

    /**
     * 货物类型默认值
     */
    String GOODS_TYPE_CODE = "goodsTypeCode";

    /**
     * 业务类型默认值
     */
    String CLASS_TYPE_CODE = "classTypeCode";

    /**
     * 调度方式默认值
     */
    String DISPATCH_MODE_CODE = "dispatchModeCode";

    /**
     * 支付方式默认值
     */
    String PAYMENT_TYPE_CODE = "paymentTypeCode";

    /**
     * 地址转换
     */
    String ADDRESS_TRANSFER_TYPE = "AreaTransformConfig";

    /**
     * Short field key, distinct from ORDER_LABEL_URL, inside the same entry.
     */
    String ORDER_LABEL_COM = "com";

    String ORDER_LABEL_URL = "url";
}
