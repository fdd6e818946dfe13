package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.joda.time.DateTime;

/**
 * Parses Joda-Time style date/time patterns into formatters and caches the results.
 */
public class DateTimePatterns {

    /**
     * The cache stops accepting new patterns at 500 entries. Patterns beyond that are parsed again
     * on every call.
     */
    public static final ConcurrentHashMap<String, DateFormatter> cache =
            new ConcurrentHashMap<String, DateFormatter>();

    public static final AtomicReferenceArray<DateFormatter> fastCache =
            new AtomicReferenceArray<DateFormatter>(25);

    public static DateFormatter forPattern(String pattern) {
        // Null and empty patterns are rejected before the cache is consulted.
        if (pattern == null || pattern.length() == 0) {
            throw new IllegalArgumentException("Invalid pattern specification");
        }

        DateFormatter offsetFormatter = cache.get(pattern);

        if (offsetFormatter == null) {
            DateFormatterBuilder bld = new DateFormatterBuilder();
            parsePattern(bld, pattern);
            offsetFormatter = bld.toFormatter();

            // The size check and the insert are not one atomic step, so concurrent callers can
            // push the cache slightly past 500.
            if (cache.size() < 500) {
                DateFormatter f = cache.putIfAbsent(pattern, offsetFormatter);

                // Another thread cached this pattern first. Its formatter is returned so every
                // caller shares one instance.
                if (f != null) {
                    offsetFormatter = f;
                }
            }
        }

        return offsetFormatter;
    }

    /**
     * Same as {@link #forPattern(String)}.
     */
    public static DateFormatter forPatternFast(String pattern) {
        return forPattern(pattern);
    }

    /**
     * indexRef is in/out. It gives the start index and returns the index of the last character
     * consumed. A letter token is a run of one letter: "yyyy-MM" from 0 gives "yyyy" and index 3.
     * Any other token starts with a quote marker: from 4 it gives "'-" and index 4.
     */
    public static String parseToken(String pattern, int[] indexRef) {
        StringBuilder buf = new StringBuilder();

        int i = indexRef[0];
        int length = pattern.length();

        char c = pattern.charAt(i);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            // Scan a run of the same character, which indicates a time
            // pattern.
            buf.append(c);

            while (i + 1 < length) {
                char peek = pattern.charAt(i + 1);
                if (peek == c) {
                    buf.append(c);
                    i++;
                } else {
                    break;
                }
            }
        } else {
            // This will identify token as text.
            buf.append('\'');

            boolean inLiteral = false;

            for (; i < length; i++) {
                c = pattern.charAt(i);

                // Quotes switch literal mode, so letters inside quotes stay text. A doubled quote
                // yields one quote: "'o''clock'" gives the token "'o'clock".
                if (c == '\'') {
                    if (i + 1 < length && pattern.charAt(i + 1) == '\'') {
                        // '' is treated as escaped '
                        i++;
                        buf.append(c);
                    } else {
                        inLiteral = !inLiteral;
                    }
                } else if (!inLiteral &&
                        ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                    // Steps back so the letter starts the next token. The caller's loop increment
                    // lands on it.
                    i--;
                    break;
                } else {
                    buf.append(c);
                }
            }
        }

