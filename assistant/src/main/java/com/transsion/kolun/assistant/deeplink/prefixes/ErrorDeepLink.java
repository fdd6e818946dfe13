/*
 * Annotation whose value strings, joined to the prefix in its DeepLinkSpec, register deep links
 * under the error scheme.
 */
package com.transsion.kolun.assistant.deeplink.prefixes;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

@DeepLinkSpec(prefix = {"apperror://vendor.example"})
public @interface ErrorDeepLink {
    String[] value();
}
