/*
 * Looks up one key in a "key:value|key:value" string and returns that key's value split on commas.
 */
package com.brivitro.intl.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

import com.google.common.base.Splitter;

public class CustomerOperateTypeUtil {

    private static final Splitter.MapSplitter ROUTING_SPLITTER;

    static {
        ROUTING_SPLITTER = Splitter.on("|").withKeyValueSeparator(":");
    }

    /**
     * 从"key:value|key:value"格式的字符串中取出routingKey对应的值，并按逗号拆分
     */
    public static List<String> Splitter(String trackOrderRoutingList, String routingKey) {
        // Guava's map splitter throws IllegalArgumentException on an entry without ':' or on a
        // repeated key.
        Map<String, String> result = ROUTING_SPLITTER.split(trackOrderRoutingList);
        List<String> string = new ArrayList<>();
        Splitter r = Splitter.on(",");
        // A missing key or an empty value gives an empty list. For example, "a:1,2|b:3" with key a
        // gives [1, 2].
        if (!StringUtils.isEmpty(result.get(routingKey))) {
            string.addAll(r.splitToList(result.get(routingKey)));
        }
        return string;
    }
}
