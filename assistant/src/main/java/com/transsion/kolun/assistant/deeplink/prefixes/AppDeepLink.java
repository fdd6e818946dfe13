/*
 * Annotation whose value strings, joined to the prefix declared in its DeepLinkSpec, form the
 * app-scheme deep links it registers.
 */
package com.transsion.kolun.assistant.deeplink.prefixes;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"app://vendor.example"})
public @interface AppDeepLink {
    String[] value();
}
