/*
 * Runs the smart suggestion management screen. A banner carousel advances on its own, and a button
 * asks the launcher to pin the SmartWidgetProvider widget. Links open the AOD, outer suggestion
 * and suggestion settings screens. A Handler reposts mLoopRunnable every DELAYED_TIME ms to turn
 * the ViewPager, and touches or resuming restart that timer. When the widget is pinned, the
 * launcher fires a broadcast with ACTION, which mReceiver turns into a toast. If the screen is
 * paused, the toast waits until onResume. initView must run before initRotation and
 * registerReceiver, because it creates mViewPager and mReceiver.
 */
package com.transsion.kolun.assistant.smartwidget.settings;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartwidget.PageScrollView;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.indicator.PageIndicatorWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.AppSettingsTrackEvent;
import unnamed.Logger;
import unnamed.TrackerManager;

public class WidgetManagerActivity extends BaseActivity {

	public RelativeLayout mRelativeLayout;
	public RelativeLayout mAddSuggestLayout;
	public TextView mOuterSuggestions;
	public TextView mAodSettings;
	public RelativeLayout mCustomLayout;
	public TextView mAddToDesktop;
	public TextView mCustomText;
	public LinearLayout moreSetting;

	private static final String TAG = "WidgetManagerActivity";
	private static final String AOD_PACKAGE = "com.transsion.aod";
	private static final String AOD_SUPPORT_VERSION = "5.0.2";
	private static final String ACTION_AOD_SUGGESTIONS_SETTINGS = "com.transsion.aod.SMART_ADVICE_ACTION_START";
	private static final String ACTION_OUT_SUGGESTION = "com.transsion.kolun.assistant.smartwidget.ACTION_OUT_SUGGESTION";
	private static final String ACTION_SMART_SUGGESTION_SETTINGS = "com.transsion.kolun.assistant.SUGGESTION_SETTING";
	/**
	 * Delay in milliseconds between automatic banner advances, and before the first advance after
	 * startRotation.
	 */
	private final long DELAYED_TIME = 2500;
	private LottieAnimationView mLottieAnim;
	private PageScrollView mScrollView;
	public RotationPageAdapter pageAdapter;
	private ViewPager mViewPager;
	private final Handler mHandler = new Handler();
	/**
	 * Pager position last set by mLoopRunnable; getStartItem seeds it.
	 */
	private int mCurrentPosition = 1;
	/**
	 * Number of distinct banners, used to map pager positions onto indicator markers.
	 */
	private int mBannerSize = 0;
	/**
	 * True only between onResume and onPause; decides whether a pin success toast can show at
	 * once.
	 */
	private boolean mResumeStatus = false;
	/**
	 * Set when a pin success broadcast arrives while paused, so onResume shows the toast later.
	 */
	private boolean mToastShowStatus = false;
	private BroadcastReceiver mReceiver;
	/**
	 * Action of the broadcast the launcher sends through the PendingIntent in onAddWidgetClicked
	 * once the widget is placed.
	 */
	private static final String ACTION = "com.transsion.kolun.assistant.smartwidget.ACTION_ADD_WIDGET";
	private static final long REPETITION_INTERVAL_TIME = 1000;
	private static final long TOAST_SHOW_MIN_TIME = 2000;
	/**
	 * Times in milliseconds of the last accepted add click and the last success toast, used to
	 * throttle onAddWidgetClicked.
	 */
	private long mClickTime;
	private long mToastShowTime;

	/**
	 * initView comes first because it assigns mViewPager, which initRotation uses, and mReceiver
	 * (via startToaster), which is registered at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.adaptDyColor(this, false);
		setContentView(R.layout.activity_widget_manager);
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
		layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		mScrollView = findViewById(R.id.smart_settings);
		initView();
		initRotation();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Removing mLoopRunnable stops the carousel from posting itself again after the activity
		// is gone. Unregistering pairs with the registration in onCreate.
		super.onDestroy();
		if (mLottieAnim != null) {
			mLottieAnim.clearAnimation();
			mLottieAnim = null;
		}
		if (mScrollView != null) {
			mScrollView.setOnTouchUp(null);
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mLoopRunnable);
		}
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onPause() {
		mResumeStatus = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume");
		mResumeStatus = true;
		// A pin success that arrived while paused is shown now. Its time is recorded so add clicks
		// in the next TOAST_SHOW_MIN_TIME ms are ignored.
		if (mToastShowStatus) {
			Logger.info(TAG, "onResume toast succeed to desktop");
			Toast.makeText(this, R.string.add_widget_toast,
					Toast.LENGTH_SHORT).show();
			mToastShowTime = System.currentTimeMillis();
			mToastShowStatus = false;
		}
		startRotation();
	}

	/**
	 * Wraps one drawable, title string and text string resource into a BannerInfo.
	 */
	private BannerInfo createBannerInfo(int pictureId, int title, int textId) {
		BannerInfo bannerInfo = new BannerInfo();
		bannerInfo.setBannerDatas(pictureId, title, textId);
		return bannerInfo;
	}

