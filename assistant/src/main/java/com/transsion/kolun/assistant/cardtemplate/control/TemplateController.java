/*
 * Wires together the card template subsystem: it builds the platform config, subscription,
 * template card, local card, tracking, download, upload and action components and hands out their
 * binders. A process-wide singleton is created by instance() and fetched by getInstance(); the
 * cloud platform switch then starts or stops the components, and the start and stop work is posted
 * to one Handler so it runs in order. Subscription callbacks, bus events and time or language
 * changes are also posted to that Handler and passed on to the managers. A shell command entry
 * routes debug commands to Debugger objects kept in a map that is locked on every use.
 */
package com.transsion.kolun.assistant.cardtemplate.control;

import android.app.Application;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.transsion.kolun.assistant.common.components.event.CloudCardStateChangedEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.LocalChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.cardtemplate.ISubscriptionListener;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CardActionManager;
import unnamed.CardContentDownloader;
import unnamed.CardDownloadCallback;
import unnamed.CardEntity;
import unnamed.CardInfo;
import unnamed.CardSubscribeUploader;
import unnamed.CardTrackingManager;
import unnamed.CardUpdateEvent;
import unnamed.ConfigRegistry;
import unnamed.DebugController;
import unnamed.DownloadManager;
import unnamed.EventListener;
import unnamed.HandlerProvider;
import unnamed.LocalCardManager;
import unnamed.Logger;
import unnamed.LogUtil;
import unnamed.PackageInfoUtils;
import unnamed.PlatformConfigDownloadCallback;
import unnamed.PlatformConfigDownloader;
import unnamed.PlatformConfigManager;
import android.util.Pair;
import unnamed.ServiceLocator;
import unnamed.ShellCommand;
import unnamed.ShellCommandHandler;
import unnamed.SubscriptionDownloadCallback;
import unnamed.SubscriptionDownloader;
import unnamed.SubscriptionManager;
import unnamed.TaskScheduler;
import unnamed.TemplateCardManager;
import unnamed.TemplateCardProtocol;

@Keep
public class TemplateController implements SubscriptionManager.SubscriptionCallback, ShellCommandHandler, TemplateCardProtocol {
    private static final String TAG = "TemplateController";
    private volatile static TemplateController sInstance;
    /**
     * Holds the last value given to setCloudPlatformSwitch; several entry points below do nothing
     * while it is false. It is static and not volatile, and is read both inside Handler tasks and
     * by direct callers.
     */
    private static boolean sCloudPlatformSwitch;

    /**
     * Set as soon as start or stop has been posted, so it can read true before the posted start
     * work has actually run.
     */
    private boolean mIsActivated = false;
    private final Application mApplication;
    private final Handler mHandler;
    private final PlatformConfigManager mPlatformConfigManager;
    private final SubscriptionManager mSubscriptionManager;
    private final TemplateCardManager mTemplateCardManager;
    private final LocalCardManager mLocalCardManager;
    private final CardTrackingManager mCardTrackingManager;
    private final PlatformConfigDownloader mPlatformConfigDownloader;
    private final CardContentDownloader mCardContentDownloader;
    private final SubscriptionDownloader mSubscriptionDownloader;
    private final CardSubscribeUploader mCardSubscribeUploader;
    private final CardActionManager mCardActionManager;
    /**
     * Created once in the constructor, so the same instances that start() adds are the ones stop()
     * can remove.
     */
    public DownloadManager.DownloaderCallback mCardDownloadCallback;
    public DownloadManager.DownloaderCallback mSubscriptionDownloadCallback;
    /**
     * Maps a command tag to its debugger. Every use locks on the map itself.
     */
    private final Map<String, Debugger> mDebuggerMap = new HashMap<>();

