/*
 * Drives the pay widget from bus events. handleEvent posts each PaymentAppEvent to the handler,
 * where onPaymentApp either fills the widget with the app's launch intent and shortcut id and
 * shows it, or hides it; a PackageChangeEvent is checked on the calling thread and hides the
 * widget only when its shown app is gone. The shortcut config's observer is started on the same
 * handler when the presenter is built.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.PaymentAppEvent;
import com.transsion.kolun.assistant.smartwidget.widget.pay.PayConfigItem;
import com.transsion.kolun.assistant.smartwidget.widget.pay.PayShortcutConfig;
import com.transsion.kolun.assistant.smartwidget.widget.pay.PayWidget;

/**
 * Shows the pay widget when a pay app is suggested (PaymentAppEvent with state 1) and the pay
 * shortcut config names a shortcut for it; hides it when the suggestion ends (another state) or
 * the shown app is removed.
 */
public class PayPresenter {
    private static final String TAG = "PayPresenter";
    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    private final Context mContext;
    private final PayWidget mWidget;
    private final Handler mHandler;

    public PayPresenter(Context context, PayWidget widget, Handler handler) {
        mContext = context;
        mWidget = widget;
        mHandler = handler;
        // Posted, so the observer starts on the handler's thread rather than on the constructor's
        // caller.
        mHandler.post(() -> PayShortcutConfig.getInstance().startObserver());
    }

    public void handleEvent(EventBus.Event event) {
        if (event instanceof PaymentAppEvent) {
            PaymentAppEvent payEvent = (PaymentAppEvent) event;
            mHandler.post(() -> onPaymentApp(payEvent));
        } else if (event instanceof PackageChangeEvent) {
            String packageName = ((PackageChangeEvent) event).getPackageName();
            // Only the package currently on the widget matters, and only once it is no longer
            // installed, so an update that keeps the app installed leaves the widget up.
            if (packageName != null && packageName.equals(mWidget.getPayPackageName())
                    && !CommonUtil.checkAppInstalled(mContext, packageName)) {
                hide();
            }
        }
    }

    private void onPaymentApp(PaymentAppEvent event) {
        Logger.d(TAG, "onPaymentApp " + event);
        if (event.mState != 1 || TextUtils.isEmpty(event.mPackageName)) {
            hide();
            return;
        }
        PayConfigItem item = PayShortcutConfig.getInstance().getPayConfigItem(event.mPackageName);
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(event.mPackageName);
        // Without a shortcut id or a launch intent nothing changes: a widget already showing
        // another app stays as it is.
        if (item == null || TextUtils.isEmpty(item.getPayShortcutId()) || launch == null) {
            Logger.d(TAG, "no pay shortcut for " + event.mPackageName);
            return;
        }
        // Lets the intent be started from a context that is not an activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(EXTRA_SHORTCUT_ID, item.getPayShortcutId());
        mWidget.updatePayInfo(event.mPackageName, item.getPayShortcutId(), new Intent[]{launch});
        mWidget.displayTop();
    }

    private void hide() {
        // disappear is only called while a package is shown; the pay info is cleared either way.
        if (mWidget.getPayPackageName() != null) {
            mWidget.disappear();
        }
        mWidget.updatePayInfo(null, null, null);
    }
}
