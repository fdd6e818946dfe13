/*
 * Marks activities matched under an http prefix with two placeholders. {scheme} matches the text
 * right after http and {host_prefix} matches the host.
 */
package com.transsion.kolun.assistant.deeplink.prefixes;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DeepLinkSpec(prefix = {"http{scheme}://{host_prefix}"})
@Retention(RetentionPolicy.RUNTIME)
public @interface WebPlaceholderDeepLink {
    String[] value();
}
