/*
 * Shows every time reminder item from TimeReminderController as a list and lets the user add items
 * or select and delete them. Reloads run in getItemBeanList, either on a background thread started
 * by initView or through the data listener registered in onCreate; they rebuild mItemBeanList and
 * post UPDATE_VIEW to a main-looper handler, which refreshes the empty view and the adapter. A
 * long press enters delete mode, and the foot bar then opens a confirmation dialog that passes the
 * checked items to the controller. The add button, delete bar and item clicks share one timestamp
 * for debouncing.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.FootOperationBar;
import com.transsion.widgetslib.widget.shadow.SpringFloatingOvalButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;
import unnamed.AnalyticsManager;
import unnamed.TimeReminderItem;
import unnamed.CardClickEvent;

public class ShowAllDaysActivity extends BaseActivity {

    private static final String TAG = "ShowAllDaysActivity";
    private Context mContext;
    private View mEmptyView;
    private ShowAllDaysAdapter mAdapter = null;
    private SpringFloatingOvalButton mAddButton;
    private FootOperationBar mDeleteButton;
    private TextView mActionbarTitleView;
    private ImageView mActionbarImgView;
    private CheckBox mActionbarCheckBox;
    private Handler mHandler;
    private static final int UPDATE_VIEW = 0;
    private static final int UPDATE_ADD_VIEW = 1;
    private boolean mIsDeleteMode = false;
    /**
     * One timestamp is shared by the add button, delete bar and item clicks, so a tap on any of
     * them also blocks the others for 500 ms.
     */
    private long mTimeClick = 0;
    /**
     * Captured before delete mode recolors the navigation bar, so exitDeleteMode can restore it.
     */
    private int mNavigationBarColor;
    private PromptDialog mPromptDialog;

    /**
     * A single method-reference instance, so the same object is passed to both registerListener
     * and unregisterListener.
     */
    private final CardData.IDataUpdateListener mDataListener = this::updateData;
    /**
     * The background load thread clears and refills this list while the main thread iterates it in
     * updateView; copy-on-write lets that iteration run over a consistent snapshot.
     */
    private final List<ShowAllDaysAdapter.ItemBean> mItemBeanList = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        setContentView(R.layout.activity_time_reminder_show_all);
        mContext = this;
        initActionbar();
        // The handler must exist before initView, which posts UPDATE_ADD_VIEW and starts the load
        // thread that posts UPDATE_VIEW.
        mHandler = new MyHandler(getMainLooper());
        mNavigationBarColor = getWindow().getNavigationBarColor();

        // getInstance may return null; registration is then skipped and every load produces an
        // empty list.
        if (!isReminderControllerNull()) {
            TimeReminderController.getInstance().registerListener(mDataListener);
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isReminderControllerNull()) {
            TimeReminderController.getInstance().unregisterListener(mDataListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops delete mode and any open confirmation dialog, so the activity
        // comes back in its normal list state.
        exitDeleteMode();
        if (null != mPromptDialog && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
            mPromptDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addTrace();
    }

    private void addTrace() {
        AnalyticsManager.getInstance().get(CardClickEvent.class).report("all_important_page_show");
    }

    private boolean isReminderControllerNull() {
        return TimeReminderController.getInstance() == null;
    }

    private void updateData() {
        getItemBeanList();
    }

    public class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.log(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case UPDATE_VIEW:
                    // msg.obj is the Boolean set in getItemBeanList, true when the controller was
                    // present for that load.
                    updateView((Boolean) msg.obj);
                    break;
                case UPDATE_ADD_VIEW:
                    // Reached 300 ms after initView; both the button and its inner image are made
                    // visible.
                    mAddButton.setVisibility(View.VISIBLE);
                    mAddButton.getImage().setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When isDelete is true, which getItemBeanList sets whenever the controller exists, the
     * activity also leaves delete mode and the adapter clears its check state after the refresh.
     */
    private void updateView(boolean isDelete) {
        Logger.log(TAG, "mEventData.size: " + mItemBeanList.size());
        setView(mItemBeanList);
        mAdapter.updateData(mItemBeanList);
        if (isDelete) {
            exitDeleteMode();
            mAdapter.exitCheckState();
        }
    }

    /**
     * Synchronized so the initial background load and listener-driven reloads cannot interleave
     * their clear and add steps. Every bean is rebuilt unchecked, so check marks do not survive a
     * reload.
     */
    private synchronized void getItemBeanList() {
        mItemBeanList.clear();
        List<TimeReminderItem> dataList = new ArrayList<>();
        boolean isNull = isReminderControllerNull();
        if (!isNull) {
            dataList.addAll(TimeReminderController.getInstance().getDataList());
        }
        dataList.forEach((item) -> mItemBeanList.add(new ShowAllDaysAdapter.ItemBean(false, item)));
        // Coalesces updates: if an UPDATE_VIEW is still queued, no second one is sent. The queued
        // message reads mItemBeanList when it runs, so it shows the newest contents, but it keeps
        // the Boolean from the earlier call.
        if (!mHandler.hasMessages(UPDATE_VIEW)) {
            Message message = mHandler.obtainMessage(UPDATE_VIEW);
            message.obj = !isNull;
            message.sendToTarget();
        }
    }

    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View customizeView = LayoutInflater.from(mContext).inflate(R.layout.activity_actionbar_with_checkbox, null);
            actionBar.setCustomView(customizeView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View targetView = actionBar.getCustomView();
            mActionbarTitleView = targetView.findViewById(R.id.actionbar_title);
            mActionbarTitleView.setText(R.string.show_all_title);
            mActionbarCheckBox = targetView.findViewById(R.id.actionbar_checkbox);
            // The isPressed check limits this to user taps. Programmatic setChecked calls from
            // enterDeleteMode and the item-click listener would otherwise select or clear every
            // item.
            mActionbarCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (buttonView.isPressed()) {
                    mActionbarCheckBox.setChecked(isChecked);
                    mAdapter.setAllChecked(isChecked);
                    setSelectedActionBarTitle(mAdapter.getCheckedCount());
                    // The delete bar is enabled only when the header box is checked, that is, when
                    // every item is selected.
                    mDeleteButton.changeItemsEnable(new boolean[]{isChecked});
                }
            });
            mActionbarImgView = targetView.findViewById(R.id.actionbar_close);
            // The same icon closes delete mode or, outside it, finishes the activity as a back
            // arrow.
            mActionbarImgView.setOnClickListener((view) -> {
                if (mIsDeleteMode) {
                    exitDeleteMode();
                } else {
                    finish();
                }
            });
        }
    }

    private void initView() {
        mEmptyView = findViewById(R.id.activity_empty_view_container);
        mAdapter = new ShowAllDaysAdapter(mContext, new ShowAllDaysAdapter.ShowAllAdapterBean(false, mItemBeanList));
        mAdapter.setOnItemLongClickListener(this::enterDeleteMode);
        mAddButton = findViewById(R.id.show_all_add_button);
        mAddButton.setOnClickListener((view, isOutSide) -> {
            if (!isOutSide) {
                // Ignore repeated clicks within 500 ms
                if (System.currentTimeMillis() - mTimeClick < 0 || System.currentTimeMillis() - mTimeClick > 500) {
                    goToEditActivity();
                    AnalyticsManager.getInstance().get(CardClickEvent.class).report("important_acd_all_pages_button_cl");
                }
                // Updated even for ignored clicks, so rapid repeated tapping keeps pushing the
                // window forward.
                mTimeClick = System.currentTimeMillis();
            }
        });
        // Below that version flag, the floating button takes its colors from theme attributes,
        // falling back to the listed color resources when an attribute is missing.
        boolean isHios = CommonUtils.isVersionAboveThirteen;
        if (!isHios) {
            int[] attrs = new int[]{R.attr.os_platform_basic_color,
                    R.attr.os_fab_bg_pressed_color,
                    R.attr.os_fab_shadow_color};
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs);
            int basicColor = typedArray.getColor(0, mContext.getColor(R.color.os_platform_basic_color_hios));
            int pressedColor = typedArray.getColor(1, mContext.getColor(R.color.os_fab_bg_pressed_color_hios));
            int shadowColor = typedArray.getColor(2, mContext.getColor(R.color.os_fab_shadow_color_hios));
            typedArray.recycle();
            mAddButton.setImageBackgroundColor(basicColor, pressedColor);
            mAddButton.setShadowColor(shadowColor);
        }
        mHandler.sendEmptyMessageDelayed(UPDATE_ADD_VIEW, 300);
        mDeleteButton = findViewById(R.id.delete_button);
        // On an active fold screen, the bar uses landscape layout unless the mini screen is
        // showing.
        if (isHios && CommonUtils.foldScreenActive) {
            mDeleteButton.setLandscape(!CommonUtils.isFoldMiniScreen(this));
        }
        mDeleteButton.initShow(false);
        mDeleteButton.setOnFootOptBarClickListener((idx) -> {
            // Unlike the add button, a negative difference here also blocks the click.
            if ((System.currentTimeMillis() - mTimeClick) < 500) {
                return;
            }
            deleteTimeReminderEntity();
            mTimeClick = System.currentTimeMillis();
        });

        RecyclerView mRecyclerView = findViewById(R.id.show_all_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        // The first load runs off the main thread; its result reaches the UI only through the
        // UPDATE_VIEW message.
        new Thread(() -> updateData()).start();
        BaseActivity.setOverScrollBounceEffect(mRecyclerView, 0);
        mAdapter.setOnItemClickListener((isDelete, selectedNum) -> {
            if (isDelete) {
                int checkedCount = mAdapter.getCheckedCount();
                // The header box mirrors whether all rows are checked. For example, 3 of 3 checks
                // it, and unchecking one (2 of 3) clears it and updates the title count.
                mActionbarCheckBox.setChecked(checkedCount == mAdapter.getItemCount());
                setSelectedActionBarTitle(checkedCount);
                mDeleteButton.changeItemsEnable(new boolean[]{checkedCount != 0});
            } else {
                if ((System.currentTimeMillis() - mTimeClick) < 0 || (System.currentTimeMillis() - mTimeClick) > 500) {
                    mAdapter.gotoItemDetail(selectedNum);
                }
                mTimeClick = System.currentTimeMillis();
            }
        });
    }

    private void setView(List<ShowAllDaysAdapter.ItemBean> list) {
        // An empty list shows the placeholder; any content hides it.
        if ((list.size() == 0)) {
            emptyView();
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void emptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        ImageView emptyImg = mEmptyView.findViewById(R.id.activity_empty_view_img);
        emptyImg.setImageResource(R.drawable.svg_time_reminder_show_all_empty);
        TextView emptyTxt = mEmptyView.findViewById(R.id.assistant_empty_text);
        emptyTxt.setText(mContext.getString(R.string.show_all_day_empty_text));
    }

    private void setSelectedActionBarTitle(int selectedNum) {
        if (selectedNum == 0) {
            mActionbarTitleView.setText(mContext.getString(R.string.selected_title_none));
        } else {
            // Formats the plural title with the adapter's current checked count.
            mActionbarTitleView.setText(mContext.getString(
                    R.string.selected_title_plural, mAdapter.getCheckedCount()));
        }

    }

    private void enterDeleteMode() {
        // The navigation bar is recolored only when the device is not HiOS 12 or above.
        boolean isHios = CommonUtils.isHios() && CommonUtils.isVersionAboveTwelve();
        if (!isHios) {
            getWindow().setNavigationBarColor(mContext.getColor(R.color.os_altitude_primary_color));
        }
        mIsDeleteMode = true;
        int checkedNum = mAdapter.getCheckedCount();
        mActionbarCheckBox.setVisibility(View.VISIBLE);
        mActionbarCheckBox.setChecked(checkedNum == mAdapter.getItemCount());
        setSelectedActionBarTitle(checkedNum);
        mActionbarImgView.setImageResource(R.drawable.svg_close_actionbar);
        mAddButton.setVisibility(View.GONE);
        mDeleteButton.initShow(true);
        mDeleteButton.setVisibility(View.VISIBLE);
        // The delete action starts enabled only if some items are already checked.
        mDeleteButton.changeItemsEnable(new boolean[]{checkedNum == 0 ? false : true});
    }

    private void exitDeleteMode() {
        getWindow().setNavigationBarColor(mNavigationBarColor);
        mIsDeleteMode = false;
        mActionbarCheckBox.setChecked(false);
        mActionbarCheckBox.setVisibility(View.GONE);
        mActionbarCheckBox.refreshDrawableState();
        // Tells the adapter to leave its long-press selection state, so rows stop acting as
        // checkboxes.
        mAdapter.cancelItemLongClickEvent();
        mActionbarTitleView.setText(R.string.show_all_title);
        mActionbarImgView.setImageResource(R.drawable.os_ic_back_hios);
        mAddButton.setVisibility(View.VISIBLE);
        mDeleteButton.setVisibility(View.GONE);
    }

    private void goToEditActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, DayEditActivity.class);
        // The extra carries a string resource id, not the text itself.
        intent.putExtra("key_day_edit_actionbar_title", R.string.time_reminder_card_create_days);
        mContext.startActivity(intent);
    }

    private void deleteTimeReminderEntity() {
        if (null == mAdapter) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(mContext);
        // The checked items are collected when the dialog opens; confirming deletes exactly this
        // snapshot.
        List<TimeReminderItem> checkedArray = new ArrayList<>();
        mAdapter.getItemBeanList().forEach((item) -> {
            if (item.isChecked()) {
                checkedArray.add(item.getTimeReminderEntity());
            }
        });
        // Only a count of exactly one uses the singular message; any other count, including zero,
        // uses the plural.
        if (checkedArray.size() == 1) {
            builder.setMessage(R.string.show_all_delete_dialog_message);
        } else {
            builder.setMessage(R.string.show_all_delete_dialog_message_plurals);
        }
        // Cancelling also leaves delete mode, so the selection is dropped, not kept for another
        // attempt.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            exitDeleteMode();
            return;
        });
        builder.setPositiveButton(R.string.common_ok_button, (dialog, which) -> {
            if (!isReminderControllerNull()) {
                // With no controller, nothing is deleted, but delete mode is still exited and the
                // event reported.
                TimeReminderController.getInstance().deleteData(checkedArray);
            }
            exitDeleteMode();
            AnalyticsManager.getInstance().get(CardClickEvent.class).report("delete_important_days");
        });
        // Touches outside the dialog do not dismiss it, so only the two buttons close it.
        builder.setCanceledOnTouchOutside(false);
        mPromptDialog = builder.show();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring view state may bring the header box back checked, while a fresh load rebuilds
        // every item unchecked; clearing it keeps the two consistent.
        if (mActionbarCheckBox != null) {
            mActionbarCheckBox.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In delete mode, Back only leaves that mode; a second press finishes the activity.
        if (mIsDeleteMode) {
            exitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

}
