/*
 * Runs bean validation over Waybill and reads the per-field messages back from the exception.
 * expressType must be an ExpressTypeEnum code not named in black, and pieces must pass
 * EvenPredicate. A passing bean returns quietly, and a failing one throws BeanValidationException.
 */
package com.brivitro.intl.common.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivitro.intl.common.enums.ExpressTypeEnum;
import com.brivitro.intl.common.exception.BeanValidationException;
import com.brivitro.intl.common.response.error.ValidationError;
import com.brivitro.intl.common.util.BeanValidationUtil;
import com.brivitro.intl.common.util.ExceptionUtils;
import com.brivitro.intl.common.validation.annotation.InEnum;
import com.brivitro.intl.common.validation.annotation.RawValidate;

import org.junit.Test;

import java.util.function.Predicate;

public class BrivitroValidationTest {

    static class EvenPredicate implements Predicate<Object> {
        @Override
        public boolean test(Object value) {
            // Anything that is not an Integer, null included, fails.
            return value instanceof Integer && (Integer) value % 2 == 0;
        }
    }

    static class Waybill {
        @InEnum(enumClazz = ExpressTypeEnum.class, black = {"WPX"}, message = "unknown express type")
        String expressType;

        @RawValidate(predicate = EvenPredicate.class, message = "pieces must be even")
        Integer pieces;

        Waybill(String expressType, Integer pieces) {
            this.expressType = expressType;
            this.pieces = pieces;
        }
    }

    @Test
    public void validBeanPasses() {
        BeanValidationUtil.beanVali(new Waybill(ExpressTypeEnum.DOC.getCode(), 2));
        // A blank expressType is expected to pass the enum check.
        BeanValidationUtil.beanVali(new Waybill(" ", 4));
    }

    @Test
    public void enumMembershipBlackListAndPredicateAreReported() {
        assertErrors(new Waybill("NOPE", 3), "unknown express type", "pieces must be even");
        // WPX is named in black, so it gets the enum message even though pieces is valid; null
        // means no pieces error.
        assertErrors(new Waybill("WPX", 2), "unknown express type", null);
    }

    private static void assertErrors(Waybill waybill, String expressTypeMessage, String piecesMessage) {
        try {
            BeanValidationUtil.beanVali(waybill);
            // fail throws AssertionError, which the catch below does not take, so a bean that
            // passes still fails the test.
            fail("expected a validation error");
        } catch (BeanValidationException e) {
            ValidationError error = ExceptionUtils.getBeanValidationMessage(e);
            assertEquals(expressTypeMessage, error.getFieldErrors().get("expressType"));
            assertEquals(piecesMessage, error.getFieldErrors().get("pieces"));
        }
    }
}
