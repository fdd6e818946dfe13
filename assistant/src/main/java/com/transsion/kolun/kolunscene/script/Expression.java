/*
 * Parses a boolean formula of operand strings joined by &&, || and brackets into reverse Polish
 * order, and offers static helpers that compare operand values. The constructors normalise the
 * text. covertToRpnExpression builds the RPN queue lazily, using RpnTokenizer to split tokens and
 * a stack to order operators so that && binds tighter than ||. validRpnExpression checks the
 * queue's shape and asks the subclass, through isValidLowestLevelExpression, whether each operand
 * is acceptable. Event uses registerStaticKeyValue to build its code-to-name tables.
 */
package com.transsion.kolun.kolunscene.script;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import unnamed.DebugConfig;
import unnamed.Logger;

public abstract class Expression {

    public static final String TAG = "Expression";
    public static final boolean DEBUG = DebugConfig.enabled;

    private final String mExpression;
    /**
     * Cached RPN tokens. It stays null until validRpnExpression, getRpnExpression or
     * getRpnExpressionInQueue first builds it from mExpression, and later calls reuse it.
     */
    private Queue<String> mRpnExpressionQueue;

    public static final List<String> COMPARE_OPERATION_LIST;
    public static final List<String> LOGIC_LIST;

    /**
     * Only these four tokens are split out by RpnTokenizer, which tries them in LOGIC_LIST order.
     */
    public static final String LOGIC_OR = "||";
    public static final String LOGIC_AND = "&&";
    public static final String LEFT = "(";
    public static final String RIGHT = ")";

    /**
     * The comparison operators keep their surrounding spaces. They match only spaced text such as
     * x == 1, and the evaluate overloads expect the same padded form.
     */
    public static final String COMPARE_EQUAL = " == ";
    public static final String COMPARE_NOT_EQUAL = " != ";
    public static final String COMPARE_GREATER = " > ";
    public static final String COMPARE_LESS = " < ";
    public static final String COMPARE_GREATER_AND_EQUAL = " >= ";
    public static final String COMPARE_LESS_AND_EQUAL = " <= ";

    public static final String NOT = "!";

    public static final String PARAM_SPILT = "#!#";

    public static final String TRUE = "true";
    public static final String FALSE = "false";

    static {
        COMPARE_OPERATION_LIST = new ArrayList<>();
        COMPARE_OPERATION_LIST.add(COMPARE_EQUAL);
        COMPARE_OPERATION_LIST.add(COMPARE_NOT_EQUAL);
        COMPARE_OPERATION_LIST.add(COMPARE_GREATER_AND_EQUAL);
        COMPARE_OPERATION_LIST.add(COMPARE_LESS_AND_EQUAL);
        COMPARE_OPERATION_LIST.add(COMPARE_LESS_AND_EQUAL);
        COMPARE_OPERATION_LIST.add(COMPARE_GREATER);
        COMPARE_OPERATION_LIST.add(COMPARE_LESS);

        LOGIC_LIST = new ArrayList<>();
        LOGIC_LIST.add(LOGIC_AND);
        LOGIC_LIST.add(LOGIC_OR);
        LOGIC_LIST.add(LEFT);
        LOGIC_LIST.add(RIGHT);
    }


    /**
     * Normalises the text to a single outer bracket pair. Example: ((a) && (b)) is stripped twice,
     * the second time down to a) && (b, and rewrapping gives (a) && (b), whose brackets still
     * balance.
     */
    public Expression(String expression) {
        mExpression = addClosure(removeClosure(expression).trim());
        validExpression();
    }


    /**
     * With lowestExpression true the text is wrapped as it is, with no trim or strip. That lets a
     * single operand tokenize, since RpnTokenizer ends an operand at a closing bracket. Otherwise
     * the text is only trimmed and left unwrapped.
     */
    public Expression(String expression, boolean lowestExpression) {
        mExpression = lowestExpression ? addClosure(expression) : expression.trim();
        validExpression();
    }

    public void validExpression() {
        if (mExpression == null) {
            throw new IllegalArgumentException("Expression must not null");
        }
    }

    /**
     * Subclasses decide which single operand strings are acceptable. validRpnExpression calls this
     * for every queue entry that is not && or ||, and a false result makes it throw.
     */
    public abstract boolean isValidLowestLevelExpression(@NonNull String expression);

