/*
 * Reads the bundled XML resource of default festivals and turns each item element into a
 * FestivalDataBean. One pass over the pull-parser events tracks two things: the country from the
 * most recent country tag, and the bean being built. The name, date, category and rule tags fill
 * that bean through nextText. A closing item tag stamps the country on the bean and appends it.
 * Any exception stops parsing, and the beans gathered so far are still returned.
 */
package com.transsion.kolun.assistant.card.timereminder.festival;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.transsion.kolun.assistant.card.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultFestivalInsertHelper {
    private static final String TAG = "DefaultFestivalInsertHelper";

    public static List<FestivalDataBean> parserXml(Context context) {
        List<FestivalDataBean> list = new ArrayList<>();
        // The try-with-resources block closes the parser on normal exit and after an exception.
        try(XmlResourceParser resourceParser = context.getResources().getXml(R.xml.default_featival_time_reminder)){
            int eventType = resourceParser.getEventType();
            FestivalDataBean festivalDataBean = null;
            String country = null;
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        if ("country".equals(resourceParser.getName())) {
                            // The country is read from the first attribute by position, not by
                            // name, and applies to every item that follows until the next country
                            // tag.
                            country = resourceParser.getAttributeValue(0);
                        } else if ("item".equals(resourceParser.getName())) {
                            festivalDataBean = new FestivalDataBean();
                        } else if (festivalDataBean != null && "name".equals(resourceParser.getName())) {
                            festivalDataBean.setFestivalResourceName(resourceParser.nextText());
                        } else if (festivalDataBean != null && "date".equals(resourceParser.getName())) {
                            festivalDataBean.setDate(resourceParser.nextText());
                        } else if (festivalDataBean != null && "category".equals(resourceParser.getName())) {
                            festivalDataBean.setCategory(resourceParser.nextText());
                        } else if (festivalDataBean != null && "rule".equals(resourceParser.getName())) {
                            festivalDataBean.setMentionRule(resourceParser.nextText());
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        if (festivalDataBean != null && "item".equals(resourceParser.getName())) {
                            festivalDataBean.setCountry(country);
                            list.add(festivalDataBean);
                            // Resetting to null stops later stray name or date tags from changing
                            // a bean that is already in the list.
                            festivalDataBean = null;
                        }
                        break;
                }
                eventType = resourceParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is empty, not null, when the resource has no items or parsing fails at once.
        return list;
    }
}
