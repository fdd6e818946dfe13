/*
 * Maps a waybill's express type and battery flag to an event type code, and maps an event type
 * code back to a fixed display name. Unknown codes, null included, get the file name.
 */
package com.brivitro.intl.common.util;

import com.brivitro.intl.common.enums.EventTypeEnum;
import com.brivitro.intl.common.enums.ExpressTypeEnum;
import com.brivitro.intl.common.enums.YesOrNoEnum;

/**
 * 事件类型定义
 */
public class EventTypeUtil {

    /**
     * 根据运单类型(文件,包裹), 是否带电池判断事件类型
     */
    public static String getEventType(String expressType, Byte hasEletricFlag) {
        // A document shipment is a file event whatever its battery flag. Otherwise only the YES
        // code marks it as charged.
        if (ExpressTypeEnum.DOC.getCode().equals(expressType)) {
            return EventTypeEnum.FILE.getCode();
        } else {
            if (YesOrNoEnum.YES.getCode().equals(hasEletricFlag)) {
                return EventTypeEnum.CHARGED.getCode();
            } else {
                return EventTypeEnum.UNCHARGED.getCode();
            }
        }

    }

    /**
     * 由事件类型获取事件名称
     */
    public static String getEventTypeName(String eventType) {
        if (EventTypeEnum.CHARGED.getCode().equals(eventType)) {
            return "\u5e26\u7535\u6c60\u7269\u54c1";
        } else if (EventTypeEnum.UNCHARGED.getCode().equals(eventType)) {
            return "\u666e\u8d27";
        }else {
            //文件
            return "\u6587\u4ef6";
        }
    }
}
