/*
 * Lists the three change operation codes, each with a Chinese display name, and maps a code string
 * back to its constant.
 */
package com.brivitro.intl.common.aries.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.apache.commons.lang3.StringUtils;

@Getter
@AllArgsConstructor
public enum OpTypeEnum {

    /**
     * Insert
     */
    I("I", "新增"),

    /**
     * Update
     */
    U("U", "更新"),

    /**
     * Delete
     */
    D("D", "删除");

    private String code;

    private String name;

    /**
     * Scans the constants in order; an unknown or null code yields null, so callers must check the
     * result.
     */
    public static OpTypeEnum of(String code) {
        for (OpTypeEnum calling : OpTypeEnum.values()) {
            if (StringUtils.equals(calling.getCode(), code)) {
                return calling;
            }
        }
        return null;
    }

}
