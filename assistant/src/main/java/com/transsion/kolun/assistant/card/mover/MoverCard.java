/*
 * Presents a launcher card that sends the user to the phone cloning app, with content, one button
 * and, outside the gt program, two menu entries. MoverController owns the show and enable
 * decisions, the timing and the bus events: the lifecycle callbacks here delegate to it, and
 * button taps come back through onEvent as operation 17. Whether gtProgramActive is set changes
 * the launched action, the intent flags, the menu and whether a tap removes the card.
 */
package com.transsion.kolun.assistant.card.mover;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.card.BaseCard;
import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

import unnamed.ActivityTransitions;
import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.Logger;

public class MoverCard extends BaseCard {

  private static final String MOVER_CARD_NAME = "Mobile Cloner";

  private static final String TAG = "MoverCard";

  private final MoverController mMoverController;
  /**
   * Built once in the constructor and reused; getKolunCardInner replaces its views on each call.
   */
  private final KolunCard mKolunCard;
  private static final String PHONE_CLONER_LAUNCHER_ACTION = "com.transsion.LETSSWITCH";

  private static final String PHONE_CLONER_NEW_ACTION = "transsion.letswitch.action.QRCODE";

  /**
   * The KolunCard takes the same id (16) and priority (7800000) as the base card, plus a hot
   * priority of 3500000 and the root panel as its gradient container.
   */
  public MoverCard(Application application, Card.Callback callback, Boolean on) {
    super(application, callback, on);
    mMoverController = new MoverController(application, this);

    //  KolunCard 转换
    mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());
    mKolunCard.setHotPriority(3500000);
    mKolunCard.extras.putInt("key_gradient_container_id", R.id.card_root_panel);
    LauncherConfigHelper.addConfigInfo(mKolunCard.cardId, LauncherConfigHelper.MOVER);
  }

  /**
   * Adds two menu entries whose keys equal their default operation codes 1 and 2, each with a
   * tracking bundle for that button; called only when gtProgramActive is false.
   */
  private void buildMenuViews(CardClient client, KolunCard.Views views) {
    int key = 1;
    CardRemoteViewsHelper.addMenuView(getApplication(), views,
        CardOperator.create(getId())
            .createDefaultOperationPendingIntent(client, 1,
                getButtonTrackingBundle(1, true)), key);

    key = 2;
    CardRemoteViewsHelper.addMenuView(getApplication(), views,
          CardOperator.create(getId())
            .createDefaultOperationPendingIntent(client, 2,
                getButtonTrackingBundle(2, true)), key);
  }

  private RemoteViews generateContentView() {
    RemoteViews view = new RemoteViews(getApplication().getPackageName(),
        R.layout.card_mover_content_layout);
    view.setTextViewText(R.id.mover_card_content,
        getApplication().getString(R.string.mover_card_content));
    view.setImageViewResource(R.id.mover_card_image, R.mipmap.mover_card_image);
    return view;
  }

  /**
   * A tap opens the cloner and is tracked; outside the gt program the card is also removed for
   * good, because the controller persists the removed flag.
   */
  private void onButtonClick() {
    startPhoneMoverActivity();
    AnalyticsManager.getInstance().get(CardClickEvent.class).track("sa_clone_cl");
    if (!CommonUtils.gtProgramActive) {
      removeCard();
    }
  }

  /**
   * Afterwards needShowMoverCard stays false unless the card is shown unconditionally.
   */
  private void removeCard() {
    // 隐藏卡片
    dismiss();
    // 取消通知
    cancelNotification();
    mMoverController.onCardRemoved();
  }

  /**
   * NEW_TASK is set in both branches because the activity is started from the Application context;
   * the gt branch clears the whole task, the other only clears activities above the target.
   */
  private void startPhoneMoverActivity() {
    Bundle bundle = new Bundle();
    bundle.putString("entrance_from", "zeroScreen");
    String from = CommonUtils.gtProgramActive ? PHONE_CLONER_LAUNCHER_ACTION : PHONE_CLONER_NEW_ACTION;
    Intent intent = new Intent(from);
    intent.putExtras(bundle);
    int flagIn = CommonUtils.gtProgramActive ? (Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK) :
        (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setFlags(flagIn);
    ActivityTransitions.startActivityWithBundle(getApplication(), intent,
        CardOperator.getActivityOptionsAnimation().toBundle());
  }

  /**
   * Timing starts only when the controller agrees the card should show, so a refused activation
   * leaves no timer running.
   */
  @Override public boolean onActive() {
    boolean ret = mMoverController.needShowMoverCard();
    if (ret) {
      mMoverController.onCardActive();
    }
    return ret;
  }

  @Override public void kick() {

  }

  /**
   * Always succeeds, after the controller banks the time shown so far and stops its periodic
   * flush.
   */
  @Override public boolean onInactive() {
    mMoverController.onCardInactive();
    return true;
  }

  /**
   * Bus registration and the provisioning observer start only when the controller allows the card.
   */
  @Override public boolean onEnable() {
    boolean ret = mMoverController.needEnableMoverCard();
    if (ret) {
      mMoverController.onCardEnable();
    }
    Logger.i(TAG, "enable : " + ret);
    return ret;
  }

  @Override public boolean onDisable() {
    mMoverController.onCardDisable();
    return true;
  }

  @Override public boolean onUpdate() {
    return false;
  }

  /**
   * Same id (16) that MoverCardPretreatment uses to toggle the card in CardSettingFilter.
   */
  @Override public int getId() {
    return 16;
  }

  @Override public void onEvent(CardBundle cardBundle) {
    Logger.d(TAG, "onEvent intent : " + cardBundle.bundle);
    if (cardBundle.bundle != null) {
      // 17 is the operation of the neutral button built in getKolunCardInner; 19 opens the QR code
      // action directly, without tracking or removing the card; other operations are ignored.
      final int operaType = CardOperator.getOperation(cardBundle.bundle);
      switch (operaType) {
        case 17:
          onButtonClick();
          break;
        case 19:
          Intent intent = new Intent(PHONE_CLONER_NEW_ACTION);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ActivityTransitions.startActivityWithBundle(getApplication(), intent,
              CardOperator.getActivityOptionsAnimation().toBundle());
          break;
      }
    }
  }

  @Override public List<String> getPermissionList() {
    return null;
  }

  @Override public int getPriority() {
    return 7800000;
  }

  @Override public CardData getCardData() {
    return null;
  }

  public void sendMoverCardNotification() {
    sendCardNotification(getApplication().getString(R.string.mover_card_title),
        getApplication().getString(R.string.mover_card_notification_content),
        "moverCard");
  }

  /**
   * Enable is requested before activation; the controller calls this whenever needShowMoverCard is
   * true.
   */
  public void showCard() {
    enable();
    active();
  }

  private void dismiss() {
    disable();
  }

  public boolean isCardActive() {
    return isActive();
  }

  /**
   * Logs the controller's timing state, then deactivates the card.
   */
  public void inactiveCard() {
    Logger.d(TAG, "inactive : " + mMoverController.printCardInfo());
    inActive();
  }

  @Override public Handler getWorkHandler() {
    return mMoverController.getWorkHandler();
  }

  /**
   * Returning the controller makes it the receiver of this card's events through onEventReceived.
   */
  @Override public IEventDispatcher getEventDispatcher() {
    return mMoverController;
  }

  @Override
  public KolunCard getKolunCardInner(CardClient cardClient) {

    //  按钮点击事件
    Intent buttonIntent =
        CardOperator.create(getId()).createIntent(cardClient,
            17, null,
            getButtonTrackingBundle(1),
            Card.DEFAULT_OPERATION_SERVICE);
    // Wraps the operation-17 intent as a service PendingIntent, so a tap is delivered to the
    // default operation service rather than opening an activity directly.
    PendingIntent buttonPendingIntent =
        PendingIntent.getService(getApplication(),
            CardOperator.getRequestCode(cardClient, 17, getId()),
            buttonIntent, CardOperator.getPendingIntentFlag());

    KolunCardView.Builder mBuilder =
        new KolunCardView.Builder(getApplication(), cardClient.packageName, getId());
    String buttonString = getApplication().getString(R.string.mover_card_button_text);
    // When the version check fails the button label is upper-cased; otherwise it keeps its
    // resource casing.
    if (!CommonUtils.isVersionAboveTwelve()) {
      buttonString = buttonString.toUpperCase();
    }
    mBuilder.setTitle(R.string.mover_card_title)
        .setIcon(R.drawable.svg_mover_card_icon)
        .setCustomContentView(generateContentView())
        .setNeutralButton(buttonString, buttonPendingIntent);
    // In the gt program the option menu is hidden and no menu views are added, so the card offers
    // only its button.
    if (CommonUtils.gtProgramActive) {
      mBuilder.showOptionMenu(false);
    }
    // build menu views
    KolunCard.Views views =
        new KolunCard.Views(0, -1, 90, new Bundle(), mBuilder.build().getView());
    if (!CommonUtils.gtProgramActive) {
      buildMenuViews(cardClient, views);
    }
    mKolunCard.putViews(views, true);
    return mKolunCard;
  }
}
