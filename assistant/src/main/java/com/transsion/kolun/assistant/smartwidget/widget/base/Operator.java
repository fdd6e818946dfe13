/*
 * Describes a widget operation as an int code plus optional untyped args, built only through the
 * create factories because the constructor is private. equals and hashCode use the code alone. So
 * create(EVENT_REFRESH, x) equals OPERATOR_WIDGET_REFRESH whatever x is, and a hash set keeps at
 * most one operator per code.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import java.util.Objects;

public class Operator {
    public static final int EVENT_SHOW = 0;
    public static final int EVENT_DISAPPEAR = 1;
    public static final int EVENT_REFRESH = 2;
    public static final int EVENT_INSERT_OR_REFRESH = 3;
    /**
     * Code 4 has no prebuilt Operator below; build one with create.
     */
    public static final int OPERATOR_WIDGET_UPDATE_INFO = 4;

    public static final Operator OPERATOR_WIDGET_SHOW
            = Operator.create(EVENT_SHOW);

    public static final Operator OPERATOR_WIDGET_DISAPPEAR
            = Operator.create(EVENT_DISAPPEAR);

    public static final Operator OPERATOR_WIDGET_REFRESH
            = Operator.create(EVENT_REFRESH);

    public static final Operator OPERATOR_WIDGET_INSERT_OR_REFRES
            = Operator.create(EVENT_INSERT_OR_REFRESH);

    private Operator() {
    }

    /**
     * These fields are public and mutable, so changing operator or args on a shared static
     * instance such as OPERATOR_WIDGET_SHOW changes it for every holder.
     */
    public int operator;
    public Object args;

    public static Operator create(int operator) {
        Operator ope = new Operator();
        ope.operator = operator;
        return ope;
    }

    public static Operator create(int operator, Object args) {
        Operator ope = new Operator();
        ope.operator = operator;
        ope.args = args;
        return ope;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Operator other = (Operator) o;
        return operator == other.operator;
    }

    @Override
    public int hashCode() {
        return Objects.hash(operator);
    }
}
