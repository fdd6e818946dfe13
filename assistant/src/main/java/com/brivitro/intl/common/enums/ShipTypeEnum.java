/*
 * Lists shipping modes under byte codes 0 to 7 with a remark each, and resolves codes through a
 * private map built at class initialization.
 */
package com.brivitro.intl.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum ShipTypeEnum {

    AIRTRANSPORT((byte) 0, "空运"),
    OCEANSHIPPING((byte) 1, "海运"),
    LANDTRANSPORT((byte) 2, "陆运"),
    AIRTRANSPORT_GENERAL((byte) 3, "航空普快"),
    AIRTRANSPORT_EXPRESS((byte) 4, "航空特快"),
    EXPRESS((byte) 5, "快运"),
    COMMON((byte) 6, "普运"),
    CAR((byte) 7, "汽运"),
    ;
    /**
     * Keys are boxed Byte values, so a lookup needs a Byte such as (byte) 4; a plain int literal
     * does not compile against getEnum.
     */
    private static final Map<Byte, ShipTypeEnum> ENUM_MAP = Arrays.stream(values())
            .collect(Collectors.toMap(ShipTypeEnum::getCode, Function.identity()));

    private Byte code;

    private String remark;

    ShipTypeEnum(Byte code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    /**
     * Returns null for a code outside 0 to 7 or a null code; (byte) 4 yields AIRTRANSPORT_EXPRESS.
     */
    public static ShipTypeEnum getEnum(Byte code) {
        return ENUM_MAP.get(code);
    }

    public Byte getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
