/*
 * Maps a short string code to a model class, so a caller holding only the code can get the
 * matching Class through the static getType(String). That lookup goes through a map built once
 * from every constant when the enum is initialized.
 */
package com.brivitro.intl.common.enums;

import com.brivitro.intl.common.mongo.LogModel;
import com.brivitro.intl.common.mongo.MessageModel;
import com.brivitro.intl.common.mongo.OrderStatusRecordModel;
import com.brivitro.intl.common.mongo.TaskModel;
import com.brivitro.intl.common.mongo.WorkpieceModel;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @信息: mongo 表pojo 对象枚举
 **/
public enum MongoClassEnum {
    MONGO_MODEL_TASK("TaskModel", TaskModel.class),
    MONGO_MODEL_LOG("LogModel", LogModel.class),
    MONGO_MODEL_WORKPIECE("WorkpieceModel", WorkpieceModel.class),
    MONGO_MODEL_ORDER_STATUS("OrderStatusRecordModel", OrderStatusRecordModel.class),
    MONGO_MODEL_MESSAGE("MessageModel", MessageModel.class);
    /**
     * Built from values() during class initialization. Collectors.toMap throws
     * IllegalStateException if two constants share a code, so each new constant needs a distinct
     * code.
     */
    private static final Map<String, MongoClassEnum> ENUM_MAP = Arrays.stream(MongoClassEnum.values()).collect(Collectors.toMap(MongoClassEnum::getCode, Function.identity()));
    private String code;
    private Class type;

    public Class getType() {
        return type;
    }

    /**
     * Returns null when no constant has the given code; for example "LogModel" gives
     * LogModel.class, while an unlisted name gives null.
     */
    public static Class getType(String remark) {
        if (ENUM_MAP.containsKey(remark)) {
            return ENUM_MAP.get(remark).getType();
        }
        return null;
    }

    private MongoClassEnum(String code, Class type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return this.code;
    }
}
