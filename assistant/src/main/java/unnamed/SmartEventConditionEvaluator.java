package unnamed;

import android.text.TextUtils;

import java.util.function.Predicate;

public class SmartEventConditionEvaluator {
    /**
     * Evaluates left to right with no precedence, so "1&2|3" is (1 and 2) or 3. Tokens other than
     * digits, "&" or "|" are skipped, so " & " is lost. An input with no digits gives true.
     */
    public static boolean evaluateExpression(String string, Predicate<String> predicate) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        String string2 = null;
        String[] arrstring = string.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        int n = arrstring.length;
        int n2 = 0;
        boolean bl = true;
        while (n2 < n) {
            String string3 = arrstring[n2];
            boolean bl2 = string3.matches("\\d+");
            if (bl2) {
                boolean bl3 = predicate.test(string3);
                boolean bl4 = SmartEventConditionEvaluator.evaluateOperator(string2, bl, bl3);
                bl = bl4;
            } else if ("&".equals(string3) || "|".equals(string3)) {
                string2 = string3;
            }
            ++n2;
        }
        Logger.info("SmartEventConditionEvaluator", "evaluateExpression: expression = \"" + string + "\", conditionMet = " + bl);
        return bl;
    }

    /**
     * The first piece, with brackets stripped, must start with a digit or the result is false.
     * Each later piece is ANDed in whole, and the predicate is skipped once the result is false.
     */
    public static boolean evaluateExpressionWithBrackets(String string, Predicate<String> predicate) {
        Logger.info("SmartEventConditionEvaluator", "evaluateExpressionWithBrackets : conditionExpression = \"" + string + "\"");
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        Boolean bl = null;
        String[] arrstring = string.split("(?<=\\))|(?=\\()|(?<=\\))&|(?<=&)(?=\\()|(?<=\\))\\||(?<=\\|)(?=\\()");
        int n = arrstring.length;
        int n2 = 0;
        while (n2 < n) {
            String string2;
            boolean bl2;
            boolean bl3 = (string2 = arrstring[n2]).contains("(");
            if (bl3 || string2.contains(")")) {
                string2 = string2.replaceAll("[()]", "");
            }
            if (bl == null) {
                bl2 = string2.matches("\\d.*");
                if (bl2) {
                    boolean bl4 = predicate.test(string2);
                    bl = bl4;
                } else break;
            } else {
                bl = bl.booleanValue() && predicate.test(string2);
            }
            ++n2;
        }
        boolean bl8 = Boolean.TRUE.equals(bl);
        return bl8;
    }

    /**
     * An empty operator returns the latter result alone. Any operator other than "&" acts as OR.
     */
    public static boolean evaluateOperator(String string, boolean bl, boolean bl2) {
        boolean bl3;
        if (!TextUtils.isEmpty(string)) {
            bl3 = "&".equals(string) ? bl && bl2 : bl || bl2;
        } else {
            bl3 = bl2;
        }
        Logger.debug("SmartEventConditionEvaluator", "evaluateOperator: prevResult=" + bl + ", operator=" + string + ", latterResult=" + bl2 + " => result=" + bl3);
        return bl3;
    }
}
