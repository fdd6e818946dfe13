/*
 * Shows the available cards in two lists. Cards whose extras flag is_interval_in_24h is true go to
 * the interval list and all others to the pages list, and an empty-state view appears when both
 * lists are empty. onCreate sets up the window and views, creates a KolunCardManager with a
 * ServiceCallback, and may launch PermissionActivity. When the card service connects,
 * onCardServiceConnected registers CardListener and then either loads the card list or asks the
 * user to accept the privacy protocol. CardListener posts each single-card change to uiHandler,
 * and onResume also fills both lists from the in-process CardController while they are still
 * empty.
 */
package com.transsion.kolun.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.settings.SettingActivity;
import com.transsion.kolun.koluncard.IListener;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.KolunCardManager;
import com.transsion.kolun.koluncard.KolunCardProtocol;
import com.transsion.widgetslib.dialog.PromptDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CardAdapter;
import unnamed.Logger;
import unnamed.TaskScheduler;

public class MainActivity extends Activity {

    public TextView intervalTitle;
    public TextView pagesTitle;
    public CollapsingToolbarLayout collapsingToolbar;

    public RecyclerView intervalRecyclerView;
    public RecyclerView pagesRecyclerView;

    public CardAdapter intervalAdapter;
    public CardAdapter pagesAdapter;

    /**
     * Null before onCreate and again after onDestroy, and onCardServiceConnected and
     * refreshCardList return early while it is null.
     */
    public KolunCardManager cardManager;
    public Handler uiHandler;
    public Context context;
    public boolean shouldRefreshCards = true;
    public boolean shouldShowPrivacyPrompt = true;
    public long mOnResumeTime = 0;
    public long mOnPauseTime = 0;

    public KolunCardProtocol cardProtocol;

    /**
     * Binder stub that is registered with cardManager once the service connects and removed in
     * onDestroy.
     */
    public CardListener cardCallback = new CardListener();

    /**
     * The popup is built once and anchored to the circl_image button, and each tap on the button
     * shows that same menu instance.
     */
    public final void initMenu() {
        Context context = getApplicationContext();
        final ImageView stickyImageBtn = findViewById(R.id.circl_image);
        PopupMenu popupMenu = new PopupMenu(context, stickyImageBtn);
        getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
        MenuItem settingsItem = popupMenu.getMenu().findItem(R.id.settings);
        settingsItem.setOnMenuItemClickListener(it -> onSettingsMenuClicked(context, it));

        stickyImageBtn.setOnClickListener(view -> showMenu(popupMenu, view));
    }

    /*
     * @param collapsed : 'true' lets the toolbar collapse on scroll
     */
    public final void setToolbarCollapsed(boolean collapsed) {
        // The cast requires collapsingToolbar to sit directly inside an AppBarLayout, and the new
        // scroll flags take effect only after the setLayoutParams call below.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (collapsed) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }
        collapsingToolbar.setLayoutParams(params);

    }

