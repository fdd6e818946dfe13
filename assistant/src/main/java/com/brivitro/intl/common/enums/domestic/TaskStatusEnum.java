/*
 * Defines three task status codes as bytes and precomputes the list of codes other than SUCCESS.
 */
package com.brivitro.intl.common.enums.domestic;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 中台任务状态
 *
 */
public enum TaskStatusEnum {
    /**
     * init
     */
    INIT((byte) 0, "初始化"),

    /**
     * success
     */
    SUCCESS((byte) 1, "成功"),

    /**
     * failed
     */
    FAILED((byte) 2, "失败");

    /**
     * Enum constants initialize before this static field, so SUCCESS is usable here. The list
     * holds [0, 2] for INIT and FAILED, and any constant added later joins it unless it is
     * SUCCESS.
     */
    private static final List<Byte> UNSUCCESSFUL_STATUS = Arrays.stream(TaskStatusEnum.values())
            .filter(tse -> tse.getCode() != SUCCESS.getCode())
            .map(TaskStatusEnum::getCode)
            .collect(Collectors.toList());

    private final Byte code;
    private final String message;

    TaskStatusEnum(Byte code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 获取未成功状态
     *
     * @return List
     */
    public static List<Byte> getUnsuccessfulStatus() {
        return UNSUCCESSFUL_STATUS;
    }

    public Byte getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
