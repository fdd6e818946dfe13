/*
 * Builds the string an API gateway request is signed over: the uppercased method, an optional
 * content-md5 line, selected headers as sorted "name:value" lines, and then the path with query
 * and form parameters merged and sorted by name. buildStringToSign runs buildHeaders before
 * buildResource. buildHeaders writes the comma-joined signed header names into the caller's header
 * map under x-ca-headers, so that map must be mutable.
 */
package com.brivitro.intl.common.util;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

import java.util.Arrays;
import org.apache.commons.lang3.StringUtils;

/**
 *
 * api网关签名算法
 *
 */
public class SignUtil {
    /**
     * These names are matched case-sensitively and are never signed, both when filtering
     * signHeaders and in isHeaderToSign.
     */
    private static final List<String> EXCLUDE_LIST = Arrays.asList(new String[]{"x-ca-sign", "x-ca-headers","content-md5"});

    private static String buildHeaders(
            Map<String, String> headerMap, List<String> signedNames) {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(signedNames)) {
            List<String> signedNameList = signedNames.stream().filter(name -> !EXCLUDE_LIST.contains(name)).collect(Collectors.toList());
            Collections.sort(signedNameList);
            signedNames = signedNameList;
        }
        if (MapUtils.isNotEmpty(headerMap)) {
            // Output order follows this copy's case-sensitive key order, not signedNames; e.g.
            // headers {x-ca-key: k, accept: json} with signHeaders [Accept] give
            // "accept:json\nx-ca-key:k\n" and x-ca-headers "accept,x-ca-key".
            Map<String, String> sortMap = new TreeMap<>(headerMap);
            StringBuilder signedNameSb = new StringBuilder();
            for (Map.Entry<String, String> headerEntry : sortMap.entrySet()) {
                if (isHeaderToSign(headerEntry.getKey(), signedNames)) {
                    sb.append(headerEntry.getKey());
                    sb.append(":");
                    if (StringUtils.isNotBlank(headerEntry.getValue())) {
                        sb.append(headerEntry.getValue());
                    }
                    sb.append("\n");
                    if (signedNameSb.length() > 0) {
                        signedNameSb.append(",");
                    }
                    signedNameSb.append(headerEntry.getKey());
                }
            }

            // Written after iterating the copy; any incoming x-ca-headers value is excluded from
            // signing and replaced here, and it is set to "" when no header qualifies.
            headerMap.put("x-ca-headers", signedNameSb.toString());
        }
        return sb.toString();
    }

    private static String buildResource(String path, Map<String, Object> query, Map<String, Object> form) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isBlank(path)) {
            sb.append(path);
        }
        // Form entries are put after query entries, so a form value replaces a query value under
        // the same key; keys sort by natural String order.
        Map<String, String> for_test_query = Maps.newTreeMap();
        if (MapUtils.isNotEmpty(query)) {
            for (Map.Entry<String, Object> queryEntry : query.entrySet()) {
                if (!StringUtils.isBlank(queryEntry.getKey())){
                    // String concatenation turns a null value into the text "null".
                    for_test_query.put(queryEntry.getKey(), queryEntry.getValue() + "");
                }

            }
        }
        if (MapUtils.isNotEmpty(form)) {
            for (Map.Entry<String, Object> formEntry : form.entrySet()) {
                if (!StringUtils.isBlank(formEntry.getKey())){
                    for_test_query.put(formEntry.getKey(), formEntry.getValue() + "");
                }
            }
        }
        StringBuilder queryBuilder = new StringBuilder();
        for (Map.Entry<String, String> forTestEntry : for_test_query.entrySet()) {
            if (!StringUtils.isBlank(forTestEntry.getKey())) {
                if (queryBuilder.length() > 0) {
                    queryBuilder.append("&");
                }
                queryBuilder.append(forTestEntry.getKey());
                // Blank values emit the key alone; e.g. path "/v1/items", query {b: 2, a: ""} and
                // form {c: 3} give "/v1/items?a&b=2&c=3", with nothing URL-encoded.
                if (!StringUtils.isBlank(forTestEntry.getValue())) {
                    queryBuilder.append("=");
                    queryBuilder.append(forTestEntry.getValue());
                }
            }

        }

        if (queryBuilder.length() > 0) {
            sb.append("?");
            sb.append(queryBuilder);
        }

        return sb.toString();
    }

    /**
     * 构建要签名的字符串
     */
    public static String buildStringToSign(
            String method,
            String path,
            Map<String, String> headers,
            Map<String, Object> querys,
            Map<String, Object> forms,
            List<String> signHeaders) {
        StringBuilder sbf = new StringBuilder();
        // A null method throws NullPointerException.
        sbf.append(method.toUpperCase()).append("\n");

        if (MapUtils.isNotEmpty(headers)){
            // Only the exact lowercase key content-md5 is looked up, and its line is left out when
            // the value is absent.
            if (Objects.nonNull(headers.get("content-md5"))) {
                sbf.append(headers.get("content-md5")).append("\n");
            }
        }

        sbf.append(buildHeaders(headers, signHeaders));
        sbf.append(buildResource(path, querys, forms));
        return sbf.toString();
    }

    /**
     * 判断请求头是否参与签名
     */
    private static boolean isHeaderToSign(String headerName, List<String> signedHeaders) {
        if (StringUtils.isBlank(headerName)) {
            return false;
        }

        if (EXCLUDE_LIST.contains(headerName)) {
            return false;
        }

        // The prefix check is case-sensitive and runs after the exclusion check, so any other
        // x-ca- header is signed even when signedHeaders leaves it out.
        if (headerName.startsWith("x-ca-")) {
            return true;
        }

        if (CollectionUtils.isNotEmpty(signedHeaders)) {
            for (String signHeader : signedHeaders) {
                // 头名称比较的时候不区分大小写
                if (headerName.equalsIgnoreCase(signHeader)) {
                    return true;
                }
            }
        }

        return false;
    }

}
