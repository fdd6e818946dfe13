package com.transsion.kolun.assistant.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * The app's deep-link screens: DeepLinkDispatch's processor writes AppDeepLinkModuleLoader from their annotations.
 */
@DeepLinkModule
public class AppDeepLinkModule {
}