        indexRef[0] = i;
        return buf.toString();
    }

    public static void parsePattern(DateFormatterBuilder bld, String pattern) {
        int length = pattern.length();
        int[] indexRef = new int[1];

        // After each token, i is the last consumed index, and the loop increment moves past it.
        for (int i = 0; i < length; i++) {
            indexRef[0] = i;
            String token = parseToken(pattern, indexRef);
            i = indexRef[0];

            int tokenLen = token.length();
            if (tokenLen == 0) {
                break;
            }
            char c = token.charAt(0);

            switch (c) {
                case 'G': // era designator (text)
                    bld.appendEraText();
                    break;
                case 'C': // century of era (number)
                    bld.appendCenturyOfEra(tokenLen, tokenLen);
                    break;
                case 'x': // weekyear (number)
                case 'y': // year (number)
                case 'Y': // year of era (number)
                    // Two-letter years use a pivot of the current year minus 30. Parsing is
                    // lenient unless a numeric field follows directly, as in "yyMMdd".
                    if (tokenLen == 2) {
                        boolean lenientParse = true;

                        // Peek ahead to see if the next token is a
                        // separator.
                        if (i + 1 < length) {
                            indexRef[0]++;
                            if (isNumericPattern(
                                    parseToken(pattern, indexRef))) {
                                lenientParse = false;
                            }
                            indexRef[0]--;
                        }

                        if (c != 'x') {
                            bld.appendTwoDigitYear(new DateTime().getYear() - 30,
                                    lenientParse);
                        } else {
                            bld.appendTwoDigitWeekyear(new DateTime().getWeekyear() - 30,
                                    lenientParse);
                        }
                    } else {
                        // Peek ahead to calculate maxInt.
                        int maxInt = 9;
                        if (i + 1 < length) {
                            indexRef[0]++;
                            if (isNumericPattern(parseToken(pattern, indexRef))) {
                                maxInt = tokenLen;
                            }
                            indexRef[0]--;
                        }
                        switch (c) {
                            case 'y':
                                bld.appendYear(tokenLen, maxInt);
                                break;
                            case 'Y':
                                bld.appendYearOfEra(tokenLen, maxInt);
                                break;
                            case 'x':
                                bld.appendWeekyear(tokenLen, maxInt);
                                break;
                        }
                    }
                    break;
                case 'M': // month of year (text and number)
                    // "M" and "MM" are numeric, "MMM" is short text and "MMMM" or longer is full
                    // text.
                    if (tokenLen >= 3) {
                        if (tokenLen >= 4) {
                            bld.appendMonthOfYearText();
                        } else {
                            bld.appendMonthOfYearShortText();
                        }
                    } else {
                        bld.appendMonthOfYear(tokenLen);
                    }
                    break;
                case 'd': // day of month (number)
                    bld.appendDayOfMonth(tokenLen);
                    break;
                case 'h': // hour of day (number, 1..12)
                    bld.appendClockhourOfHalfday(tokenLen);
                    break;
                case 'H': // hour of day (number, 0..23)
                    bld.appendHourOfDay(tokenLen);
                    break;
                case 'k': // hour of day (1..24)
                    bld.appendClockhourOfDay(tokenLen);
                    break;
                case 'K': // hour of day (0..11)
                    bld.appendHourOfHalfday(tokenLen);
                    break;
                case 'm': // minute of hour (number)
                    bld.appendMinuteOfHour(tokenLen);
                    break;
                case 's': // second of minute (number)
                    bld.appendSecondOfMinute(tokenLen);
                    break;
                case 'S': // fraction of second (number)
                    bld.appendFractionOfSecond(tokenLen, tokenLen);
                    break;
                case 'E': // day of week (text)
                    if (tokenLen >= 4) {
                        bld.appendDayOfWeekText();
                    } else {
                        bld.appendDayOfWeekShortText();
                    }
                    break;
                case 'e': // day of week (number)
                    bld.appendDayOfWeek(tokenLen);
                    break;
                case 'D': // day of year (number)
                    bld.appendDayOfYear(tokenLen);
                    break;

                case 'a': // am/pm marker (text)
                    bld.appendHalfdayOfDayText();
                    break;
                case 'w': // week of year (number)
                    bld.appendWeekOfWeekyear(tokenLen);
                    break;
                case 'z': // time zone (text)
                    if (tokenLen >= 4) {
                        bld.appendTimeZoneName();
                    } else {
                        bld.appendTimeZoneShortName(null);
                    }
                    break;
                case 'Z': // time zone offset
                    // "Z" and "ZZ" differ only in the boolean flag. Three or more letters append
                    // the zone id instead.
                    if (tokenLen == 1) {
                        bld.appendTimeZoneOffset(null, "Z", false, 2, 2);
                    } else if (tokenLen == 2) {
                        bld.appendTimeZoneOffset(null, "Z", true, 2, 2);
                    } else {
                        bld.appendTimeZoneId();
                    }
                    break;
                case '\'': // literal text
                    // Drops the quote marker that parseToken prepends to literal tokens.
                    String sub = token.substring(1);
                    if (sub.length() == 1) {
                        bld.appendLiteralChar(sub.charAt(0));
                    } else {
                        // Create copy of sub.
                        bld.appendLiteralText(new String(sub));
                    }
                    break;
                // Letters without a case here throw, including 'c', 'F' and 'W', even though
                // isNumericPattern counts them as numeric.
                default:
                    throw new IllegalArgumentException(
                            "Illegal pattern component: " + token);
            }
        }
    }

    /**
     * Only decides how strictly a preceding year field is parsed. Literal tokens start with a
     * quote and are never numeric.
     */
    public static boolean isNumericPattern(String token) {
        int len = token.length();

        if (len > 0) {
            char c = token.charAt(0);
            switch (c) {
                case 'c': // century (number)
                case 'C': // century of era (number)
                case 'x': // weekyear (number)
                case 'y': // year (number)
                case 'Y': // year of era (number)
                case 'd': // day of month (number)
                case 'h': // hour of day (number, 1..12)
                case 'H': // hour of day (number, 0..23)
                case 'm': // minute of hour (number)
                case 's': // second of minute (number)
                case 'S': // fraction of second (number)
                case 'e': // day of week (number)
                case 'D': // day of year (number)
                case 'F': // day of week in month (number)
                case 'w': // week of year (number)
                case 'W': // week of month (number)
                case 'k': // hour of day (1..24)
                case 'K': // hour of day (0..11)
                    return true;
                case 'M': // month of year (text and number)
                    if (len <= 2) {
                        return true;
                    } else {
                        return false;
                    }
            }
        }

        return false;
    }

}