    /**
     * Builds every component with the same Application. The platform config download callback is
     * attached here for the object's whole life, while the card content and subscription callbacks
     * are attached and detached by start and stop. The object is also registered with
     * DebugController under TAG.
     */
    private TemplateController(Application application) {
        mApplication = application;
        mHandler = HandlerProvider.getHandler();
        mPlatformConfigManager = new PlatformConfigManager(application);
        mSubscriptionManager = new SubscriptionManager(application, this);
        mTemplateCardManager = new TemplateCardManager(application);
        mCardDownloadCallback = new CardDownloadCallback(mTemplateCardManager);
        mSubscriptionDownloadCallback = new SubscriptionDownloadCallback(mSubscriptionManager);
        mLocalCardManager = new LocalCardManager(application);
        mCardTrackingManager = new CardTrackingManager(application);
        mPlatformConfigDownloader = new PlatformConfigDownloader(application);
        mPlatformConfigDownloader.addDownloaderCallback(new PlatformConfigDownloadCallback(mPlatformConfigManager));
        mCardContentDownloader = new CardContentDownloader(application);
        mSubscriptionDownloader = new SubscriptionDownloader(application);
        mCardSubscribeUploader = new CardSubscribeUploader(application);
        mCardActionManager = new CardActionManager(application);
        DebugController.registerDebuggable(TAG, this);
    }

    /**
     * Posts the work to the Handler, so it runs after any earlier start or stop and never on the
     * caller's thread. Download callbacks are registered first, so that downloads triggered by the
     * managers starting up can reach the card and subscription managers.
     */
    public void start(String processName) {
        mHandler.post(() -> {
            Logger.debug(TAG, "start : " + processName);
            registerDownloadCallback();
            mSubscriptionManager.startProcess(processName);
            mTemplateCardManager.onProcessStart(processName);
            mLocalCardManager.start(processName);
            // initDebugger runs on every start in a debuggable build; it uses put, so repeated
            // starts overwrite the same five entries rather than adding more.
            if (LogUtil.isAssistantDebuggable()) {
                initDebugger();
            }
        });
    }

    private void registerDownloadCallback() {
        mCardContentDownloader.addDownloaderCallback(mCardDownloadCallback);
        mSubscriptionDownloader.addDownloaderCallback(mSubscriptionDownloadCallback);
    }

    private void removeDownloadCallback() {
        mCardContentDownloader.removeDownloaderCallback(mCardDownloadCallback);
        mSubscriptionDownloader.removeDownloaderCallback(mSubscriptionDownloadCallback);
    }

    /**
     * Mirrors start in the same Handler queue: callbacks are detached first, so downloads
     * finishing during shutdown are not delivered to the managers being stopped.
     */
    private void stop(String processName) {
        mHandler.post(() -> {
            Logger.debug(TAG, "stop : " + processName);
            removeDownloadCallback();
            mSubscriptionManager.stopProcess(processName);
            mTemplateCardManager.onProcessStop(processName);
            mLocalCardManager.stop(processName);
            mCardTrackingManager.stop(processName);
        });
    }

