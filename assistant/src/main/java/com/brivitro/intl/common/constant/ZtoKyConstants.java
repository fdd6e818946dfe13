/*
 * Fixed order values and four lookup enums: order statuses, delivery types, pick-up modes and
 * goods types. Each enum stores its codes in fields read through getters. Only GoodsType maps a
 * code back to its constant, using a static map built when that enum is initialized.
 */
package com.brivitro.intl.common.constant;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public interface ZtoKyConstants {

    /**
     * 顾客编码
     */
    String COMPANY_ID = "zto";

    /**
     * 电商id
     */
    String EC_ID = "EC_ID_PLACEHOLDER";

    /**
     * 电子验证
     */
    String SIGN_SUFFIX = "SIGN_SUFFIX_PLACEHOLDER";
    /**
     * 订单
     */
    String MSG_TYPE="ADDORDER";

    /**
     * 订单状态枚举
     */
     enum OrderStatus {

        /**
         * Each code is the lower-case form of its constant name. Nothing here maps a code string
         * back to a constant, so a caller must loop over values().
         */
        ACCEPT("accept", "接受1","网点已接受此订单，正在安排取件，此时运单号默认为0"),
        GOT("got", "已揽收3", "快件已揽收，正在安排转运，会在回推接口中注明运单号码"),
        TRANSIT("transit", "已录单5", "快件已录单"),
        TRANSPORT("transport", "运输中", "快件已产生路由信息"),
        ARRIVAL("arrival", "到件", "目的网点做到件"),
        SIGNED("signed", "派件成功6", "快件已签收"),
        WITHDRAW("withdraw", "订单取消-1", "订单取消成功");

        /**
         * Enum constructors are implicitly private, so these seven constants are the only
         * OrderStatus instances.
         */
        OrderStatus(String code, String name, String desc) {
            this.code = code;
            this.name = name;
            this.desc = desc;
        }

        private String code;

        private String name;

        private String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * 配送方式枚举
     */
    enum DeliveryType {

        /**
         * Here the code is the Chinese label itself, so getCode returns text such as 派送并上下楼.
         */
        UPSTAIRS("派送并上下楼"),
        NO_UPSTAIRS("派送不上下楼"),
        FOREIGN_TRADE("外贸仓"),
        ON_SHELF("派送上架"),
        CHECK_POINT("派送清点"),
        WAREHOUSE("电商仓"),
        SITE_PICKUP("网点自提"),
        CENTER_PICKUP("中心自提");

        DeliveryType(String code) {
            this.code = code;
        }

        private String code;
        public String getCode() {
            return code;
        }
    }


    /**
     * 取件方式枚举
     */
    enum PickGoodsMode {

        /**
         * getCode returns a boxed Integer, so compare it with equals.
         */
        DISPATCH(111, "派送"),
        PICKUP(112, "自提");

        PickGoodsMode(Integer code, String name) {
            this.code = code;
            this.name = name;
        }

        private Integer code;
        private String name;

        public Integer getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 物品类型枚举
     */
    enum GoodsType {

       /**
        * code and type are separate schemes. code takes each value from 3 to 11, with OTHER at 4,
        * while type runs 0 to 8 in declaration order.
        */
       DOCUMENT("3", "0", "文件类"),
       ELECTRONIC("5", "1", "电子产品类（包括家用电器）"),
       OFFICE("6", "2", "办公用品类, 服装鞋帽，箱包类"),
       COSMETIC("7", "3", "化妆品  美容产品类"),
       JEWEL("8", "4", "珠宝，手表，眼镜，贵重饰品类"),
       FOOD("9", "5", "食品，保健药品类"),
       CRAFTS("10", "6", "工艺品类（包括瓷器，茶具，烹饪用品）"),
       MUSICAL("11", "7", "玩具乐器类"),
       OTHER("4", "8", "其他类");


        /**
         * Built once from values() in declaration order. Collectors.toMap throws
         * IllegalStateException on a duplicate key, so every code must stay unique.
         */
        private static final Map<String, GoodsType> ENUM_MAP = Arrays.stream(values()).collect(Collectors.toMap(GoodsType::getCode, Function.identity()));

        private String code;

        private String type;

        private String name;

        GoodsType(String code, String type, String name) {
            this.code = code;
            this.type = type;
            this.name = name;
        }

        /**
         * Looks up by code, not by type: getEnum("4") returns OTHER, while getEnum("0") returns
         * null because 0 is only a type value.
         */
        public static GoodsType getEnum(String key) {
            return ENUM_MAP.get(key);
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

}