	/**
	 * Returns a pager position that is a multiple of mBannerSize, so position % mBannerSize is 0
	 * and the first list entry shows. With 3 banners: 3 * 500 / 2 = 750, and 750 % 3 = 0, so 750
	 * is returned. With no banners it returns 0.
	 */
	private int getStartItem() {
		if (mBannerSize == 0) {
			return 0;
		}
		int startItem = mBannerSize * 500 / 2;
		if (startItem % mBannerSize == 0) {
			return startItem;
		}
		while (startItem % mBannerSize != 0) {
			startItem++;
		}
		return startItem;
	}
	/**
	 * go to AOD Settings UI
	 */
	private void gotoAODSettingPage() {
		// A missing settings activity raises ActivityNotFoundException, which is caught and
		// answered with a short toast.
		try {
			Logger.info(TAG, "gotoAODSettingPage");
			Intent settingIntent = new Intent(ACTION_AOD_SUGGESTIONS_SETTINGS);
			startActivity(settingIntent);
		} catch (ActivityNotFoundException e1) {
			Toast.makeText(getApplicationContext(), "AOD设置页待相关团队开发",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any exception from startActivity is caught and logged, so a missing target leaves the screen
	 * unchanged.
	 */
	private void gotoOuterSuggestionPage() {
		Logger.info(TAG, "gotoOuterSuggestionPage");
		Intent intent = new Intent(ACTION_OUT_SUGGESTION);
		try {
			startActivity(intent);
		} catch (Exception exception) {
			Logger.error(TAG, "gotoOuterSuggestionPage error : "
					+ exception.toString());
		}
	}

	private void gotoSmartSuggestionSettingsPage() {
		Logger.info(TAG, "gotoSmartSuggestionSettings");
		Intent settingsIntent = new Intent(ACTION_SMART_SUGGESTION_SETTINGS);
		startActivity(settingsIntent);
	}

	private void initRotation() {
		ArrayList<BannerInfo> bannerInfoList = new ArrayList<>();
		BannerInfo bThird = createBannerInfo(
				R.drawable.ic_widget_manager_img_third,
				R.string.rotation_title_third,
				R.string.rotation_content_third);
		BannerInfo bSecond = createBannerInfo(
				R.drawable.ic_widget_manager_img_second,
				R.string.rotation_title_second,
				R.string.rotation_content_second);
		BannerInfo bFirst = createBannerInfo(
				R.drawable.ic_widget_manager_img_first,
				R.string.rotation_title_first,
				R.string.rotation_content_first);
		// List order sets pager order: bThird is index 0, bSecond index 1, bFirst index 2.
		bannerInfoList.add(bThird);
		bannerInfoList.add(bSecond);
		bannerInfoList.add(bFirst);
		Logger.info(
				TAG,
				"bannerInfoList size: " + bannerInfoList.size() + " , "
						+ bannerInfoList.toString());
		mBannerSize = bannerInfoList.size();
		final PageIndicatorWrapper indicator = findViewById(R.id.indicator);
		// One marker per distinct banner; onPageScrolled maps pager positions onto these markers.
		indicator.addMarkers(mBannerSize, false);
		pageAdapter = new RotationPageAdapter(
				this, bannerInfoList, mViewPager);
		mViewPager.setAdapter(pageAdapter);
		int startItem = getStartItem();
		mCurrentPosition = startItem;
		mViewPager.setCurrentItem(startItem, false);
		mViewPager.addOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float
							positionOffset, int positionOffsetPixels) {
						// Position modulo banner count picks the marker. For example, position 751
						// with 3 banners gives marker 1. In RTL the offset is negated so the
						// progress follows the mirrored pager.
						int index = position % mBannerSize;
						indicator.setActiveMarker(index);
						indicator.updateProgress(positionOffset * (Utils.
								isRtl() ? -1 : 1));
					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@SuppressLint({"ClickableViewAccessibility", "ResourceAsColor"})
	private void initView() {
		setTitle(R.string.smart_suggestion_manager_title);
		mOuterSuggestions = findViewById(R.id.outer_suggestions);
		// The outer suggestions entry is shown only when supported and not restricted.
		if (CommonUtils.isOuterSuggestionSupported() && ! CommonUtils.isOuterSuggestionRestricted()) {
			mOuterSuggestions.setVisibility(View.VISIBLE);
		}
		mRelativeLayout = findViewById(R.id.no_more_suggest);
		mAddSuggestLayout = findViewById(R.id.add_smart_suggestion);
		mAodSettings = findViewById(R.id.aod_suggestions);
		mCustomLayout = findViewById(R.id.custom);
		mAddToDesktop = findViewById(R.id.add_widget_title);
		mCustomText = findViewById(R.id.tv_custom);
		moreSetting = findViewById(R.id.bottom_more_settings);

		View divider = findViewById(R.id.divider);
		// In full-width layout, one LayoutParams object with zero side margins is shared by three
		// views. The two text views share a start margin of 48 pixels.
		if (CommonUtils.isFullWidthLayout()) {
			divider.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams =
					(LinearLayout.LayoutParams) mAddSuggestLayout
							.getLayoutParams();
			RelativeLayout.LayoutParams paramsAddToDesktop =
					(RelativeLayout.LayoutParams) mAddToDesktop
							.getLayoutParams();
			layoutParams.leftMargin = 0;
			paramsAddToDesktop.setMarginStart(48);
			layoutParams.rightMargin = 0;
			mAddSuggestLayout.setLayoutParams(layoutParams);
			mCustomLayout.setLayoutParams(layoutParams);
			moreSetting.setLayoutParams(layoutParams);
			mAddToDesktop.setLayoutParams(paramsAddToDesktop);
			mCustomText.setLayoutParams(paramsAddToDesktop);
		} else if (CommonUtils.isDividerVisible()) {
			divider.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.INVISIBLE);
		}

		if (isAODSupport()) {
			mAodSettings.setVisibility(View.VISIBLE);
		}
		// The entries are only ever made visible here, so if both are still GONE the whole block
		// is hidden.
		if (mOuterSuggestions.getVisibility() == View.GONE
				&& mAodSettings.getVisibility() == View.GONE) {
			moreSetting.setVisibility(View.GONE);
		}

		mViewPager = findViewById(R.id.widget_manager_rotation);
		// Mirror the pager for right-to-left locales.
		Locale locale = Locale.getDefault();
		int layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);
		if(layoutDirection == View.LAYOUT_DIRECTION_RTL){
			// Turning the pager 180 degrees about the Y axis mirrors its swipe direction.
			mViewPager.setRotationY(180.0f);
		}

		mAddSuggestLayout.setOnClickListener(view -> onAddWidgetClicked());
		// Creates mReceiver; onCreate registers it after initView returns.
		startToaster();
		if(layoutDirection == View.LAYOUT_DIRECTION_RTL){
			mAodSettings.setTextDirection(View.TEXT_DIRECTION_RTL);
		}
		mOuterSuggestions.setOnClickListener(view -> gotoOuterSuggestionPage());
		mAodSettings.setOnClickListener(view -> gotoAODSettingPage());
		setOverScrollBounceEffect(mScrollView);
		// Touch-up on the scroll view restarts the carousel timer.
		mScrollView.setOnTouchUp(() -> startRotation());
		mViewPager.setOnTouchListener((view, event) -> {
			float x = event.getX();
			int action = event.getAction();
			// Pressing the pager cancels the pending advance, and lifting the finger restarts the
			// full delay. Returning false lets the pager still handle the swipe.
			if (action == MotionEvent.ACTION_DOWN) {
				if (mHandler != null) {
					mHandler.removeCallbacks(mLoopRunnable);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				startRotation();
			}
			return false;
		});
		mScrollView.setOnClickListener(view -> {
			TrackerManager.getInstance().get(AppSettingsTrackEvent.class)
					.track("Setting_Ability_Suggestion_cl");
		});
		mCustomLayout.setOnClickListener(view -> gotoSmartSuggestionSettingsPage());
	}

	private boolean isAODSupport() {
		// AOD is supported only when the package is installed and compareVersion gives a positive
		// result for its versionName against AOD_SUPPORT_VERSION. Zero or negative results return
		// false.
		PackageInfo packageInfo = CommonUtils.getPackageInfo(getApplicationContext(), AOD_PACKAGE);
		if (packageInfo == null) {
			return false;
		} else {
			int compareResult = CommonUtils.compareVersion(packageInfo.versionName,
					AOD_SUPPORT_VERSION);
			if (compareResult <= 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	private void onAddWidgetClicked() {
		long curTime = System.currentTimeMillis();
		// Ignores taps within REPETITION_INTERVAL_TIME of the last accepted tap, or within
		// TOAST_SHOW_MIN_TIME of the last success toast. For example, a tap 600 ms after the
		// previous one gives 600 <= 1000 and returns early. Math.abs also catches clock jumps
		// backward.
		if (Math.abs(curTime - mClickTime) <= REPETITION_INTERVAL_TIME
				|| Math.abs(curTime - mToastShowTime) <= TOAST_SHOW_MIN_TIME) {
			return;
		}
		Logger.info(TAG, "display notification succeed");
		mClickTime = System.currentTimeMillis();
		boolean returnValue;
		ComponentName componentName = new ComponentName(
				getApplicationContext(), SmartWidgetProvider.class);
		RemoteViews remoteViews = new RemoteViews(
				getPackageName(), R.layout.add_widget_to_desktop);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW,
				remoteViews);
		Intent intent = new Intent(ACTION);
		// The launcher fires this broadcast after the widget is placed, and mReceiver shows the
		// toast. FLAG_UPDATE_CURRENT reuses one PendingIntent across clicks.
		PendingIntent successIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());
		// requestPinAppWidget returns false when the launcher cannot pin widgets. The result is
		// only logged.
		returnValue = appWidgetManager
				.requestPinAppWidget(componentName, bundle, successIntent);
		if (returnValue) {
			Logger.info(TAG,
					"Widget disPlay in desktop succeed , returnValue = "
							+ returnValue);
		} else {
			Logger.info(TAG,
					"Widget disPlay in desktop failed , returnValue = "
							+ returnValue + ", componentName = " + componentName);
		}
	}

	private void startRotation() {
		if (mHandler != null) {
			// Clearing every pending message keeps only one loop chain running, however often
			// startRotation is called from resume and touch events.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(mLoopRunnable, DELAYED_TIME);
		}
	}

	/**
	 * add to toast desktop broadcast event
	 */
	private void startToaster() {
		// Creates the receiver for ACTION. The toast is shown on the UI thread, and only while
		// mResumeStatus is true. Otherwise mToastShowStatus is set for onResume to handle.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Logger.info(TAG, "onReceive context = " + arg0
						+ " , intent.getAction() = " + arg1.getAction());
				if (arg1.getAction().equals(ACTION)) {
					WidgetManagerActivity.this.runOnUiThread(() -> {
						showToast();
					});
				}
			}

			private void showToast() {
				if (mResumeStatus) {
					Logger.info(TAG, "toast succeed to desktop");
					Toast.makeText(getApplicationContext(),
							R.string.add_widget_toast,
							Toast.LENGTH_SHORT).show();
					mToastShowTime = System.currentTimeMillis();
				} else {
					mToastShowStatus = true;
				}
			}
		};

	}

	private final Runnable mLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads the pager's real position, so a manual swipe is continued from there. If the
			// next position equals getCount() - 1, the pager jumps to 0 without animation instead
			// of scrolling. The runnable reposts itself each time to keep the loop going.
			mCurrentPosition = mViewPager.getCurrentItem();
			mCurrentPosition++;
			if (mCurrentPosition == pageAdapter.getCount() - 1) {
				mCurrentPosition = 0;
				mViewPager.setCurrentItem(mCurrentPosition, false);
				mHandler.postDelayed(this, DELAYED_TIME);
			} else {
				mViewPager.setCurrentItem(mCurrentPosition);
				mHandler.postDelayed(this, DELAYED_TIME);
			}
		}
	};

	public LinearLayoutManager layoutManager;

	public ScheduledExecutorService scheduledExecutorService;
}
