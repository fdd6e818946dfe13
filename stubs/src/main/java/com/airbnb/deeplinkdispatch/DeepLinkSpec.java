/*
 * Stand-in for DeepLinkDispatch's DeepLinkSpec annotation (com.airbnb:deeplinkdispatch-base), which no
 * registry this build reaches serves: it marks an annotation type as a deep link with the given URI prefixes.
 */
package com.airbnb.deeplinkdispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface DeepLinkSpec {
    String[] prefix();
}