    /**
     * Only the platform config manager is told about the time change when the cloud switch is off;
     * subscriptions, local card notify tasks and the daily tracking report are refreshed only
     * while it is on.
     */
    private void handleTimeChanged() {
        if (sCloudPlatformSwitch) {
            mSubscriptionManager.onTimeChanged();
            mLocalCardManager.scheduleNotifyTask();
            mCardTrackingManager.refreshDailyReport();
        }
        mPlatformConfigManager.onTimeChanged();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one controller; later
     * calls, even with another Application, return without effect.
     */
    public static synchronized void instance(Application application) {
        if (sInstance == null) {
            sInstance = new TemplateController(application);
            // The privacy screen finds the template side of the protocol through ConfigRegistry.
            synchronized (ConfigRegistry.getInstance().map) {
                ConfigRegistry.getInstance().map.put(TemplateCardProtocol.class, sInstance);
            }
            // The platform config is loaded on TaskScheduler rather than the caller's thread, so
            // instance() returns before the config is available.
            TaskScheduler.getInstance().execute(() -> {
                sInstance.mPlatformConfigManager.loadConfig();
            });
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * Throws instead of returning null, so callers must have run instance() beforehand.
     */
    public static TemplateController getInstance() {
        if (sInstance == null)
            throw new RuntimeException("must invoke 'TemplateController instance(Application application)' first!!");
        return sInstance;
    }

    /**
     * updateCloudPlatformStatus runs before the field is written, so during that call
     * sCloudPlatformSwitch still holds the previous value. If the controller is not yet built,
     * only the field changes and nothing is started.
     */
    public static void setCloudPlatformSwitch(boolean open) {
        if (sInstance != null) {
            sInstance.updateCloudPlatformStatus(open);
        }
        sCloudPlatformSwitch = open;
    }

    private synchronized void updateCloudPlatformStatus(boolean open) {
        // Acts when either the stored switch or the activation flag differs from the requested
        // value. Example: switch false, activated false, open true starts once and sets activated
        // true; a second call with true then matches both and does nothing. The method is
        // synchronized so two toggles cannot interleave their checks.
        if (sCloudPlatformSwitch != open || mIsActivated != open) {
            if (open) {
                start("cloud platform open");
                mIsActivated = true;
            } else {
                stop("cloud platform close");
                mIsActivated = false;
            }
        }
    }

    public static boolean isCloudPlatformSwitchActive() {
        return sCloudPlatformSwitch;
    }

    // The caller must own the given uid and be whitelisted or a system app.
    public boolean checkPermission(String packageName, int uid) {
        // Resolves the real package behind the uid so a caller cannot claim another app's package
        // name.
        String callerPackageName = PackageInfoUtils.getPackageNameForUid(mApplication, uid);
        // If the package lookup fails, packageName.equals(null) is false and access is denied.
        // This assumes packageName is non-null.
        if (packageName.equals(callerPackageName)) {
            List<String> signatureWhiteList = mPlatformConfigManager.getSignatureWhiteList();
            String sha1 = PackageInfoUtils.getSha1Signature(mApplication, callerPackageName);
            List<String> packageWhiteList = mPlatformConfigManager.getPackageWhiteList();
            // Whitelisting needs both lists: the signing certificate SHA-1 must be in the
            // signature list and the package in the package list. Example: a package in the
            // package list whose signature is absent is rejected unless one of the system checks
            // below passes.
            boolean isInWhiteList = signatureWhiteList.contains(sha1) && packageWhiteList.contains(callerPackageName);
            // These system checks use the claimed packageName, which by this point equals the
            // uid's package.
            boolean isSystemApp = PackageInfoUtils.hasOverrideWifiPermission(mApplication, packageName) || PackageInfoUtils.hasSystemUiSignature(mApplication, packageName);
            Logger.info(TAG, "checkPermission isInWhiteList = " + isInWhiteList + ", isSystemApp = " + isSystemApp);
            return isInWhiteList || isSystemApp;
        }
        return false;
    }

    public IBinder getCardActionManagerService() {
        return mCardActionManager.getBinder();
    }

    public IBinder getCardTrackingManagerService() {
        return mCardTrackingManager.getBinder();
    }

    public IBinder getTemplateCardManagerService() {
        return mTemplateCardManager.getCardBinder();
    }

    public IBinder getSubscriptionManagerService() {
        return mSubscriptionManager.getBinder();
    }

    public IBinder getCardProtocolController() {
        return mSubscriptionManager.getPrivacyBinder();
    }

    public IBinder getCardImage() {
        return mTemplateCardManager.getImageBinder();
    }

    public IBinder getCardPriority() {
        return mTemplateCardManager.getPriorityBinder();
    }

    public void registerSubscriptionListener(int type, String pkg, ISubscriptionListener listener) {
        // The client for this type and package is created on first use, so listeners can be
        // registered before any subscription data exists.
        mSubscriptionManager.getOrCreateClient(type, pkg).addListener(listener);
    }

    public void notifyCardControlValueUpdated(List<Long> cardIds, boolean value) {
        mSubscriptionManager.getSmartSubscriptManager().onCardControlValueUpdated(2, cardIds, value);
    }

    public CardInfo getTrackingDataHelper(long cardId) {
        return mTemplateCardManager.getCardInfo(cardId);
    }

    public List<Long> getAllSubscribeCardList() {
        return mSubscriptionManager.getShowingCardIds();
    }

    public List<Long> getUserSubscribedCardIds() {
        return mSubscriptionManager.getStoredSubscribedIds();
    }

    public List<Long> getSubscribeLocalCardList() {
        return mSubscriptionManager.getLocalShowingIds();
    }

    /**
     * Lets other components add or remove a debugger by name at runtime; a put with an existing
     * name replaces the earlier debugger.
     */
    public void registerDebug(String name, Debugger debugger, boolean register) {
        synchronized (mDebuggerMap) {
            if (register) {
                mDebuggerMap.put(name, debugger);
            } else {
                mDebuggerMap.remove(name);
            }
        }
    }

    public void requestCardContent(long... ids) {
        mCardContentDownloader.enqueue(ids);
    }

    public Map<Long, String> requestCardControlValueMap(Map<Long, String> map) {
        return mTemplateCardManager.getCardControlValues(map);
    }

    public void requestSubscriptionData(long... ids) {
        mSubscriptionDownloader.requestSubscriptions(ids);
    }

    public void requestPlatformConfig() {
        Logger.info(TAG, "requestPlatformConfig ");
        mPlatformConfigDownloader.refresh();
    }

    public void notifyCloudCardStatusChanged(long cardId, int status) {
        mSubscriptionManager.getSmartSubscriptManager().notifyCloudCardStatusChanged(new CloudCardStateChangedEvent(2, cardId, status));
    }

    @Override
    public void toggleProtocol(boolean enable) {
        if (sCloudPlatformSwitch) {
            mSubscriptionManager.setPrivacyEnabled(enable);
        }
    }

    public void requestUpdateLocalCardData(long cardId, String content) {
        if (sCloudPlatformSwitch) {
            mTemplateCardManager.onCardDataChanged(cardId, content);
        }
    }

    public boolean notifyLocalCardSubscribeStatusChanged(long cardId, boolean subscribe) {
        return mLocalCardManager.onSubscribeChanged(cardId, subscribe);
    }

    public void notifyLocalCardContentUpdated(long cardId, String title, String desc, String appStatus) {
        if (sCloudPlatformSwitch)
            mLocalCardManager.updateLocalCardContent(cardId, title, desc, appStatus);
    }

    public void notifyLocalCardInfoUpdate(List<CardEntity> entity) {
        mLocalCardManager.onServerCardsReturned(entity);
    }

    public Pair<String, String> getSubscriptionNameTypePair(long cardId) {
        return mSubscriptionManager.getServiceTitleAndType(cardId);
    }

    public void reportTemplateCardTracking(String id, long cardId, CardTrackingInfo trackingInfo, @TrackingEventUtils.TrackingType String type) {
        mCardTrackingManager.reportCardTrackingInner(id, cardId, trackingInfo, type);
    }

    public void initDebugger() {
        synchronized (mDebuggerMap) {
            mDebuggerMap.put("card", mTemplateCardManager.getDebugger());
            mDebuggerMap.put("cardContentDownloader", mCardContentDownloader.getShellHandler());
            mDebuggerMap.put("subscription", mSubscriptionManager.getDebugHandler());
            mDebuggerMap.put("subscriptionDownloader", mSubscriptionDownloader.getShellHandler());
            mDebuggerMap.put("platformConfig", mPlatformConfigManager.getDebugHandler());
        }
    }

    public long[] getNewSubscriptionIds(String pkg) {
        return mSubscriptionManager.getNewSubscriptionsByType(pkg);
    }

    public void onResumeCard() {
        mSubscriptionManager.notifyLocalCardsSubscribed();
    }

    @Override
    public void cmd(FileDescriptor fd, PrintWriter writer, String[] args, int start) {
        // The anonymous ShellCommand reads its arguments from position start and is run at once
        // through onCommand.
        new ShellCommand(fd, writer, args, start) {
            @Override
            public int onCommand() {
                String opt = getNextArg();
                // A missing option returns -1 without printing anything; every other path returns
                // 0, including unknown options.
                if (opt == null) {
                    return -1;
                }
                writer.println("cmd : " + opt);

                switch (opt) {
                    case "dump":
                        // Holds the map lock for the whole pass, so no debugger can be added or
                        // removed while each one handles the command.
                        synchronized (mDebuggerMap) {
                            mDebuggerMap.values().forEach(this::dispatchToDebugger);
                        }
                        break;
                    case "controller":
                        break;
                    // These options are also map keys: doCmd hands the command to the debugger
                    // stored under the same name, and does nothing if none is registered, as for
                    // "debug" unless registerDebug added it.
                    case "subscription":
                    case "card":
                    case "cardContentDownloader":
                    case "subscriptionDownloader":
                    case "platformConfig":
                    case "debug":
                        doCmd(opt, this);
                        break;
                    case "downloadApi":
                        writer.println("current download api : " + DownloadManager.getServerUrl());
                        break;
                    default:
                        // Any unrecognised option prints the dump of every registered debugger.
                        onHelp();
                        break;
                }
                return 0;
            }

            @Override
            public void onHelp() {
                synchronized (mDebuggerMap) {
                    mDebuggerMap.values().forEach((debugger) -> dumpDebugger(writer, debugger));
                }
            }

            private void dispatchToDebugger(Debugger debugger) {
                debugger.handleCommand(this);
            }

            public static void dumpDebugger(PrintWriter writer, Debugger debugger) {
                debugger.dump(writer);
            }
        }.onCommand();
    }

    /**
     * processCommand runs while the map lock is held, so a debugger that calls registerDebug from
     * another thread during the command waits until it finishes.
     */
    private void doCmd(String tag, ShellCommand command) {
        synchronized (mDebuggerMap) {
            Debugger debugger = mDebuggerMap.get(tag);
            if (debugger != null) {
                debugger.processCommand(command);
            }
        }
    }

    public CardEntity getLocalCardTemplateEntity(CardEntity entity) {
        return mLocalCardManager.getStoredCardData(entity);
    }

    public void notifyUpdateTemplateLocalCard(long key, CardUpdateEvent event) {
        if (event == null) return;
        mTemplateCardManager.onLocalCardUpdate(key, event);
    }

    public boolean isTemplateCardMustNotify(long cardId) {
        return mTemplateCardManager.isCardIgnoredOrWaiting(cardId);
    }

    public CardEntity getCardTemplateEntity(long id) {
        return mTemplateCardManager.getCardEntity(id);
    }

    public void reloadLocalCardInfo(String pkg) {
        // Reuses the local card manager's start path with the package name as the process name,
        // queued behind any pending start or stop.
        mHandler.post(() -> mLocalCardManager.start(pkg));
    }

    public void dispatchBusEvent(EventBus.Event event) {
        // The three event types are checked independently and only queue Handler work here; every
        // event, matched or not, is then passed synchronously to the subscription manager on the
        // caller's thread.
        if (event instanceof LocalChangedEvent) {
            onBusEvent((LocalChangedEvent) event);
        }
        if (event instanceof TimeTickEvent) {
            onBusEvent((TimeTickEvent) event);
        }
        if (event instanceof TimeChangedEvent) {
            onBusEvent((TimeChangedEvent) event);
        }
        mSubscriptionManager.onEvent(event);
    }

    public void sendBusEvent(String tag, EventBus.Event event) {
        mHandler.post(() -> {
            // The listener is looked up when the posted task runs, not when sendBusEvent is
            // called; if none is registered then, the event is dropped and only the tag-based log
            // is skipped.
            EventListener eventListener = ServiceLocator.getInstance().getService(EventListener.class);
            if (eventListener != null) {
                Logger.debug(tag, "sendBusEvent " + event);
                eventListener.onEvent(event);
            }
        });
    }

    public final void onBusEvent(LocalChangedEvent event) {
        mHandler.post(this::handleLanguageChanged);
    }

    /**
     * Time ticks and explicit time changes share the same handler, so the refresh work in
     * handleTimeChanged also runs on every tick.
     */
    public final void onBusEvent(TimeTickEvent event) {
        mHandler.post(this::handleTimeChanged);
    }

    public final void onBusEvent(TimeChangedEvent event) {
        mHandler.post(this::handleTimeChanged);
    }

    public void handleLanguageChanged() {
        mPlatformConfigManager.onLanguageChanged();
    }

    @Override
    public void onSmartSubscribeCard(long cardId, boolean subscribe) {
        mHandler.post(() -> {
            if (mTemplateCardManager != null)
                mTemplateCardManager.onCardSubscribe(cardId, subscribe);
            notifyCloudCardStatusChanged(cardId, subscribe ? 1 : 3);
        });
    }

    @Override
    public void onSubscribeStatusChanged(long cardId, boolean subscribe) {
        // Order within the task: update the card's subscription, report status 1 or 4, upload the
        // new state, then record tracking with whether the card is a smart card.
        mHandler.post(() -> {
            mTemplateCardManager.onCardSubscribe(cardId, subscribe);
            notifyCloudCardStatusChanged(cardId, subscribe ? 1 : 4);
            mCardSubscribeUploader.uploadSubscribeStatus(cardId, subscribe);
            boolean isSmartCard = mSubscriptionManager.isSmartCardById(cardId);
            mTemplateCardManager.postTrackSubscribe(cardId, subscribe, isSmartCard);
        });
    }

    @Override
    public void onSmartSubscribeStatusChanged(long cardId, boolean subscribe) {
        mHandler.post(() -> {
            if (mTemplateCardManager != null){
                mTemplateCardManager.requestUpdateCards(true, "smart card subscribe", cardId);
            }
            // Only an unsubscribe is reported, with status 4; a smart subscribe just triggers a
            // card update request for that id.
            if (!subscribe) {
                notifyCloudCardStatusChanged(cardId, 4);
            }
        });
    }

    @Override
    public void onSubscriptionOffline(List<Long> ids) {
        // Cards are marked inactive in the template manager before they are removed from the local
        // card manager, both in one Handler task.
        mHandler.post(() -> {
            mTemplateCardManager.onCardsInactive(ids, "subscription off line!");
            mLocalCardManager.removeCards(ids);
        });
    }

    @Override
    public void onSmartSubscribeUpload(long cardId, boolean subscribe) {
        mHandler.post(() -> {
            if (mTemplateCardManager != null && mCardSubscribeUploader != null) {
                mCardSubscribeUploader.uploadSubscribeStatus(cardId, subscribe);
                boolean isSmartCard = mSubscriptionManager.isSmartCardById(cardId);
                mTemplateCardManager.postTrackSubscribe(cardId, subscribe, isSmartCard);
            }
        });
    }

    /**
     * Contract for entries in the debugger map: handleCommand is called for every debugger on
     * "dump", dump for each one on help, and processCommand only for the one named by the command.
     */
    public interface Debugger {
        void handleCommand(ShellCommand shellCommand);
        void dump(PrintWriter pw);
        void processCommand(ShellCommand command);
    }
}