    public void validRpnExpression() {
        if (mRpnExpressionQueue == null) {
            mRpnExpressionQueue = covertToRpnExpression(mExpression);
        }

        // An empty queue arises, for example, when the text has no closing bracket, because
        // RpnTokenizer then returns null at the first operand.
        if (mRpnExpressionQueue == null || mRpnExpressionQueue.size() == 0) {
            throw new IllegalArgumentException("RpnExpression must not null or empty");
        }

        // Counts the values a stack evaluator would hold: each operand adds one, and each binary
        // operator turns two into one. Example: [ a b && ] goes 1, 2, 1 and passes; [ a && ] drops
        // to 0 at the operator and throws; [ a b ] ends at 2 and throws.
        int operandCounter = 0;
        for (String e : mRpnExpressionQueue) {
            if (isLogicOperation(e)) {
                if (--operandCounter < 1) {
                    throw new IllegalArgumentException("Invalid expression : " + getRpnExpression());
                }
            } else {
                if (!isValidLowestLevelExpression(e)) {
                    throw new IllegalArgumentException("Invalid expression : in  " + e);
                }
                operandCounter++;
            }
        }

        if (operandCounter != 1) {
            throw new IllegalArgumentException("Invalid expression : " + getRpnExpression());
        }
    }

    public String getExpression() {
        return mExpression;
    }

    /**
     * Formats the cached queue for messages, for example [ a b c && || ]. It returns null only
     * when mExpression is null.
     */
    public String getRpnExpression() {
        if (mRpnExpressionQueue == null) {
            mRpnExpressionQueue = covertToRpnExpression(mExpression);
        }

        if (mRpnExpressionQueue != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("[ ");
            mRpnExpressionQueue.forEach(s -> builder.append(s).append(" "));
            builder.append("]");
            return builder.toString();
        } else {
            return null;
        }
    }

