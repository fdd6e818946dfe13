/*
 * Service types, each a numeric code with a Chinese description and a lowercase identifier: 1 for
 * last mile, 2 for end to end. A map turns a code back into its constant.
 */
package com.brivitro.intl.common.enums.oversea;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum ServiceTypeEnum {

    /**
     * 最后一公里
     */
    LAST_MILE(1, "最后一公里", "lastmile"),

    /**
     * 端到端服务
     */
    E2E(2, "端到端服务", "e2e"),

    ;

    private static final Map<Integer, ServiceTypeEnum> SERVICE_TYPE_ENUM_MAP =
            Arrays.stream(ServiceTypeEnum.values()).collect(Collectors.toMap(
                    ServiceTypeEnum::getCode,
                    Function.identity()
            ));

    private Integer code;

    private String desc;

    private String name;

    /**
     * Returns the lowercase identifier such as lastmile, not the constant name LAST_MILE that
     * name() gives.
     */
    public String getName() {
        return name;
    }

    /**
     * Typed as Enum; a code other than 1 or 2 yields null.
     */
    public static Enum getName(Integer integer) {
        return SERVICE_TYPE_ENUM_MAP.get(integer);
    }



    ServiceTypeEnum(Integer code, String desc, String name) {
        this.code = code;
        this.desc = desc;
        this.name = name;
    }

    public static ServiceTypeEnum getEnum(Integer key) {
        return SERVICE_TYPE_ENUM_MAP.get(key);
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
