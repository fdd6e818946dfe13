/*
 * Tests the time-reminder card (id 12), its editor and its list screen, all checked through the
 * data list of the TimeReminderController singleton. timeReminderCard gets the card and idles
 * until the singleton has days loaded, texts flattens a rendered view into its strings, and titles
 * reads the loaded titles. The tests cover the country's festivals on the card, the common
 * fallback for a country with none, and saving through DayEditActivity and reading back after a
 * restart. They also cover deleting from ShowAllDaysActivity and the day count across a clock
 * change.
 */
package com.transsion.kolun.assistant.card.timereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardOperateService;
import com.transsion.kolun.assistant.card.CardsTestSupport;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.widgetslib.widget.FootOperationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.CalendarUtils;
import unnamed.TimeReminderItem;

/**
 * The time-reminder card (id 12) from the card controller, and its two screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTimeReminderTest {

    /**
     * Walks the view tree depth first and collects each TextView's text in child order. Views that
     * are neither a TextView nor a ViewGroup add nothing. Because TextView is checked first,
     * subclasses such as EditText and Button are counted as text and are not descended into.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /**
     * Gets card 12, then runs the main looper up to ten times until the singleton's data list is
     * filled. The card is returned even if the list stays empty.
     */
    private static Card timeReminderCard(CardController controller) throws Exception {
        Card card = controller.getCard(12);
        for (int i = 0; i < 10 && TimeReminderController.getInstance().getDataList().isEmpty(); i++) {
            CardsTestSupport.idle();
        }
        return card;
    }

    /**
     * Reads from the singleton, so it reflects whatever the most recently started controller
     * loaded.
     */
    private static List<String> titles() {
        List<String> result = new ArrayList<>();
        for (TimeReminderItem item : TimeReminderController.getInstance().getDataList()) {
            result.add(item.getTitle());
        }
        return result;
    }

    @Test
    public void cardShowsTheCountryFestivalsAndItsButtonOpensTheEditor() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardController controller = CardsTestSupport.startController(app);

        Card card = timeReminderCard(controller);
        KolunCard kolunCard = card.getKolunCard(CardController.getClientController().getHost());
        View view = kolunCard.views.get(0).remoteViews.apply(app, new FrameLayout(app));
        List<String> shown = texts(view);
        // On a "ke" device, Jamhuri Day must show and the common New Year must not.
        assertTrue(shown.toString(), shown.contains("Jamhuri Day"));
        assertFalse(shown.toString(), shown.contains("New Year"));
        // the date shown is the 12 December the count is for: next year's once this year's has passed
        Calendar counted = Calendar.getInstance();
        if (counted.get(Calendar.MONTH) == Calendar.DECEMBER && counted.get(Calendar.DAY_OF_MONTH) > 12) {
            counted.add(Calendar.YEAR, 1);
        }
        // For example, run on 20 December 2025, counted moves to 2026 and becomes 12 December
        // 2026, while on 12 December itself the year stays. set changes only the date and keeps
        // the current time of day, which FORMAT_SHOW_YEAR does not print.
        counted.set(counted.get(Calendar.YEAR), Calendar.DECEMBER, 12);
        String date = DateUtils.formatDateTime(app, counted.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR);
        assertTrue(shown + " has " + date, shown.contains(date));

        Intent button = CardOperator.create(12).createIntent(CardController.getClientController().getHost(), 17,
                null, null, CardOperateService.class);
        Robolectric.buildService(CardOperateService.class, button).create().startCommand(0, 1);
        CardsTestSupport.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The card button must lead to DayEditActivity.
        assertEquals(DayEditActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aCountryWithoutItsOwnFestivalsGetsTheCommonOnes() throws Exception {
        Application app = CardsTestSupport.device("us");
        CardController controller = CardsTestSupport.startController(app);

        Card card = timeReminderCard(controller);
        View view = card.getKolunCard(CardController.getClientController().getHost()).views.get(0)
                .remoteViews.apply(app, new FrameLayout(app));
        // On "us" the common list applies, so New Year must show.
        assertTrue(texts(view).toString(), texts(view).contains("New Year"));
    }

    @Test
    public void dayEditSavesANewReminder() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.startController(app);

        DayEditActivity activity = Robolectric.buildActivity(DayEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.day_edit_text)).setText("Exam day");
        activity.findViewById(R.id.save_button).performClick();
        CardsTestSupport.idle();

        assertTrue(titles().toString(), titles().contains("Exam day"));
        assertTrue(activity.isFinishing());

        // the card reloads its days from the database on the next start: the saved day is read back
        timeReminderCard(CardsTestSupport.startController(app));
        assertTrue(titles().toString(), titles().contains("Exam day"));
    }

    @Test
    public void showAllListsTheRemindersAndDeletesTheCheckedOne() throws Exception {
        Application app = CardsTestSupport.device("ke");
        CardsTestSupport.startController(app);
        // Inserts a one-off reminder dated 2027-01-20 straight through the controller rather than
        // the editor.
        TimeReminderController.getInstance().insertData(new TimeReminderItem("Exam day", "2027-01-20", "2027-01-20",
                TimeReminderData.DayMentionRule.REPEAT_RULE_NONE, ""));
        CardsTestSupport.idle();

        ShowAllDaysActivity activity = Robolectric.buildActivity(ShowAllDaysActivity.class).setup().get();
        CardsTestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.show_all_recyclerView);
        // Robolectric does not lay views out by itself, so the list is measured and laid out by
        // hand at 1080 by 4000 to create its child rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        int position = -1;
        // Keeps the last child whose texts include the title; position stays -1 if the reminder is
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Exam day")) {
                position = i;
            }
        }
        assertTrue("Exam day listed", position >= 0);

        // A long press on the row selects it, the first item of the foot bar asks for deletion,
        // and the dialog's positive button confirms it; each step is followed by idle.
        list.getChildAt(position).performLongClick();
        CardsTestSupport.idle();
        ((FootOperationBar) activity.findViewById(R.id.delete_button)).getItem(0).performClick();
        CardsTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        assertNotNull(ShadowDialog.getLatestDialog());
        ((com.transsion.widgetslib.dialog.PromptDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CardsTestSupport.idle();

        assertFalse(titles().toString(), titles().contains("Exam day"));
    }

    @Test
    public void aDayPastTheSpringClockChangeIsCountedInWholeDays() throws Exception {
        // The default zone is saved here and restored in finally, because the override below
        // applies to the whole JVM.
        TimeZone zone = TimeZone.getDefault();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar autumn = (Calendar) tomorrow.clone();
        autumn.add(Calendar.MONTH, 6);
        // the clocks go forward an hour at 02:00 tomorrow
        TimeZone.setDefault(new SimpleTimeZone(0, "Spring", tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH), 0, 7200000, autumn.get(Calendar.MONTH),
                autumn.get(Calendar.DAY_OF_MONTH), 0, 7200000));
        try {
            CardsTestSupport.startController(CardsTestSupport.device("ke"));
            Calendar day = Calendar.getInstance();
            // Three calendar days ahead lies past the change, so 71 hours rather than 72 separate
            // today's midnight from that day's midnight, and the item must still count 3 days.
            day.add(Calendar.DAY_OF_MONTH, 3);
            String date = CalendarUtils.formatDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                    day.get(Calendar.DAY_OF_MONTH));
            TimeReminderItem exam = new TimeReminderItem("Exam day", date, date,
                    TimeReminderData.DayMentionRule.REPEAT_RULE_NONE, "");
            // The distance is read from the same item object after insertion and idle.
            TimeReminderController.getInstance().insertData(exam);
            CardsTestSupport.idle();

            assertEquals(3, exam.getDistanceDays());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