    //return a copy
    public Queue<String> getRpnExpressionInQueue() {
        // The copy lets callers poll the queue while evaluating without emptying the cache. The
        // lazy build here runs under this object's lock.
        synchronized (this) {
            if (mRpnExpressionQueue == null) {
                mRpnExpressionQueue = covertToRpnExpression(mExpression);
            }

            if (mRpnExpressionQueue != null) {
                Queue<String> queue = new LinkedList<>();
                mRpnExpressionQueue.forEach(s -> queue.offer(s));
                return queue;
            } else {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " { " + mExpression + " }";
    }

    /**
     * Splits text from left to right into brackets, && and ||, and operand strings. pos is the
     * index of the next unread character.
     */
    static class RpnTokenizer {
        private final String text;
        private final int end;

        private int pos = 0;

        public RpnTokenizer(String text) {
            this.end = text.length();
            this.text = text;
        }

        public String next() {
            if (pos == end) {
                return null;
            }

            // Leading spaces are skipped, and reaching the end while skipping ends the token
            // stream.
            while (text.charAt(pos) == ' ') {
                if (++pos >= end) {
                    return null;
                }
            }

            String c = text.substring(pos);

            // Brackets and logic operators are matched as prefixes first, so text becomes an
            // operand only when none of them starts it.
            for (String s : LOGIC_LIST) {
                if (c.startsWith(s)) {
                    pos += s.length();
                    return s;
                }
            }

            // an operand runs up to the next closing bracket
            int index = c.indexOf(RIGHT);
            // With no later closing bracket, null ends parsing and the rest of the text is
            // dropped. An operand keeps its inner spaces and any && inside it: in (a && b), the
            // whole of a && b is one operand.
            if (index < 0) {
                return null;
            }

            // pos stops on the closing bracket, so the next call returns it as its own token.
            pos += index;
            return c.substring(0, index);
        }
    }

    /**
     * Uses the shunting-yard method, with a stack that holds only ( and logic operators. Example:
     * ((a) || (b) && (c)) gives a b c && ||, because && is pushed above the waiting ||.
     */
    public static Queue<String> covertToRpnExpression(String src) {
        if (src == null) {
            return null;
        }

        RpnTokenizer tokenizer = new RpnTokenizer(src);
        Queue<String> queue = new LinkedList<>();
        Stack<String> stack = new Stack<>();

        String token;
        while ((token = tokenizer.next()) != null) {
            Logger.debug(DEBUG, TAG, "covertToRpnExpression parse " + token);
            // An incoming operator first moves every stacked operator of equal or higher priority
            // to the queue, stopping at an open bracket. So (a) || (b) || (c) yields a b || c ||,
            // grouping from left to right.
            if (isLogicOperation(token)) {
                while (!stack.isEmpty()) {
                    String op = stack.peek();
                    Logger.debug(DEBUG, TAG, "parse last op is  " + op);
                    if (isLeft(op)) {
                        stack.push(token);
                        break;
                    } else if (isRight(op)) {
                        break;
                    } else if (!isLogicOperation(op)) {
                        break;
                    } else if (isGreaterLogicPriority(token, op)) {
                        stack.push(token);
                        break;
                    } else {
                        queue.offer(stack.pop());
                        Logger.debug(DEBUG, TAG, "covertToRpnExpression offer " + op);
                    }
                }

                // Reached when the loop popped every operator or never ran; the incoming operator
                // still has to be stacked.
                if (stack.isEmpty()) {
                    stack.push(token);
                }

            } else if (isLeft(token)) {
                stack.push(token);
            } else if (isRight(token)) {
                // A closing bracket flushes operators down to the matching ( and discards it. With
                // no ( left, the stack is emptied.
                while (!stack.isEmpty()) {
                    final String op = stack.peek();
                    if (isLeft(op)) {
                        stack.pop();
                        break;
                    } else {
                        queue.offer(stack.pop());
                        Logger.debug(DEBUG, TAG, "covertToRpnExpression offer " + op);
                    }
                }
            } else {
                // Anything that is not a bracket or an operator is an operand and goes straight to
                // the output.
                queue.offer(token);
            }
        }

        // Every leftover moves to the queue, top first. With the closure added by the
        // constructor, the stack normally ends empty.
        while (!stack.isEmpty()) {
            queue.offer(stack.peek());
            stack.pop();

            if (!stack.isEmpty()) {
                Logger.debug(DEBUG, TAG, "covertToRpnExpression stack is not empty " + stack);
            }
        }

        return queue;
    }

    /**
     * Overloads rather than overrides Object.equals, so equals(Object) calls and collections still
     * compare by identity. This overload compares the normalised text.
     */
    public boolean equals(Expression expression) {
        return expression != null && TextUtils.equals(expression.mExpression, this.mExpression);
    }

    /**
     * Only && over || counts as higher. Equal operators return false, so the stacked one is popped
     * first.
     */
    public static boolean isGreaterLogicPriority(String op, String oldOp) {
        //this method is invoke  after isLogicOperation(op) and isLogicOperation(oldOp)
        return LOGIC_AND.equals(op) && LOGIC_OR.equals(oldOp);
    }

    public static String addClosure(String expression) {
        return LEFT + expression + RIGHT;
    }

    /**
     * Puts the same delimiter on both sides; removeClosure(expression, closure) strips such pairs
     * repeatedly.
     */
    public static String addClosure(String expression, String closure) {
        return closure + expression + closure;
    }

    /**
     * Strips repeatedly while the text both starts with ( and ends with ). The two brackets need
     * not belong together, so (a) && (b) becomes a) && (b.
     */
    public static String removeClosure(String expression) {
        if (expression.startsWith(LEFT) && expression.endsWith(RIGHT)) {
            return removeClosure(expression.substring(1, expression.length() - 1));
        }

        return expression;
    }

    public static String removeClosure(String expression, String closure) {
        if (expression.startsWith(closure) && expression.endsWith(closure)) {
            return removeClosure(expression.substring(closure.length(), expression.length() - closure.length()), closure);
        }

        return expression;
    }

    public static boolean isOr(String op) {
        return LOGIC_OR.equals(op);
    }

    public static boolean isAnd(String op) {
        return LOGIC_AND.equals(op);
    }

    public static boolean isLogicOperation(String op) {
        return isOr(op) || isAnd(op);
    }

    public static boolean isLeft(String op) {
        return LEFT.equals(op);
    }

    public static boolean isRight(String op) {
        return RIGHT.equals(op);
    }

    public static boolean isEqual(String cv) {
        return COMPARE_EQUAL.equals(cv);
    }

    public static boolean isNotEqual(String cv) {
        return COMPARE_NOT_EQUAL.equals(cv);
    }

    /**
     * Only equality and inequality apply to strings. Ordering operators and any null argument give
     * null rather than a boolean, so callers face three outcomes. Example: on and on with
     * COMPARE_EQUAL give true; with COMPARE_GREATER they give null.
     */
    public static Boolean evaluate(String lhs, String rhs, String compare) {
        if (compare == null || lhs == null || rhs == null) {
            return null;
        }

        if (isEqual(compare)) {
            return lhs.equals(rhs);
        } else if (isNotEqual(compare)) {
            return !lhs.equals(rhs);
        } else {
            return null;
        }
    }

    public static Boolean evaluate(int lhs, int rhs, String compare) {
        // The null check comes first because a switch on a null String throws
        // NullPointerException. Unknown operator text, including == without its spaces, returns
        // null. Example: evaluate(80, 50, COMPARE_GREATER) returns true.
        if (compare == null) {
            return null;
        }

        Logger.debug(DEBUG, TAG, "evaluate " + lhs + " " + compare + " " + rhs);

        switch (compare) {
            case COMPARE_EQUAL:
                return lhs == rhs;
            case COMPARE_NOT_EQUAL:
                return lhs != rhs;
            case COMPARE_GREATER:
                return lhs > rhs;
            case COMPARE_LESS:
                return lhs < rhs;
            case COMPARE_GREATER_AND_EQUAL:
                return lhs >= rhs;
            case COMPARE_LESS_AND_EQUAL:
                return lhs <= rhs;
            default:
                return null;
        }
    }

    public static Boolean evaluate(long lhs, long rhs, String compare) {
        // Same rules as the int overload, for values beyond int range.
        if (compare == null) {
            return null;
        }

        Logger.debug(DEBUG, TAG, "evaluate " + lhs + " " + compare + " " + rhs);

        switch (compare) {
            case COMPARE_EQUAL:
                return lhs == rhs;
            case COMPARE_NOT_EQUAL:
                return lhs != rhs;
            case COMPARE_GREATER:
                return lhs > rhs;
            case COMPARE_LESS:
                return lhs < rhs;
            case COMPARE_GREATER_AND_EQUAL:
                return lhs >= rhs;
            case COMPARE_LESS_AND_EQUAL:
                return lhs <= rhs;
            default:
                return null;
        }
    }

    public static Boolean evaluate(double lhs, double rhs, String compare) {
        // Same rules again. With NaN on either side, every operator yields false except !=, which
        // yields true.
        if (compare == null) {
            return null;
        }

        Logger.debug(DEBUG, TAG, "evaluate " + lhs + " " + compare + " " + rhs);

        switch (compare) {
            case COMPARE_EQUAL:
                return lhs == rhs;
            case COMPARE_NOT_EQUAL:
                return lhs != rhs;
            case COMPARE_GREATER:
                return lhs > rhs;
            case COMPARE_LESS:
                return lhs < rhs;
            case COMPARE_GREATER_AND_EQUAL:
                return lhs >= rhs;
            case COMPARE_LESS_AND_EQUAL:
                return lhs <= rhs;
            default:
                return null;
        }
    }

    /**
     * Tells whether a comparison against a boolean literal expects true. true with COMPARE_EQUAL
     * and false with COMPARE_NOT_EQUAL give true; other pairs, such as false with COMPARE_EQUAL,
     * give false; only a null argument gives null.
     */
    public static Boolean getExceptBoolean(String valueInt, String valueCompare) {
        if (valueInt == null || valueCompare == null) {
            return null;
        }

        return (TRUE.equals(valueInt) && COMPARE_EQUAL.equals(valueCompare)) ||
                (FALSE.equals(valueInt) && COMPARE_NOT_EQUAL.equals(valueCompare));
    }

    /**
     * Reads the public static int field prefix + name, or name alone when prefix is null, from
     * clazz by reflection and records value to name. A value already present throws the duplicate
     * error, which passes the catch unchanged. A missing or inaccessible field, or a null array,
     * is rethrown as can't register.
     */
    public static void registerStaticKeyValue(Class clazz, String prefix, String name, SparseArray<String> sparseArray) {
        try {
            final int value = (int) clazz.getField(prefix == null ? name : prefix + name).get(null);
            if (sparseArray.get(value) == null) {
                Logger.info(TAG, "registerStaticKeyValue " + name + " => " + value);
                sparseArray.put(value, name);
            } else {
                throw new RuntimeException("duplicate register " + name);
            }
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            throw new RuntimeException("can't register " + name + " " + e);
        }
    }

    /**
     * Accepts every operand, so validRpnExpression checks only the operator and operand structure.
     */
    public static class AnyExpression extends Expression {

        public AnyExpression(String expression) {
            super(expression);
        }

        @Override
        public boolean isValidLowestLevelExpression(@NonNull String expression) {
            return true;
        }
    }
}
