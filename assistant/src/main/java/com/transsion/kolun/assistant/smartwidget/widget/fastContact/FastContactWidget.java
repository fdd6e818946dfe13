/*
 * Pops up a quick-action widget for a phone number that is not saved in the contacts. A
 * PhoneNameChangedEvent sets the number and both display fields; if the number is non-null and no
 * contact number matches it, the popup time is recorded and the widget moves to the top, otherwise
 * it hides. widgetRender picks the 2x2 or 4x2 render by size. A click logs tracking, hides the
 * widget 800 ms later on the work handler, and clears one display number, so shouldDisplay turns
 * false until the next event.
 */
package com.transsion.kolun.assistant.smartwidget.widget.fastContact;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PhoneNameChangedEvent;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IAODWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IOutWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

/**
 * Shown when a phone number arrives that is not in the contacts, offering quick actions on it.
 */
public class FastContactWidget extends BaseWidget {
    private static final String TAG = "FastContactWidget";
    private final Context mContext;
    /**
     * 599 * 1000 + 500 = 599500 ms, just under ten minutes before auto-hide.
     */
    private static final Long DISAPPEAR_INTERVAL_TIME = 599 * 1000 + 500L;

    /**
     * Static, so every instance shares the last popup time; it is set each time a new unknown
     * number moves the widget to the top.
     */
    private static Long mDisplayTime;  //记录直接弹出的时间
    public String mTelNumber = null;
    /**
     * Both display fields are set to the same number on each event, and each click clears one of
     * them.
     */
    public String displayNumber2x2 = null;
    public String displayNumber4x2 = null;

    private final BaseWidgetRender mWidgetRender2x2;

    private final BaseWidgetRender mWidgetRender4x2;

    private final Handler mHandler;

    public FastContactWidget(Context context, Handler handler) {
        super(context, 19, 120000L);
        Logger.debug(TAG, "FastContactWidget");
        this.mContext = context;
        this.mHandler = handler;
        // Auto-hide uses DISAPPEAR_INTERVAL_TIME, 599500 ms.
        setAutoDisappear(DISAPPEAR_INTERVAL_TIME);
        mWidgetRender2x2 = new FastContactWidget2x2Render(context);
        mWidgetRender4x2 = new FastContactWidget4x2Render(context);
    }


