/*
 * Converts a text sort direction into a Spring Data Sort.Direction, matching "asc" or "desc"
 * without regard to case.
 */
package com.brivitro.intl.common.enums;

import org.springframework.data.domain.Sort;

import org.apache.commons.lang3.StringUtils;

/**
 * sort 的 Direction.fromOptionalString 字符串转换Direction兼容的枚举
 */
public enum SortDirectionEnum {

    ASC("asc", Sort.Direction.ASC),
    DESC("desc", Sort.Direction.DESC),
    ;

    private String code;

    private Sort.Direction direction;

    public Sort.Direction getDirection() {
        return direction;
    }

    /**
     * StringUtils.equalsIgnoreCase accepts null, so a null value matches nothing and returns null,
     * as does any other text. "DESC" yields Sort.Direction.DESC.
     */
    public static Sort.Direction getDirection(String value) {
        for (SortDirectionEnum sde : SortDirectionEnum.values()) {
            if (StringUtils.equalsIgnoreCase(value, sde.getCode())) {
                return sde.getDirection();
            }
        }
        return null;
    }

    SortDirectionEnum(String code, Sort.Direction direction) {
        this.code = code;
        this.direction = direction;
    }

    public String getCode() {
        return code;
    }
}
