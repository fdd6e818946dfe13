/*
 * Brings up the assistant's process-wide services when the app process starts. attachBaseContext
 * publishes the application to AppContext early. onCreate then initializes MMKV on a worker thread
 * and blocks until it is done, exiting the process if it fails or takes longer than nine seconds.
 * After that it starts, in sequence, the event bus, phone status, analytics tracking, card
 * templates, the card controller and its config, the requirement manager and the API router, and
 * registers receivers for connectivity, location-provider, minute-tick and package broadcasts. The
 * user_experience system setting turns both analytics trackers on or off through settingsObserver,
 * which also runs once at startup.
 */
package com.transsion.kolun.assistant;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.kolun.assistant.broadcast.KolunBroadcastReceiver;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.KolunCardConfig;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.requirement.RequirementManager;
import com.transsion.kolun.assistant.requirement.keeplive.AssistantWakeUpService;
import com.transsion.kolun.assistant.smartbrain.widget.api.WidgetService;
import com.transsion.kolun.assistant.smartrecognize.out.OCRSuggestionService;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SmartRemoteWidgetClient;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.AnalyticsManager;
import unnamed.DeskAiSceneTracker;
import unnamed.EventTracker;
import unnamed.Logger;
import unnamed.MmkvStore;
import unnamed.NetworkChangeReceiver;
import unnamed.StabilityHelper;
import unnamed.TimeFormatManager;

public class AssistantApplication extends Application {

    /**
     * Set to this in onCreate and read through getContext, so it is still null during
     * attachBaseContext.
     */
    public Context context;

    /**
     * Its handler uses the main looper, so onChange runs on the main thread.
     */
    public final ContentObserver settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            ContentResolver contentResolver = getContext(AssistantApplication.this).getContentResolver();
            // The setting defaults to 0 when it is absent, and only the value 1 enables tracking,
            // so 2 or any other value turns both trackers off.
            boolean userExperience = Settings.System.getInt(contentResolver, "user_experience", 0) == 1;
            AnalyticsManager.getInstance().getService(EventTracker.class).setEnabled(userExperience);
            AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class).setEnabled(userExperience);
        }
    };


    /* InitMMKV */
    private Integer initMmkv() throws Exception {
        // Runs on the init executor's thread. The 0 is only the Future's value, and any exception
        // thrown here comes out of result.get as an ExecutionException.
        MmkvStore.initMMKV(context);
        return 0;
    }

    /**
     * Both trackers are initialized with this application and its package name, while
     * settingsObserver sets whether they are enabled.
     */
    public final void initTracking() {
        Logger.debug("AssistantApplication", "initTracking start");
        String packageName = getPackageName();
        AnalyticsManager.getInstance().getService(EventTracker.class).init(this, packageName, false);
        AnalyticsManager.getInstance().getService(DeskAiSceneTracker.class).init(this, packageName, false);
        Logger.debug("AssistantApplication", "initTracking end");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The widget providers read the application from AppContext when their classes load,
        // which the host may do before onCreate.
        AppContext.application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        String buildTime =
                "current versionCode: 50001033, versionName: 5.0.1.033, isDebug: false, buildType: release, brand: ExampleBrand";
        Logger.info("AssistantApplication", "AssistantApplication init，" + buildTime);
        // A pool with one thread and an unbounded queue that runs just the MMKV task.
        ThreadPoolExecutor initExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        Future<Integer> result = initExecutor.submit(this::initMmkv);
        // shutdown only refuses new tasks: the MMKV task already submitted still runs, and the
        // worker thread ends after it.
        initExecutor.shutdown();
        try {
            // Blocks the main thread for up to 9 seconds. A timeout, an interruption or an
            // exception from initMmkv all land in the catch below.
            result.get(9, TimeUnit.SECONDS);
        } catch (Throwable e) {
            Logger.error("AssistantApplication", "AssistantApplication init mmkv error: " + e.getMessage());
            // The process exits rather than carrying on, so no later step runs without MMKV
            // initialized.
            System.exit(0);
        }

        // Assigns only when AppContext.application is still null, so a value set in
        // attachBaseContext is kept.
        if (AppContext.application == null) {
            AppContext.application = this;
        }
        // The event bus gets the looper of a thread created here named EventBusThread, not the
        // main looper.
        EventBus.initialize(StabilityHelper.createThread("EventBusThread").getLooper());
        PhoneStatus.getInstance().init(this);
        initTracking();
        TemplateController.instance(this);
        // Nothing else in the app opens the cloud platform: its card-template work starts with the app.
        TemplateController.setCloudPlatformSwitch(true);
        // The cards live in this process: the card service, the launcher screen and the settings reach
        // them through CardController.
        CardThreadHelper.instance(getMainLooper());
        CardController.instance(this);
        // the cards' cloud config (the cloud-control app's), read now and on each change
        KolunCardConfig.getInstance().init();
        CardController.getInstance().start();
        // notifyForDescendants is false, so only changes to the user_experience URI itself trigger
        // onChange.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("user_experience"), false, settingsObserver);
        // the observer hears only changes: the setting as it stands at start takes effect now
        settingsObserver.onChange(false);
        RequirementManager.getInstance().init();
        ApiRouterManager.addNewChannel(ChannelEntity.createServiceChannel(AssistantWakeUpService.class));
        ApiRouterManager.registerApi(OCRSuggestionService.class);
        ApiRouterManager.registerApi(WidgetService.class);
        // a launcher may bind the remote widget service before any widget update has built the client
        SmartRemoteWidgetClient.getInstance().onSmartWidgetStart(this);
        // One NetworkChangeReceiver hears both connectivity changes and location-provider changes.
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(new NetworkChangeReceiver(), networkFilter, Context.RECEIVER_EXPORTED);
        // The minute tick and package changes reach only receivers registered at run time.
        KolunBroadcastReceiver systemReceiver = new KolunBroadcastReceiver();
        // The same KolunBroadcastReceiver instance is registered twice, once for the minute tick
        // and once for package events, so it receives both kinds of intent.
        registerReceiver(systemReceiver, new IntentFilter(Intent.ACTION_TIME_TICK), Context.RECEIVER_EXPORTED);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, and without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(systemReceiver, packageFilter, Context.RECEIVER_EXPORTED);


        TimeFormatManager.getInstance().registerTimeFormatObserver(this);
        Logger.info("AssistantApplication", "AssistantApplication init end");

    }

    /**
     * Static accessor for the context field, which returns null if called before onCreate has
     * assigned it.
     */
    public static Context getContext(AssistantApplication application) {
        return application.context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
