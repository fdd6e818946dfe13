/*
 * Scans text with the platform's mail, web-address and phone patterns and with its own date and
 * street patterns. It fills an OCRAnalysisData with the matches, the text split into segments, and
 * a flag saying whether anything besides segments was found. analyze runs this on one background
 * thread and hands the result and the original text to the callback on that thread.
 */
package unnamed;

import android.util.Patterns;

import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRDate;
import com.transsion.kolun.assistant.smartrecognize.bean.OCREntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the links, phone numbers, mail addresses, places and dates in a recognized text, off the
 * main thread, and answers with the request it was given.
 */
public class AnalysisManager {
    private static final String TAG = "AnalysisManager";
    private static final AnalysisManager INSTANCE = new AnalysisManager();
    /**
     * Matches a date with a four-digit year first, or a date with the year last, whose parts are
     * split by -, / or . and which may be followed by a time such as 9:30.
     */
    private static final Pattern DATE = Pattern.compile(
            "\\b(\\d{4}[-/.]\\d{1,2}[-/.]\\d{1,2}|\\d{1,2}[-/.]\\d{1,2}[-/.]\\d{2,4})(\\s+\\d{1,2}:\\d{2})?\\b");
    /**
     * Matches a number of one to five digits, then one to three capitalized words, then a street
     * word such as Road or Ave, with an optional dot.
     */
    private static final Pattern LOCATION = Pattern.compile(
            "\\b\\d{1,5}\\s+(?:[A-Z][a-z]+\\s){1,3}(?:Street|St|Road|Rd|Avenue|Ave|Boulevard|Blvd|Lane|Ln|Drive|Dr)\\b\\.?");
    /**
     * A single thread, so requests are analyzed one at a time in the order given.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AnalysisManager getInstance() {
        return INSTANCE;
    }

    public void analyze(String request, AnalysisCallback callback) {
        executor.execute(() -> {
            OCRAnalysisData data = analyzeText(request);
            Logger.d(TAG, "analyze:data=" + data);
            if (callback != null) {
                callback.onResult(request, data);
            }
        });
    }

    /**
     * flag is true when anything was found.
     */
    public OCRAnalysisData analyzeText(String text) {
        OCRAnalysisData data = new OCRAnalysisData();
        OCREntity entity = new OCREntity();
        // Null text is analyzed as empty, giving empty lists and a false flag.
        String source = text == null ? "" : text;
        List<String> mails = find(Patterns.EMAIL_ADDRESS, source);
        List<String> urls = new ArrayList<>();
        for (String url : find(Patterns.WEB_URL, source)) {
            boolean inMail = false;
            for (String mail : mails) {
                // Drops a web match lying inside a found mail, as the domain part of a mail can
                // be.
                if (mail.contains(url)) {
                    inMail = true;
                    break;
                }
            }
            if (!inMail) {
                urls.add(url);
            }
        }
        List<String> phones = new ArrayList<>();
        for (String phone : find(Patterns.PHONE, source)) {
            // Keeps a phone match only when it has seven or more digits and the whole match is not
            // a date: 123-4567 passes, while 12-345 has five digits and is dropped.
            if (phone.replaceAll("\\D", "").length() >= 7 && !DATE.matcher(phone).matches()) {
                phones.add(phone.trim());
            }
        }
        List<OCRDate> dates = new ArrayList<>();
        for (String date : find(DATE, source)) {
            OCRDate ocrDate = new OCRDate();
            ocrDate.setKey(date);
            ocrDate.setKeyDate(date);
            dates.add(ocrDate);
        }
        List<String> segments = new ArrayList<>();
        // Splits on runs of whitespace and of punctuation other than @ . : /, so mails, links and
        // times stay whole: "call me, at 9:30" gives call, me, at and 9:30.
        for (String segment : source.split("[\\s\\p{Punct}&&[^@.:/]]+")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        entity.setMail(mails);
        entity.setUrl(urls);
        entity.setPhone(phones);
        entity.setLocation(find(LOCATION, source));
        entity.setDate(dates);
        entity.setSegment(segments);
        data.setEntity(entity);
        data.setFlag(!mails.isEmpty() || !urls.isEmpty() || !phones.isEmpty() || !dates.isEmpty()
                || !entity.getLocation().isEmpty());
        return data;
    }

    private static List<String> find(Pattern pattern, String text) {
        List<String> list = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Each match is kept once, in order of first appearance.
            if (!list.contains(matcher.group())) {
                list.add(matcher.group());
            }
        }
        return list;
    }

    public interface AnalysisCallback {
        void onResult(String request, OCRAnalysisData ocrAnalysisData);
    }
}