    /**
     * Runs one contacts query, then one phone query per contact, so its cost grows with the size
     * of the address book. It returns false when the first query throws or when no contact has any
     * number.
     */
    @SuppressLint("Range")
    private boolean isExistContacts(String telNumber) {
        List<String> contactTel = new ArrayList<>();
        ContentResolver contentResolver = this.mContext.getContentResolver();
        Cursor contactCursor;
        try {
            //get all the contacts information
            contactCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            Logger.error(TAG, "isExistContacts Exception: " + e.getMessage());
            return false;
        }

        // Each contact ID is used to fetch every phone number stored under that contact.
        while (contactCursor.moveToNext()) {
            String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            String tel = null;

            //通过contactId查询对应的Cursor
            Cursor phonesCursor = this.mContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"=?",new String[]{contactId},null);
            while (phonesCursor.moveToNext()) {
                tel = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                //取值后存入ArrayList
                if (null != tel) {
                    // Spaces are removed before storing, so "+1 555 0100" is kept as "+15550100";
                    // null numbers are skipped.
                    contactTel.add(tel.replace(" ",""));
                }
            }
            // The per-contact cursor is closed inside the loop, so only one phone cursor is open
            // at a time.
            phonesCursor.close();  //关闭资源
        }
        contactCursor.close();
        // With no stored numbers, the number counts as unknown without any comparison.
        if (contactTel.size() == 0) {
            return false;
        }
        // The logged number has spaces removed, but the comparison below uses telNumber exactly as
        // it arrived.
        Logger.info(TAG, "Already exists in the address book: " + contactTel + "\n" + "mTelNumber: " + telNumber.replace(" ",""));
        // Numbers are compared as phone numbers, so separators and a country prefix are tolerated.
        for (String contact : contactTel) {
            if (PhoneNumberUtils.compare(contact, telNumber)) {
                // The first match ends the search.
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isEnable() {
        return mIsEnable && WidgetMMKV.readBoolean("appwidget-key-fast_contact",true);
    }


    /**
     * A click clears one of the two display numbers, so after any click the widget stops asking to
     * be shown until the next number event sets both again.
     */
    @Override
    public boolean shouldDisplay() {
        return (displayNumber2x2 != null && displayNumber4x2 != null);
    }


    private void setStartCallerTracking(Bundle bundle, String positionType) {
        // positionType names the tapped region: "whole", "Hot-zone-end" or "Hot-zone-start".
        TrackerManager.getInstance().getTracker(AppSettingsTrackEvent.class)
                .trackWidgetClick(WidgetTypes.getWidgetName(mWidgetType), mWidgetType, positionType, bundle);
    }


    @Override
    public void onOperationHandle(String operationType, Bundle bundle) {
        super.onOperationHandle(operationType, bundle);
        // Each click hides the widget 800 ms later on the work handler and clears the number of
        // the size that was tapped.
        if (operationType.equals("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK")) {
            // disappear is posted 800 ms later on the work handler passed to the constructor, not
            // run at once.
            mHandler.postDelayed(this::disappear, 800);
            setStartCallerTracking(bundle, "whole");
            // Clearing only the 2x2 number is still enough to make shouldDisplay false.
            displayNumber2x2 = null;
        } else if (operationType.equals("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_TEL_CLICK")) {
            mHandler.postDelayed(this::disappear, 800);
            setStartCallerTracking(bundle, "Hot-zone-end");
            // The 4x2 number is cleared for both the call tap and the 4x2 message tap.
            displayNumber4x2 = null;
        } else if (operationType.equals("com.transsion.kolun.assistant.smartwidget.ACTION_FASTCONTACT_WIDGET_MSG_CLICK_4x2")) {
            mHandler.postDelayed(this::disappear, 800);
            setStartCallerTracking(bundle, "Hot-zone-start");
            displayNumber4x2 = null;
        }
    }

    @Override
    public void onEventHandle(EventBus.Event event) {
        super.onEventHandle(event);
        Logger.debug(TAG, "onEventHandle event = " + event);
        // A null number or one already saved in the contacts hides the widget; any other number
        // records the popup time and moves the widget to the top.
        if (event instanceof PhoneNameChangedEvent) {
            String telNumber = ((PhoneNameChangedEvent) event).getPhoneName();
            // All three number fields are overwritten before the check, even when the number is
            // null or already a contact.
            mTelNumber = telNumber;
            displayNumber2x2 = telNumber;
            displayNumber4x2 = telNumber;
            // The null check comes first, so isExistContacts never receives null. A number that
            // matches a contact falls through to disappear.
            if (telNumber != null && !isExistContacts(telNumber)) {
                mDisplayTime = System.currentTimeMillis();
                Logger.debug(TAG, "mDisplayTime: " + mDisplayTime);
                displayTop();
            }else {
                // Also runs when the event carries a null number, which hides a widget shown for
                // an earlier number.
                disappear();
            }
        }
    }

    @Override
    public IWidgetRender<? extends BaseWidget> widgetRender(int sizeType) {
        // sizeType 1 uses the 4x2 render; every other value falls back to 2x2.
        if (sizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            return mWidgetRender4x2;
        } else {
            return mWidgetRender2x2;
        }
    }

    @Override
    public IAODWidgetRender<? extends BaseWidget> aodWidgetRender() {
        // No always-on-display render exists for this widget.
        return null;
    }

    @Override
    public IOutWidgetRender<? extends BaseWidget> outWidgetRender() {
        // No outer render exists for this widget either.
        return null;
    }
}
