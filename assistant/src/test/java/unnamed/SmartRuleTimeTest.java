/*
 * Drives a TimeRulerHelper through a RulerCallback whose only working part records each
 * onSmartEventAction call as "trigger=isMatch" in shown. The test asserts that adding triggers
 * reports only the one whose window holds the current time, and that checkAllListeners then
 * reports every trigger, matching or not.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.transsion.kolun.cardtemplate.bean.base.CloudCardId;
import com.transsion.kolun.cardtemplate.subscription.SubInfoTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmartRuleTimeTest {
    /**
     * Holds one "trigger=isMatch" string per onSmartEventAction call, in call order.
     */
    private final List<String> shown = new ArrayList<>();

    private final RulerCallback host = new RulerCallback() {
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void dismissSmartCard(String trigger) {
        }

        public CloudCardId getCloudCardId(String trigger) {
            return null;
        }

        public void onSmartEventAction(String trigger, boolean isMatch) {
            shown.add(trigger + "=" + isMatch);
        }

        public boolean isSmartEventStateMatch(String trigger, boolean isMatch) {
            return false;
        }

        public Map<Long, String> getCardTitles(int cardType, Map<Long, String> cardIds) {
            return cardIds;
        }
    };

    /**
     * The day times span the whole day, so only the start and end dates decide whether now falls
     * inside the window.
     */
    private static SubInfoTime window(long startDate, long endDate) {
        SubInfoTime time = new SubInfoTime();
        time.setStartDate(startDate);
        time.setEndDate(endDate);
        time.setStartDayTime("00_00_00");
        time.setEndDayTime("23_59_59");
        return time;
    }

    @Test
    public void timeRuleShowsCardInsideItsWindowAndHidesItAfter() {
        TimeRulerHelper ruler = new TimeRulerHelper(host);
        long now = System.currentTimeMillis();
        // "today" runs from one minute ago to one hour ahead, so it matches; "past" ran from two
        // hours ago to one hour ago, so it does not.
        ruler.addTrigger("today", window(now - 60_000L, now + 3_600_000L));
        ruler.addTrigger("past", window(now - 7_200_000L, now - 3_600_000L));
        // At add time only the matching trigger produced a call; "past" produced none.
        assertEquals(List.of("today=true"), shown);

        shown.clear();
        ruler.checkAllListeners();
        // Both results are checked with contains, so the order in which checkAllListeners reports
        // them is not fixed by this test.
        assertEquals(2, shown.size());
        assertEquals(true, shown.contains("past=false"));
        assertEquals(true, shown.contains("today=true"));
    }
}
