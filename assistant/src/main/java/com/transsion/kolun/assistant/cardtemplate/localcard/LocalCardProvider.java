/*
 * Content provider that lets other apps push local-card updates through update() on two URI shapes
 * that end in a card id. When the cloud platform switch in TemplateController is on, update()
 * routes local_card/<id> to updateCardContent and local_card/control/<id> to updateCardControl.
 * updateCardContent forwards card data, layout and language tag to TemplateController.
 * updateCardControl posts a LocalCardStatusChangedEvent on the bus. Both paths go through
 * matchCardId, which requires the card_id value to equal the id at the end of the URI. The other
 * provider operations return fixed values without reading or writing data.
 */
package com.transsion.kolun.assistant.cardtemplate.localcard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.common.components.event.LocalCardStatusChangedEvent;

import java.util.Locale;

import unnamed.Logger;

public class LocalCardProvider extends ContentProvider {
    private static final String TAG = "LocalCardTAG";
    private static final int CARD_BIND_RESULT_CODE = 1;
    private static final int CARD_CONTROL_RESULT_CODE = 2;

    /**
     * '#' matches a numeric segment, so local_card/42 gives CARD_BIND_RESULT_CODE,
     * local_card/control/42 gives CARD_CONTROL_RESULT_CODE, and any other URI gives NO_MATCH (-1).
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.transsion.kolun.assistant.localcard.provider", "local_card/#", CARD_BIND_RESULT_CODE);
        uriMatcher.addURI("com.transsion.kolun.assistant.localcard.provider", "local_card/control/#", CARD_CONTROL_RESULT_CODE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // With the switch off, or a URI that matches neither pattern, the call falls through and
        // reports 0 rows updated.
        if (TemplateController.isCloudPlatformSwitchActive()) {
            try {
                switch (uriMatcher.match(uri)) {
                    case CARD_BIND_RESULT_CODE:
                        return updateCardContent(uri, values);
                    case CARD_CONTROL_RESULT_CODE:
                        return updateCardControl(uri, values);
                }
            } catch (Exception ex) {
                // An exception from parsing or forwarding is logged and turned into a 0 result
                // instead of being thrown back to the calling app.
                Logger.error(TAG, "provider execute update Exception: " + ex);
            }
        }

        return 0;
    }

    public final int updateCardContent(Uri uri, ContentValues contentValues) {
        if (null == contentValues) {
            Logger.debug(TAG, "Card Content Update Failed : content Values NULL");

            return 0;
        }

        // parseId reads the last path segment, which the matcher has already required to be
        // numeric.
        long cardId = ContentUris.parseId(uri);
        Logger.debug(TAG, "Card Content Update => " + cardId);

        // A null result means card_id is missing or differs from the URI id; for example, URI
        // local_card/7 with card_id 8 returns 0.
        Long cid = matchCardId(cardId, contentValues);
        if (cid != null) {
            String cardData = contentValues.getAsString("card_data");
            String layoutCode = contentValues.getAsString("card_layout");
            String lang = contentValues.getAsString("language_tag");
            // An update is applied only when language_tag equals the device's current default
            // language code. For example, tag "en" on an English device is forwarded, while "fr"
            // or a missing tag returns 0 with no notification.
            String language = Locale.getDefault().getLanguage();

            if (lang != null && lang.equals(language)) {
                TemplateController.getInstance().notifyLocalCardContentUpdated(cid, cardData, layoutCode, lang);
                Logger.debug(TAG, "From Provider - > LocalCardDataUpdated in language : " + lang + "; card :" + cid);

                return 1;
            }
        }

        return 0;
    }

    public final int updateCardControl(Uri uri, ContentValues values) {
        if (null == values) {
            Logger.debug(TAG, "Card Content Update Failed : content Values NULL");
            return 0;
        }

        long cardId = ContentUris.parseId(uri);
        Logger.debug(TAG, "Control Card => " + cardId);

        Long cid = matchCardId(cardId, values);
        // getAsBoolean gives null when the key is absent or can't be converted, and in that case
        // no event is sent.
        Boolean invisible = values.getAsBoolean("is_card_invisible");

        if (cid != null && invisible != null) {
            TemplateController.getInstance().sendBusEvent(TAG,
                    new LocalCardStatusChangedEvent(cid, invisible));
            Logger.debug(TAG, "From Provider - > onControlUpdated => " + cid + "; invisible :" + invisible);

            return 1;
        }

        return 0;
    }

    /**
     * The comparison unboxes cid, so ids of any size compare by value. Null is returned both for a
     * missing card_id and for a mismatch.
     */
    public final Long matchCardId(long cardId, ContentValues values) {
        Long cid = values.getAsLong("card_id");
        if (cid != null && cid == cardId) {
            return cid;
        }

        return null;
    }
}
