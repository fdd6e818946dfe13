/*
 * Consumes window layout updates and records fold information in FoldStateDetector. Only the first
 * display feature is examined, and only when it is a FoldingFeature. If no screen type is known
 * yet, the feature's type description is read by reflection and saved through setScreenType, which
 * also persists it. On every such update, the feature's state and orientation are mapped to a
 * status string.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.window.layout.FoldingFeature;
import androidx.window.layout.HardwareFoldingFeature;

import java.lang.reflect.Field;
import java.util.List;

public class LayoutStateCallback implements Consumer2 {

    @Override
    public void accept(Object o) {
        // Casts without checking, so this consumer must only receive WindowLayoutInfo objects.
        WindowLayoutInfo windowLayoutInfo = (WindowLayoutInfo) o;
        AthenaLog.info(" \n------------------------------------------------------------" +
                "\nLayoutStateChangeCallback accept : " + windowLayoutInfo +
                "\n------------------------------------------------------------\n");
        List<? extends DisplayFeature> features = windowLayoutInfo.getDisplayFeatures();
        if (features.size() > 0) {
            if (features.get(0) instanceof FoldingFeature) {
                FoldingFeature hardwareFoldingFeature = (FoldingFeature) features.get(0);
                // Once a nonempty type has been saved, later updates skip the reflection. An empty
                // result leaves this check true, so the next update tries again.
                if (TextUtils.isEmpty(FoldStateDetector.getScreenType())) {
                    String type = "";
                    // read the private type description of the hardware feature by reflection
                    try {
                        HardwareFoldingFeature.Companion companion = HardwareFoldingFeature.Companion;
                        Field[] fields = HardwareFoldingFeature.class.getDeclaredFields();

                        Object typeObj = null;
                        // Reads the declared field named type from this feature; typeObj stays
                        // null if no such field exists.
                        for (Field field : fields) {
                            if (field.getName().equals("type")) {
                                field.setAccessible(true);
                                typeObj = field.get(hardwareFoldingFeature);
                                break;
                            }
                        }

                        if (typeObj != null) {
                            HardwareFoldingFeature.Type.Companion typeCompanion = HardwareFoldingFeature.Type.Companion;
                            fields = HardwareFoldingFeature.Type.class.getDeclaredFields();

                            // This description is the string that FoldStateDetector.getScreenCode
                            // later compares with "FOLD" and "HINGE".
                            for (Field field : fields) {
                                if (field.getName().equals("description")) {
                                    field.setAccessible(true);
                                    type = (String) field.get(typeObj);
                                    break;
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        // Only IllegalAccessException is caught; it is logged and the type stays
                        // empty.
                        AthenaLog.error(Log.getStackTraceString(e));
                    }
                    // A null description is stored as the empty string.
                    FoldStateDetector.setScreenType(type != null ? type : "");
                }

                // State and orientation select the status: d with d gives "4", d with c gives "5",
                // c with c gives "2", c with d gives "3", and any other pair gives "1".
                if (hardwareFoldingFeature != null && hardwareFoldingFeature.getState() == FoldingFeature.State.d && hardwareFoldingFeature.getOrientation() == FoldingFeature.Orientation.d) {
                    FoldStateDetector.setScreenStatus("4");
                } else if (hardwareFoldingFeature != null && hardwareFoldingFeature.getState() == FoldingFeature.State.d && hardwareFoldingFeature.getOrientation() == FoldingFeature.Orientation.c) {
                    FoldStateDetector.setScreenStatus("5");
                } else if (hardwareFoldingFeature != null && hardwareFoldingFeature.getState() == FoldingFeature.State.c && hardwareFoldingFeature.getOrientation() == FoldingFeature.Orientation.c) {
                    FoldStateDetector.setScreenStatus("2");
                } else if (hardwareFoldingFeature != null && hardwareFoldingFeature.getState() == FoldingFeature.State.c && hardwareFoldingFeature.getOrientation() == FoldingFeature.Orientation.d) {
                    FoldStateDetector.setScreenStatus("3");
                } else {
                    FoldStateDetector.setScreenStatus("1");
                }
            }
        }
    }
}
