/*
 * Builds suggestion cards from an OCR analysis. buildCardList walks the entity's URLs, phones,
 * mails, locations and dates in that order and wraps each in a Card carrying a type, a second
 * number that falls from 5 to 1 across those kinds, and an intent that opens it. add drops
 * duplicates and numbers the rest. getLinkColor stands apart and only reads a color resource.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.Card;
import com.transsion.kolun.assistant.smartrecognize.bean.DateCard;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRDate;
import com.transsion.kolun.assistant.smartrecognize.bean.OCREntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an analysis into suggestion cards, one per link, phone number, mail address, place and
 * date, each with the intent that opens it. Cards are numbered in the order they were built.
 */
public final class CardUtils {
    public static final int TYPE_URL = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_MAIL = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_DATE = 5;

    private CardUtils() {
    }

    /**
     * Null when there is no analysis.
     */
    public static ArrayList<Card> buildCardList(OCRAnalysisData data, String request) {
        if (data == null || data.getEntity() == null) {
            return null;
        }
        OCREntity entity = data.getEntity();
        ArrayList<Card> cards = new ArrayList<>();
        for (String url : nonNull(entity.getUrl())) {
            String address = url.contains("://") ? url : "http://" + url;
            add(cards, new Card(TYPE_URL, 5, url, new Intent(Intent.ACTION_VIEW, Uri.parse(address)), 0));
        }
        for (String phone : nonNull(entity.getPhone())) {
            add(cards, new Card(TYPE_PHONE, 4, phone, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), 0));
        }
        for (String mail : nonNull(entity.getMail())) {
            add(cards, new Card(TYPE_MAIL, 3, mail, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)), 0));
        }
        for (String location : nonNull(entity.getLocation())) {
            // Uri.encode escapes spaces and other characters of the place so it fits the q
            // parameter of the geo query.
            add(cards, new Card(TYPE_LOCATION, 2, location,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(location))), 0));
        }
        if (entity.getDate() != null) {
            for (OCRDate date : entity.getDate()) {
                // Opens the calendar's insert screen with the request text as event title and the
                // date's keyDate as description, while the card itself shows the date's key.
                Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
                intent.putExtra(CalendarContract.Events.TITLE, request);
                intent.putExtra(CalendarContract.Events.DESCRIPTION, date.getKeyDate());
                add(cards, new DateCard(TYPE_DATE, 1, date.getKey(), intent, 0));
            }
        }
        return cards;
    }

    public static int getLinkColor(Context context) {
        return context.getColor(R.color.ocr_link_color);
    }

    private static void add(ArrayList<Card> cards, Card card) {
        // contains goes through Card.equals, so a repeated card is skipped without using an index
        // and the indexes stay gapless: phones a, a, b give cards 0 and 1.
        if (!cards.contains(card)) {
            card.setIndex(cards.size());
            cards.add(card);
        }
    }

    private static List<String> nonNull(List<String> list) {
        // A missing list counts as empty, so the loops above need no null check.
        return list == null ? new ArrayList<>() : list;
    }
}
