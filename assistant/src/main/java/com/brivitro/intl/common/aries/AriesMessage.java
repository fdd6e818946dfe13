/*
 * Holds one change record read from JSON, with generic before and after row images, position
 * fields and an op_type code. The of method builds it, and inserted, updated and deleted compare
 * opType with the codes in OpTypeEnum.
 */
package com.brivitro.intl.common.aries;

import com.brivitro.intl.common.aries.enums.OpTypeEnum;

import java.io.Serializable;
import java.lang.reflect.Type;

import lombok.Data;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import org.apache.commons.lang3.StringUtils;

@Data
public class AriesMessage<T> implements Serializable {

    private static final long serialVersionUID = 3199143093159766565L;

    /**
     * Before operation data of incr sync
     */
    private T before;

    /**
     * After operation data of incr sync
     */
    private T after;

    private String gtid;

    private String logFile;

    private String offset;

    /**
     * Operation type of incr sync
     */
    @JSONField(name = "op_type")
    private String opType;

    private Long pos;

    /**
     * DataBase of incr sync
     */
    private String schema;

    /**
     * Table of incr sync
     */
    private String table;

    /**
     * Time of incr sync
     */
    private Long when;

    /**
     * Returns null for a null, empty or whitespace-only string instead of parsing it.
     */
    public static <T> AriesMessage<T> of(final String json, final Class<T> t) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // The anonymous TypeReference with t as its type argument lets fastjson build before and
        // after as T rather than as plain JSON objects, which type erasure would otherwise give.
        return JSON.parseObject(json, new TypeReference<AriesMessage<T>>(new Type[]{t}) {
        });
    }

    /**
     * StringUtils.equals treats a null opType as unequal, so a message without op_type answers
     * false to all three checks.
     */
    public boolean inserted() {
        return StringUtils.equals(OpTypeEnum.I.getCode(), opType);
    }

    public boolean updated() {
        return StringUtils.equals(OpTypeEnum.U.getCode(), opType);
    }

    public boolean deleted() {
        return StringUtils.equals(OpTypeEnum.D.getCode(), opType);
    }

}
