/*
 * Declares KolunKeep, an empty marker annotation with no members.
 */
package com.transsion.kolun.assistant.common.annotation;

public @interface KolunKeep {
}
