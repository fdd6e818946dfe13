/*
 * Evaluates condition strings of numeric ids joined by & and |, asking the caller's predicate
 * whether each id holds. evaluateExpression applies operators strictly left to right, with no
 * precedence.
 */
package unnamed;

import android.text.TextUtils;

import java.util.function.Predicate;

public class SmartEventConditionEvaluator {
    public static boolean evaluateExpression(String expression, Predicate<String> predicate) {
        if (TextUtils.isEmpty(expression)) {
            return false;
        }
        String operator = null;
        // Splits at every digit/non-digit boundary, so "1&2|3" gives 1, &, 2, |, 3 and yields
        // (test(1) && test(2)) || test(3). Every id is tested, because the predicate runs before
        // the operator is applied. Other non-digit tokens are skipped and leave the last operator
        // in place.
        String[] tokens = expression.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        int count = tokens.length;
        int index = 0;
        boolean conditionMet = true;
        while (index < count) {
            String token = tokens[index];
            if (token.matches("\\d+")) {
                conditionMet = SmartEventConditionEvaluator.evaluateOperator(operator, conditionMet, predicate.test(token));
            } else if ("&".equals(token) || "|".equals(token)) {
                operator = token;
            }
            ++index;
        }
        Logger.info("SmartEventConditionEvaluator", "evaluateExpression: expression = \"" + expression + "\", conditionMet = " + conditionMet);
        return conditionMet;
    }

    public static boolean evaluateExpressionWithBrackets(String conditionExpression, Predicate<String> predicate) {
        Logger.info("SmartEventConditionEvaluator", "evaluateExpressionWithBrackets : conditionExpression = \"" + conditionExpression + "\"");
        if (TextUtils.isEmpty(conditionExpression)) {
            return false;
        }
        Boolean result = null;
        // Splits after each ) and before each (, so "(1)(2)" gives (1) and (2), which are stripped
        // to 1 and 2 and read as test(1) && test(2). A first piece that does not start with a
        // digit stops the loop and gives false. Once the result is false, later pieces are not
        // tested.
        String[] pieces = conditionExpression.split("(?<=\\))|(?=\\()|(?<=\\))&|(?<=&)(?=\\()|(?<=\\))\\||(?<=\\|)(?=\\()");
        int count = pieces.length;
        int index = 0;
        while (index < count) {
            String piece = pieces[index];
            if (piece.contains("(") || piece.contains(")")) {
                piece = piece.replaceAll("[()]", "");
            }
            if (result == null) {
                if (piece.matches("\\d.*")) {
                    result = predicate.test(piece);
                } else break;
            } else {
                result = result.booleanValue() && predicate.test(piece);
            }
            ++index;
        }
        return Boolean.TRUE.equals(result);
    }

    public static boolean evaluateOperator(String operator, boolean prevResult, boolean latterResult) {
        boolean result;
        // With no operator yet, the first operand stands alone; "&" gives AND and any other
        // operator gives OR.
        if (!TextUtils.isEmpty(operator)) {
            result = "&".equals(operator) ? prevResult && latterResult : prevResult || latterResult;
        } else {
            result = latterResult;
        }
        Logger.debug("SmartEventConditionEvaluator", "evaluateOperator: prevResult=" + prevResult + ", operator=" + operator + ", latterResult=" + latterResult + " => result=" + result);
        return result;
    }
}