    /**
     * Used at startup before any card has loaded. It pins the toolbar and shows only the empty
     * view, the same result updateEmptyState gives when both lists are empty.
     */
    public final void showEmptyState() {
        setToolbarCollapsed(false);
        intervalTitle.setVisibility(View.GONE);
        pagesTitle.setVisibility(View.GONE);
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the current list from the card service through cardManager, and a null list leaves
     * both adapters as they are.
     */
    public final void refreshCardList() {
        if (cardManager == null) {
            return;
        }
        List<KolunCard> visibleCardList = cardManager.getAvailableCards();
        if (visibleCardList != null) {
            Logger.debug("MainActivity", "visibleCardList size: " + visibleCardList.size());
            updateCardList(visibleCardList);
        }
    }

    /**
     * The title opens settings through an implicit intent action, whereas the popup menu's
     * settings item uses an explicit SettingActivity intent.
     */
    public final void initSettingEntry() {
        TextView entryTitle = findViewById(R.id.desktop_cards_control_entry_title);
        entryTitle.setText(R.string.desktop_cards_control_title);
        entryTitle.setOnClickListener(this::openSettings);

        TextView entryDesc = findViewById(R.id.desktop_cards_control_entry_desc);
        entryDesc.setText(R.string.desktop_cards_control_desc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow calls setTheme, which has to run before setContentView inflates the layout
        // for the theme to apply to these views.
        setupWindow(this);
        setContentView(R.layout.activity_main);
        context = this;
        uiHandler = new Handler(context.getMainLooper());
        initViews(this);
        initMenu();
        // Only the manager and its connection callback are set up here, and the card list itself
        // loads later in onCardServiceConnected.
        Handler mainCoreServiceHandler = TaskScheduler.getHandler("main_smart_widget_handler");
        cardManager = new KolunCardManager(context, new ServiceCallback(this), mainCoreServiceHandler, 23);
        // Opens the permission screen only when CardController lists card permissions to request.
        PermissionActivity.start(this);
    }

    /**
     * Holds the activity through a SoftReference, so the manager keeping this callback does not
     * keep the activity strongly reachable.
     */
    public static class ServiceCallback implements KolunCardManager.ServiceListener {

        public SoftReference<MainActivity> activityRef;

        public ServiceCallback(MainActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        /**
         * True when the reference is absent or cleared, or points to a finishing or destroyed
         * activity. The caller checks this before using activityRef.get().
         */
        public final boolean isActivityGone() {
            return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed();
        }

        @Override
        public void onServiceConnected() {
            if (isActivityGone()) {
                Logger.info("MainActivity", "KolunCardManagerCallback, onServiceConnected mainActivity destoryed");
                return;
            }
            notifyCardServiceConnected(activityRef.get());
        }

        @Override
        public void onServiceDisconnected() {
            Logger.info("MainActivity", "KolunCardManagerCallback, onServiceDisconnected");
        }

    }

    /**
     * Removes the listener first so the service stops calling back, then disconnects and clears
     * the context. Setting cardManager to null turns any later onCardServiceConnected or
     * refreshCardList call into a no-op.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("MainActivity", "onDestroy ");
        if (cardManager != null) {
            cardManager.removeListener(cardCallback);
            cardManager.disconnectClient();
            cardManager.clearContext();
            cardManager = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mOnPauseTime is only used in onResume's log line.
        mOnPauseTime = SystemClock.uptimeMillis();
        // onPause and onResume use cardManager without a null check, relying on it being set in
        // onCreate and cleared only in onDestroy.
        cardManager.unregisterReceiverAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        cardManager.onResume();
        // Only while both lists are empty, for example on a resume before the service has
        // connected, do the cards come straight from the in-process CardController.
        // updateEmptyState then runs even when that list is empty.
        if (pagesAdapter.getItemCount() == 0 && intervalAdapter.getItemCount() == 0) {
            List<KolunCard> cardList = CardController.getInstance().getAvailableKolunCardList();
            Logger.debug("MainActivity", "onResume get card list from card controller, card size is " + cardList.size());
            if (!cardList.isEmpty()) {
                updateCardList(cardList);
            }
            updateEmptyState();
        }
        mOnResumeTime = SystemClock.uptimeMillis();
        Logger.debug("MainActivity",
                "onResume mOnResumeTime： " + mOnResumeTime + " mOnPauseTime: " + mOnPauseTime);
    }

    public final void setupWindow(Context context) {
        setTheme(R.style.Theme_NoActionBar);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Masks uiMode with UI_MODE_NIGHT_MASK and compares the result to UI_MODE_NIGHT_YES, so an
        // undefined night mode counts as day.
        boolean isNightMode = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        Logger.debug("MainActivity", " nightMode: " + isNightMode);
        Window window = getWindow();
        View decorView = window.getDecorView();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Lays content out behind the status bar at a stable size. In day mode, LIGHT_STATUS_BAR
        // gives dark status icons, while SYSTEM_UI_FLAG_VISIBLE is 0 and adds nothing in night
        // mode.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int backgroundResId = R.color.common_navigationbar_backgroundColor;
        visibility |= isNightMode ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(visibility);
        getWindow().setNavigationBarColor(context.getColor(backgroundResId));
        getWindow().setBackgroundDrawableResource(R.color.common_backgroundColor);
    }

    /**
     * Gives each list its own CardAdapter and a vertical LinearLayoutManager, then shows the empty
     * state until cards arrive.
     */
    public final void initViews(Context context) {
        initSettingEntry();
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        pagesTitle = findViewById(R.id.pagesTitle_title);
        pagesAdapter = new CardAdapter(context);
        pagesRecyclerView = findViewById(R.id.pages_recycler_core_view);
        pagesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        pagesRecyclerView.setAdapter(pagesAdapter);

        intervalTitle = findViewById(R.id.intervalTitle_title);
        intervalAdapter = new CardAdapter(context);
        intervalRecyclerView = findViewById(R.id.interval_recycler_view);
        intervalRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        intervalRecyclerView.setAdapter(intervalAdapter);

        showEmptyState();
    }

    private void openSettings(View v) {
        context.startActivity(new Intent("com.transsion.kolun.assistant.settings.SettingActivity"));
    }

    /**
     * When both counts are zero, both titles are hidden, the empty view is shown and the toolbar
     * is pinned. Otherwise the toolbar can collapse, the empty view is hidden, and each title
     * shows only if its own list has cards. For example, 2 interval cards and 0 page cards show
     * only intervalTitle.
     */
    public final void updateEmptyState() {
        if (pagesAdapter.getItemCount() == 0 && intervalAdapter.getItemCount() == 0) {
            intervalTitle.setVisibility(View.GONE);
            pagesTitle.setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            setToolbarCollapsed(false);
        } else {
            setToolbarCollapsed(true);
            findViewById(R.id.emptyView).setVisibility(View.GONE);
            if (intervalAdapter.getItemCount() == 0) {
                intervalTitle.setVisibility(View.GONE);
            } else {
                intervalTitle.setVisibility(View.VISIBLE);
            }
            if (pagesAdapter.getItemCount() == 0) {
                pagesTitle.setVisibility(View.GONE);
            } else {
                pagesTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached through ServiceCallback after the activity has been checked as still alive. A null
     * or accepted protocol loads the cards. Type 1 shows the dialog, type 2 shows a short toast
     * and then the dialog, and any other type does nothing.
     */
    public final void onCardServiceConnected() {
        Logger.info("MainActivity", "KolunCardManager onServiceConnected " + (cardManager != null));
        if (cardManager == null) {
            return;
        }
        cardManager.addListener(cardCallback);
        cardProtocol = cardManager.getCardProtocol();
        if (cardProtocol == null || cardProtocol.isProtocolAccept()) {
            refreshCardList();
        } else {
            if (cardProtocol.getProtocolType() == 1) {
                showPrivacyDialog(cardProtocol);
            } else if (cardProtocol.getProtocolType() == 2) {
                Toast.makeText(context, "privacy update", Toast.LENGTH_SHORT).show();
                showPrivacyDialog(cardProtocol);
            }
        }
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so it closes only through a button: OK
     * passes true to toggleProtocol and cancel passes false.
     */
    public final void showPrivacyDialog(final KolunCardProtocol cardProtocol) {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setTitle(R.string.privacy_authorize_title)
                .setMessage(getString(R.string.privacy_authorize_msg,
                        getString(com.transsion.kolun.assistant.requirement.R.string.smart_scene)))
                .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> onPrivacyDenied(cardProtocol, dialog, whichButton));
        builder.setPositiveButton(com.transsion.kolun.assistant.requirement.R.string.common_ok_button,
                (dialog, which) -> onPrivacyAccepted(cardProtocol, dialog, which));
        builder.setCancelable(false).setCanceledOnTouchOutside(false);
        builder.create().show();
    }

    /**
     * The view argument is unused, since the menu was already anchored when it was built.
     */
    public static void showMenu(PopupMenu menu, View v) {
        menu.show();
    }

    private boolean onSettingsMenuClicked(Context context, MenuItem it) {
        startActivity(new Intent(context, SettingActivity.class));
        // Returning false reports the click as not consumed.
        return false;
    }

    /**
     * AIDL stub for card changes. Each callback posts its work to uiHandler, so adapter updates
     * and the empty-state refresh run on the main thread in the order they arrive.
     */
    public class CardListener extends IListener.Stub {

        @Override
        public void onCardUpdated2(KolunCard card, boolean removeFlag) {
            getUiHandler(MainActivity.this).post(() -> handleCardStatusChanged(card, removeFlag));
        }

        @Override
        public void onCardAdded(KolunCard card) {
            getUiHandler(MainActivity.this).post(() -> handleCardUpdated(card));
        }

        @Override
        public void onEvent(int type, Bundle bundle) throws RemoteException {
            // no-op
        }

        private void handleCardUpdated(KolunCard card) {
            Logger.debug("MainActivity", "onCardUpdated cardId " + card.cardId + " card: " + card);
            // A null extras Bundle or a missing flag sends the card to the pages list, following
            // the same rule as updateCardList.
            if (card.extras != null && card.extras.getBoolean("is_interval_in_24h")) {
                getIntervalAdapter(MainActivity.this).replaceCard(card);
            } else {
                getPagesAdapter(MainActivity.this).replaceCard(card);
            }
            refreshEmptyState(MainActivity.this);
        }

        private void handleCardStatusChanged(KolunCard card, boolean removeFlag) {
            Logger.debug("MainActivity", "onCardStatusChanged cardId " + card.cardId + " available: " + removeFlag + " card: " + card);
            if (card.extras != null && card.extras.getBoolean("is_interval_in_24h")) {
                // removeFlag goes to the adapter unchanged, and the adapter decides whether to add
                // or drop the card.
                getIntervalAdapter(MainActivity.this).updateCard(card, removeFlag);
            } else {
                getPagesAdapter(MainActivity.this).updateCard(card, removeFlag);
            }
            refreshEmptyState(MainActivity.this);
        }
    }

    /**
     * Splits the cards by the is_interval_in_24h flag and keeps their order. For A (interval), B
     * and C (interval), the interval list gets A and C and the pages list gets B. syncCards also
     * runs inside the loop after each add, and the two calls after the loop make sure each adapter
     * receives its final list, even an empty one.
     */
    public final void updateCardList(List<KolunCard> cardList) {
        Logger.debug("MainActivity", "updateCardList");
        List<KolunCard> pagesList = new ArrayList<>();
        List<KolunCard> intervalList = new ArrayList<>();
        for (KolunCard card : cardList) {
            Bundle extra = card.extras;
            if (extra != null && extra.getBoolean("is_interval_in_24h")) {
                intervalList.add(card);
                intervalAdapter.syncCards(intervalList);
            } else {
                pagesList.add(card);
                pagesAdapter.syncCards(pagesList);
            }
        }
        intervalAdapter.syncCards(intervalList);
        pagesAdapter.syncCards(pagesList);
        updateEmptyState();
    }

    /**
     * Static accessors that the nested classes use to reach the activity's fields and methods.
     */
    public static Handler getUiHandler(MainActivity activity) {
        return activity.uiHandler;
    }

    public static CardAdapter getIntervalAdapter(MainActivity activity) {
        return activity.intervalAdapter;
    }

    public static CardAdapter getPagesAdapter(MainActivity activity) {
        return activity.pagesAdapter;
    }

    public static void refreshEmptyState(MainActivity activity) {
        activity.updateEmptyState();
    }

    public static void notifyCardServiceConnected(MainActivity activity) {
        activity.onCardServiceConnected();
    }

    /**
     * dialog and which are unused, and only the protocol is toggled.
     */
    public static void onPrivacyAccepted(KolunCardProtocol cardProtocol, DialogInterface dialog, int which) {
        cardProtocol.toggleProtocol(true);
    }

    public static void onPrivacyDenied(KolunCardProtocol cardProtocol, DialogInterface dialog, int which) {
        cardProtocol.toggleProtocol(false);
    }
}
