package com.transsion.kolun.assistant.card.mover;

import com.transsion.kolun.assistant.card.settings.CardSettingFilter;
import com.transsion.kolun.assistant.card.settings.ICardPretreatment;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.AppContext;
import unnamed.Logger;
import unnamed.PackageInfoUtils;

/**
 * Keeps card 16's setting in CardSettingFilter in step with whether the phone cloner app can be
 * used: start sets the state once, and handlePackageChanged re-checks it after a package change
 * and reports whether the stored state actually changed. One instance exists, created lazily
 * through a holder class.
 */
public class MoverCardPretreatment implements ICardPretreatment {

  public static final String PHONE_CLONER_PKG = "com.transsion.letswitch";

  private static final String TAG = "MoverCardPretreatment";

  private MoverCardPretreatment() { }

  @Override public int getCardId() {
    return 16;
  }

  @Override public void start() {
    boolean isMobileClonerEnable = isRelatedAppEnable();
    Logger.i(TAG, "start: isMobileClonerEnable = " + isMobileClonerEnable);
    CardSettingFilter.getInstance().setState(16, isMobileClonerEnable);
  }

  @Override public boolean handlePackageChanged() {
    boolean isMobileClonerEnable = isRelatedAppEnable();
    // The result comes from setState, so a package change that leaves availability unchanged
    // returns false.
    boolean stateChanged = CardSettingFilter.getInstance().setState(16, isMobileClonerEnable);
    Logger.i(TAG, "onReceivePackageChanged: isMoverCardEnable = " + isMobileClonerEnable + ", stateChanged = " + stateChanged);
    return stateChanged;
  }

  /**
   * True only for the system user with the cloner package installed and enabled; MoverController
   * also checks this before enabling the card.
   */
  public static boolean isRelatedAppEnable() {
    boolean isSystemUser = CommonUtils.isSystemUser;
    boolean isAppEnable = PackageInfoUtils.isAppExistAndEnabled(AppContext.getApplication(), PHONE_CLONER_PKG);
    Logger.d(TAG, "isRelatedAppEnable: isSystemUser = " + isSystemUser + ", isAppEnable = " + isAppEnable);
    return isSystemUser && isAppEnable;
  }

  public static final class SingletonHolder {
    private static final MoverCardPretreatment INSTANCE = new MoverCardPretreatment();

    private SingletonHolder() { }
  }

  public static MoverCardPretreatment getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
