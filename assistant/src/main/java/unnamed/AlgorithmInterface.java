package unnamed;

import com.transsion.kolun.aidatacenter.exported.data.ShortcutInfoData;
import com.transsion.kolun.assistant.common.components.event.TipsShortcutEvent;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The suggestion algorithms (places, as a PoiAlgorithm, shortcuts, app suggestions, sleep schedule): the kolun
 * back-end or the oxygen one, chosen by serviceRequestType.
 */
public interface AlgorithmInterface extends PoiAlgorithm {
    String serviceRequestType(String serviceName);

    JSONObject getLatestLocation();

    ShortcutInfoData.ShortcutItem getShortcutInfo(TipsShortcutEvent.ShortcutRankInfoData.ShortcutRankInfo shortcutRank);

    AppWidgetInfo getWidgetAppInfo(ArrayList<String> exceptPkgs);

    AppWidgetInfo getWidgetAppInfoByHeadPhone();

    String onCommand(String cmd, String args, Object... extra);

    void registerSleepScheduleListener(String packageName, boolean isLaunch);
}
