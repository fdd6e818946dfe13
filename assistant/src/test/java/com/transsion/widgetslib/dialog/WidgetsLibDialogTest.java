/*
 * Exercises the library's dialogs inside a plain Robolectric activity: PromptDialog built from its
 * Builder, OSDateTimePickerDialog wrapping a PromptDialog, and OSLoadingDialog. After each show or
 * click the main looper is idled so posted work runs before the assertions.
 */
package com.transsion.widgetslib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.widgetslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsLibDialogTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void promptDialogShowsItsTextAndButtonsAndRunsTheClickedOne() {
        List<Integer> clicks = new ArrayList<>();
        PromptDialog dialog = new PromptDialog.Builder(activity)
                .setTitle("Title")
                .setMessage("Message")
                .setNegativeButton("Cancel", (d, which) -> clicks.add(which))
                .setPositiveButton("Accept", (d, which) -> clicks.add(which))
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Accept", positive.getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // No neutral button was set, so that button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        // The click handler records which button was pressed, and the positive click must also
        // dismiss the dialog.
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateTimePickerDialogReturnsThePickedDateKeptInsideItsMonth() {
        int[] picked = new int[3];
        // Starts on 31 January 2024, a day that February does not have.
        OSDateTimePickerDialog pickerDialog = new OSDateTimePickerDialog(activity, 2024, Calendar.JANUARY, 31);
        pickerDialog.setFormat("yyyy-MM-dd");
        pickerDialog.setOnDateTimeSetListener((picker, calendar, year, month, day, hour, minute, amPm) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        });
        PromptDialog dialog = pickerDialog.create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Moving 31 January to February keeps the day inside February (2024 is a leap year).
        pickerDialog.getDateTimePicker().updateDate(2024, Calendar.FEBRUARY, 31);
        // The positive button hands the picker's current values to the listener and then closes
        // the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2024, picked[0]);
        assertEquals(Calendar.FEBRUARY, picked[1]);
        // 31 February 2024 is clamped to the 29th because 2024 is a leap year.
        assertEquals(29, picked[2]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateTimePickerDialogTitleFollowsThePickerWithoutAChangeListener() {
        // No listener is set here, so the title can only follow the picker through the dialog's
        // own handling.
        OSDateTimePickerDialog pickerDialog = new OSDateTimePickerDialog(activity, 2024, Calendar.JANUARY, 31);
        pickerDialog.setFormat("yyyy-MM-dd");
        PromptDialog dialog = pickerDialog.create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        pickerDialog.getDateTimePicker().updateDate(2024, Calendar.MARCH, 5);
        shadowOf(Looper.getMainLooper()).idle();

        // The expected title is the picker's own calendar formatted with date, year and weekday,
        // so it follows the device locale.
        String expected = DateUtils.formatDateTime(activity,
                pickerDialog.getDateTimePicker().getCalendar().getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void loadingDialogShowsItsMessage() {
        // The builder's show both creates and displays the dialog and returns it.
        OSLoadingDialog loading = new OSLoadingDialog.Builder(activity).setMessage("Loading…").show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = loading.findViewById(R.id.messageTv);
        assertEquals("Loading…", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
