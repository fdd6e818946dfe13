/*
 * Flattens the parsed sensor batch into one feature list. After the parent's onDataUpdate fills
 * sensorTypes and entriesByKey, each type adds, in sensorTypes order, either its entry's values or
 * getSensorTypeCode zeros when no entry exists.
 */
package com.transsion.kolun.aidatacenter.exported.data;

import java.util.ArrayList;
import java.util.List;

public class MixSensorOnnxData extends MixSensorData {
    public final List<Float> features = new ArrayList<>();

    /**
     * 将单个传感器类型展开为特征值并追加到结果列表；
     * 若该传感器无事件记录则用零填充。
     */
    private void appendSensorFeatures(String sensorType) {
        SensorEntry entry = entriesByKey.get(sensorType);
        if (entry == null) {
            padWithZeros(sensorType, features);
        } else {
            features.addAll(entry.getValueList());
        }
    }

    public final void padWithZeros(String sensorType, List<Float> result) {
        int valueCount = getSensorTypeCode(sensorType);
        for (int i = 0; i < valueCount; i++) {
            result.add(0f);
        }
    }

    @Override
    public void onDataUpdate() {
        super.onDataUpdate();
        // Cleared so that features holds only this update. Example: types ["1","18"] with only an
        // entry [0.1, 0.2, 9.8] for type 1 give [0.1, 0.2, 9.8, 0].
        features.clear();

        sensorTypes.forEach(this::appendSensorFeatures);
    }
}
