package com.transsion.kolun.assistant.requirement.oxygenbus;

import com.transsion.kolun.aidatacenter.exported.data.CommonData;

import unnamed.GsonUtils;
import unnamed.LogUtils;

/**
 * OxygenBus 数据Feed管理类
 */
public class DataCenterManager {

    private static final String TAG = "DataCenterManager";

    private final DataCenterImpl mDataCenter;

    public DataCenterManager() {
        // Each manager owns its own DataCenterImpl, so the support-type scan runs once per
        // manager.
        mDataCenter = new DataCenterImpl();
    }

    public void notifyDataForWakeUp(String type, String data) {
        LogUtils.info(TAG, type + " notifyDataForWakeUp : " + data);
        mDataCenter.notifyData(type, data);
    }

    /**
     * A failed request gives a null string, which is then handed to the parser as-is.
     */
    public <T extends CommonData> T requestData(String type, Class<T> clazz) {
        String responseStr = mDataCenter.requestNew(type);
        return GsonUtils.getInstance().fromJson(responseStr, clazz);
    }

    public String requestNew(String type) {
        return mDataCenter.requestNew(type);
    }

    public String requestNew(String type, String param) {
        return mDataCenter.requestNew(type, param);
    }

    public String batchRequest(String dataType, long startTime, long endTime, int type) {
        return mDataCenter.batchRequest(dataType, startTime, endTime, type);
    }

    /**
     * Only logs; no listener is registered in this method.
     */
    public void initAllDataCenterEvent() {
        LogUtils.info(TAG, "register all listener");
    }
}
