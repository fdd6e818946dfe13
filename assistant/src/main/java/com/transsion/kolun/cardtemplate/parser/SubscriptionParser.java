/*
 * Turns lists of JSON strings into subscription objects, with one method for the CMS form and one
 * for the local form. Both walk the input in order, parse each string with JsonUtils and drop any
 * string that yields null. They return a new list, so the result can be shorter than the input but
 * keeps the input order.
 */
package com.transsion.kolun.cardtemplate.parser;

import com.transsion.kolun.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.kolun.cardtemplate.subscription.SubscriptionLocalInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;

public class SubscriptionParser {

    /**
     * 解析Json数组转SubscriptionCmsInfo
     */
    public static List<SubscriptionCmsInfo> parseJson2CMSSubscriptionInfo(List<String> jsonList) {
        // An empty input gives an empty list; a null input list throws NullPointerException at
        // forEach.
        List<SubscriptionCmsInfo> list = new ArrayList<>();
        jsonList.forEach(json -> {
            SubscriptionCmsInfo subscription = JsonUtils.parseObject(json, SubscriptionCmsInfo.class);
            if (subscription != null) {
                list.add(subscription);
            }
        });
        return list;
    }

    /**
     * 解析Json数组转SubscriptionLocalInfo
     */
    public static List<SubscriptionLocalInfo> parseJson2SubscriptionInfo(List<String> jsonList) {
        // Same flow as parseJson2CMSSubscriptionInfo; only the target type differs.
        List<SubscriptionLocalInfo> list = new ArrayList<>();
        jsonList.forEach(json -> {
            SubscriptionLocalInfo subscription = JsonUtils.parseObject(json, SubscriptionLocalInfo.class);
            if (subscription != null) {
                list.add(subscription);
            }
        });
        return list;
    }
}
