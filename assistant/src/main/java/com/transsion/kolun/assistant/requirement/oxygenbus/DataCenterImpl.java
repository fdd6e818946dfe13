/*
 * Wraps a data-center channel behind calls that return strings. batchRequest and both requestNew
 * overloads each build an ApiRequest on the DataCenter channel, invoke it, and return the response
 * content as a String, or null after logging when the response reports failure. requestNew sends
 * types that begin with alg_ to the advanced service and all others to the standard one. subscribe
 * and notifyData keep a per-type listener registry, guarded by the map's own lock, through which
 * pushed content fans out. The constructor fills a list of supported type strings by reflection.
 */
package com.transsion.kolun.assistant.requirement.oxygenbus;

import android.text.TextUtils;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.kolun.aidatacenter.exported.utils.SupportType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.DataListener;
import unnamed.LogUtils;

public class DataCenterImpl {

    public static final String DATA_CENTER = "DataCenter";

    public static final String SERVICE_STANDARD = "StandardDataService";
    public static final String SERVICE_APP_USAGE = "AppUsageService";
    public static final String SERVICE_ADVANCE = "AdvancedDataService";
    public static final String SERVICE_ADVANCE_SAVE = "AdvancedDataSaveService";

    public static final String TAG = "DataCenterImpl";
    public static final String METHOD_GET = "getData";
    public static final String METHOD_QUERY = "queryData";
    public static final String METHOD_SAVE = "saveAdvanceData";
    public static final String SUPPORT_TYPE_MODULE_ABILITY_DEBUG = "module_ability_event";

    public static final String FAILED_STR = "failed";

    /**
     * subscribe creates one list per type on demand, and no code here removes lists. Every access
     * synchronizes on this map, so subscribe and notifyData exclude each other.
     */
    private final HashMap<String, List<DataListener>> mSubscribeListenerMap = new HashMap<>();

    private final Publisher.Host mStandardHost = new Publisher.Host(DATA_CENTER, SERVICE_STANDARD);
    private final Publisher.Host mAlgorithmHost = new Publisher.Host(DATA_CENTER, SERVICE_ADVANCE);

    /**
     * Filled once in the constructor; it can hold duplicates if the same string is reached twice.
     */
    private final List<String> mSupportTypeList = new ArrayList<>();

    public DataCenterImpl() {

        initAllSupportType();
    }

    private void initAllSupportType() {
        // getFields returns public fields, including inherited ones; only fields declared as
        // String are read, and null or empty values are skipped.
        Field[] fields = SupportType.class.getFields();
        for (Field field : fields) {
            Class<?> fieldType = field.getType();
            if (String.class.getTypeName().equals(fieldType.getTypeName())) {
                try {
                    // For a static field the argument is ignored. An instance field would throw
                    // IllegalArgumentException here, which the catch swallows, so that field is
                    // simply left out.
                    String typeStr = (String) field.get(SupportType.class);
                    if (!TextUtils.isEmpty(typeStr)) {
                        mSupportTypeList.add(typeStr);
                    }
                } catch (IllegalAccessException | NullPointerException | IllegalArgumentException e) {
                    //ignore
                }
            }
        }

        // Appended last, after the reflected values, whether or not SupportType already yields it.
        mSupportTypeList.add(SUPPORT_TYPE_MODULE_ABILITY_DEBUG);

        LogUtils.debug(TAG, "all support type : " + Arrays.toString(mSupportTypeList.toArray()));
    }

    /**
     * Sends queryData to the standard service with dataType, startTime, endTime and type added in
     * that order. On success the content is cast to String; otherwise the error message is logged
     * and null is returned.
     */
    public String batchRequest(String dataType, long startTime, long endTime, int type) {
        ApiRequest apiRequest = new ApiRequest.Builder()
                .channel(DATA_CENTER)
                .apiName(SERVICE_STANDARD)
                .apiMethod(METHOD_QUERY)
                .addParameter(dataType)
                .addParameter(startTime)
                .addParameter(endTime)
                .addParameter(type)
                .build();

        ApiResponse response = apiRequest.invoke();
        if (response.isSuccess()) {
            return (String) response.content();
        }

        LogUtils.debug(TAG, "failed doQuery : " + dataType + ", " + response.errorMsg);

        return null;
    }

    /**
     * Adds a listener for the data the data center pushes for this type; notifyData hands it on.
     */
    public void subscribe(String type, DataListener listener) {
        synchronized (mSubscribeListenerMap) {
            // computeIfAbsent creates the list on a type's first subscription. Subscribing the
            // same listener twice adds it twice, so it is notified twice.
            mSubscribeListenerMap.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
        }
    }

    /**
     * Delivers content to each listener for the type in subscription order, on the calling thread
     * and while holding the map lock. An unknown type or an empty list makes this a no-op.
     */
    public void notifyData(String type, String content) {
        synchronized (mSubscribeListenerMap) {
            List<DataListener> list = mSubscribeListenerMap.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            list.forEach(listener -> listener.onDataChanged(content));
        }
    }

    public String requestNew(String type) {
        // For example, type alg_x goes to AdvancedDataService and type x goes to
        // StandardDataService; a null type throws from startsWith.
        String serviceName = isAlgorithmType(type) ? SERVICE_ADVANCE : SERVICE_STANDARD;

        ApiRequest apiRequest = new ApiRequest.Builder()
                .channel(DATA_CENTER)
                .apiName(serviceName)
                .apiMethod(METHOD_GET)
                .addParameter(type)
                .build();

        ApiResponse response = apiRequest.invoke();
        if (response.isSuccess()) {
            return (String) response.content();
        }

        LogUtils.debug(TAG, "failed doGet : " + type + ", " + response.errorMsg);

        return null;
    }

    /**
     * Works like the one-argument form but adds param after type, so the request carries two
     * parameters.
     */
    public String requestNew(String type, String param) {
        String serviceName = isAlgorithmType(type) ? SERVICE_ADVANCE : SERVICE_STANDARD;

        ApiRequest apiRequest = new ApiRequest.Builder()
                .channel(DATA_CENTER)
                .apiName(serviceName)
                .apiMethod(METHOD_GET)
                .addParameter(type)
                .addParameter(param)
                .build();

        ApiResponse response = apiRequest.invoke();
        if (response.isSuccess()) {
            return (String) response.content();
        }

        LogUtils.debug(TAG, "failed doGet : " + type + ", " + response.errorMsg);

        return null;
    }

    private boolean isAlgorithmType(String type) {
        //默认所有以alg_开头的，都认为是高级算法
        return type.startsWith("alg_");
    }
}
