/*
 * Implicitly public static final codes for card trigger kinds, numbered 0 to 4, plus a
 * runtime-retained marker annotation.
 */
package com.transsion.kolun.cardtemplate.bean.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CardTriggerConfigurationId {
     int TRIGGER_ID = 0;
     int TRIGGER_ID_TIME = 1;
     int TRIGGER_ID_EVENT = 2;
     int TRIGGER_ID_SCENE = 3;
     int TRIGGER_ID_INTENTION = 4;

    @Retention(RetentionPolicy.RUNTIME)
    @interface CardTriggerId{};
}
