/*
 * Marks activities whose path templates match under both the http and https vendor.example
 * prefixes. It is kept at runtime, so it can be read through reflection.
 */
package com.transsion.kolun.assistant.deeplink.prefixes;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DeepLinkSpec(prefix = {"http://vendor.example", "https://vendor.example"})
@Retention(RetentionPolicy.RUNTIME)
public @interface WebDeepLink {
    String[] value();
}
