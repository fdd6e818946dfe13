/*
 * Pulls the waybill number out of a logistics SMS, returning null unless the whole body starts
 * with "Your Waybill No." and ends with "speedaf.com".
 */
package com.transsion.kolun.assistant.card.logistics.extractor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillCodeExtractor {

    private static final Pattern sLogisticsPattern = Pattern.compile("Your Waybill No\\.(.*?) delivers today via ([\\s\\S]*)speedaf\\.com");
    private static final Pattern sLogisticsPatternHTML = Pattern.compile("Your Waybill No\\.(.*?) delivers today via ([\\s\\S]*)speedaf\\.com");

    /**
     * 从物流短信中提取快递物流单号
     */
    public static final String findBillCode(String body) {
        Matcher m = sLogisticsPattern.matcher(body);
        if (body.contains(" ")) {
            m = sLogisticsPatternHTML.matcher(body);
        }
        // matches() must cover the full string, so "Your Waybill No.AB12 delivers today via
        // speedaf.com" yields "AB12".
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }
}
