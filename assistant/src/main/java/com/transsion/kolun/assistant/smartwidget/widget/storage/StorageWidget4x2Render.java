/*
 * Builds the RemoteViews for the wide storage widget from the Storage held by StorageWidget. It
 * sets the unit text, a "used / total" line, a percentage progress bar and a click PendingIntent
 * carrying the storage click action. On API 31 and later it also sizes the view from the width and
 * height saved in SmartWidget4x2Provider.mSizeArr: margins scale with those dimensions, and the
 * cleaned amount is drawn as a bitmap whose text size and placement depend on how many characters
 * it has. render is the entry point and calls the helpers in a fixed order, so later calls
 * override earlier ones on the same view.
 */
package com.transsion.kolun.assistant.smartwidget.widget.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.Storage;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;

public class StorageWidget4x2Render extends BaseWidgetRender<StorageWidget> {
    private static final String TAG = "StorageWidget4x2Render";
    /**
     * The width must exceed 780 and the height 402 for the larger margin ratios and the large
     * number layout; either dimension at or below its limit selects the other layout.
     */
    private static final int CRITICAL_WIDTH = 780;
    private static final int CRITICAL_HEIGHT = 402;
    private Context mContext;


    public StorageWidget4x2Render(Context context) {
        this.mContext = context;
    }

    private RemoteViews createStorageRemoteView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_storage_4x2);
    }

    /**
     * Takes 11% of the height on large widgets and 10% otherwise, then divides by three. Example:
     * width 900 and height 450 give 49.5 / 3 = 16.5, which the caller applies as dip.
     */
    private float get4x2TopMargin(int width, int height) {
        Logger.debug(TAG, "get4x2TopMargin width: " + width + " , height: " + height);
        float bgTopMargin;
        if (width > CRITICAL_WIDTH && height > CRITICAL_HEIGHT) {
            bgTopMargin = (float) (height * 0.11);
        } else {
            bgTopMargin = (float) (height * 0.1);
        }
        return bgTopMargin / 3;
    }

    /**
     * Uses the same size split as the top margin but works on the width: 9% or 7.3%, divided by
     * three. Example: width 900 and height 450 give 81 / 3 = 27. Width 700 gives 51.1 / 3 ≈ 17.03.
     */
    private float get4x2EndMargin(int width, int height) {
        Logger.debug(TAG, "get4x2EndMargin width: " + width + " , height: " + height);
        float bgEndMargin;
        if (width > CRITICAL_WIDTH && height > CRITICAL_HEIGHT) {
            bgEndMargin = (float)(width * 0.09);
        } else {
            bgEndMargin = (float)(width * 0.073);
        }
        return bgEndMargin / 3;
    }

    /**
     * Forwards to CommonUtil.getBitmapForString with a fixed second dimen, the storage text color
     * and Roboto regular. The caller's spacing arguments are passed in the order horizontal,
     * number spacing, vertical.
     */
    private Bitmap getBitmap(String number, int textSizeDimenId, int numberSpace, int growLVerticalSpace, int growLHorizontalSpace) {
        return CommonUtil.getBitmapForString(mContext, number, textSizeDimenId, R.dimen.common_dp_33, R.color.tv_storage_color,
                growLHorizontalSpace, numberSpace, growLVerticalSpace, R.font.roboto_regular, true);
    }

    /**
     * Maps the character count of the number, from one to six, to a text size dimen and a spacing
     * of 10, 20, 30, 33, 42 or 50 dp. Any other length, including an empty string, returns null,
     * and that null is what setImageViewBitmap receives.
     */
    @SuppressLint("ResourceType")
    private Bitmap getNumberBitmap(String number, int growLHorizontalSpace, int growLVerticalSpace) {
        int digitNum = number.length();
        Bitmap bitmap = null;
        int sixDSpace = CommonUtils.dp2px(mContext, 10);
        int fiveDSpace = CommonUtils.dp2px(mContext, 20);
        int fourDSpace = CommonUtils.dp2px(mContext, 30);
        int threeDSpace = CommonUtils.dp2px(mContext, 33);
        int twoDSpace = CommonUtils.dp2px(mContext, 42);
        int oneDSpace = CommonUtils.dp2px(mContext, 50);
        if (digitNum == 1) {
            bitmap = getBitmap(number, R.dimen.common_dp_20, sixDSpace, growLVerticalSpace, growLHorizontalSpace);
        } else if (digitNum == 2) {
            bitmap = getBitmap(number, R.dimen.common_dp_40, fiveDSpace, growLVerticalSpace, growLHorizontalSpace);
        } else if (digitNum == 3) {
            bitmap = getBitmap(number, R.dimen.common_dp_60, fourDSpace, growLVerticalSpace, growLHorizontalSpace);
        } else if (digitNum == 4) {
            bitmap = getBitmap(number, R.dimen.common_dp_65, threeDSpace, growLVerticalSpace, growLHorizontalSpace);
        } else if (digitNum == 5) {
            bitmap = getBitmap(number, R.dimen.common_dp_85, twoDSpace, growLVerticalSpace, growLHorizontalSpace);
        } else if (digitNum == 6) {
            bitmap = getBitmap(number, R.dimen.common_dp_100, oneDSpace, growLVerticalSpace, growLHorizontalSpace);
        }
        return bitmap;
    }

    /**
     * Chooses the number bitmap and start margins from the provider size and the length of
     * cleanedMemory[0]. On a large widget, lengths 1 to 5 use one dimen and leave the margins
     * alone; any other length uses another dimen, a 7 dip start margin and a unit margin of 0. On
     * a small widget, 3 to 5 characters start at 9 dip, 1 to 2 at 12 dip and more than 5 at 8 dip,
     * and each pulls the unit back 2 dip.
     */
    @SuppressLint("NewApi")
    private void setWidgetDisplay(RemoteViews views, int mWidth, int mHeight, String[] cleanedMemory) {
        Logger.info(TAG, "setWidgetDisplay width: " + mWidth + " , height: " + mHeight + " , cleanedMemory: " + cleanedMemory);
        if (mWidth > CRITICAL_WIDTH && mHeight > CRITICAL_HEIGHT) {
            // updateWidgetSize replaces this background as soon as this method returns, because
            // both of its cases set the iv_storage background again.
            views.setInt(R.id.iv_storage, "setBackgroundResource", R.drawable.ic_storage_2x2);
            int oneSpace = CommonUtils.dp2px(mContext, 28);
            if (cleanedMemory[0].length() < 1 || cleanedMemory[0].length() > 5) {
                views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_29, oneSpace));
                views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, 7f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, 0f, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_33, oneSpace));
            }
        } else {
            int oneSpace = CommonUtils.dp2px(mContext, 23);
            int twoSpace = CommonUtils.dp2px(mContext, 27);
            // A length of 0 passes this check but matches neither inner branch, so the number view
            // keeps its previous content.
            if (cleanedMemory[0].length() <= 5) {
                if (cleanedMemory[0].length() >= 3 && cleanedMemory[0].length() <= 5) {
                    views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_30, twoSpace));
                    views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, 9f, TypedValue.COMPLEX_UNIT_DIP);
                    views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, -2f, TypedValue.COMPLEX_UNIT_DIP);
                } else if (cleanedMemory[0].length() >= 1 && cleanedMemory[0].length() <= 2) {
                    views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_32, twoSpace));
                    views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, 12f, TypedValue.COMPLEX_UNIT_DIP);
                    views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, -2f, TypedValue.COMPLEX_UNIT_DIP);
                }
            } else {
                views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_29, oneSpace));
                views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, 8f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, -2f, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
    }


    /**
     * Only grid sizes 1 and 2 are handled, and any other value leaves the layout at its XML
     * defaults. Both cases read the shared static size array, index 0 as the width and index 1 as
     * the height, so the array has to be filled before rendering.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateWidgetSize(RemoteViews mRemoteViews, int gridSize, String[] mCleanedMemory) {
        int[] winSizeArr;
        switch (gridSize) {
            case 2:
                winSizeArr = SmartWidget4x2Provider.mSizeArr;
                float margin = get4x2TopMargin(winSizeArr[0], winSizeArr[1]);
                // Grid size 2 lifts the content 3 dip more than grid size 1. With width 900 and
                // height 450 that is 16.5 − 3 = 13.5 dip.
                margin = margin - 3;
                float endMargin = get4x2EndMargin(winSizeArr[0], winSizeArr[1]);
                setWidgetDisplay(mRemoteViews, winSizeArr[0], winSizeArr[1], mCleanedMemory);
                mRemoteViews.setViewLayoutMargin(R.id.content_storage, RemoteViews.MARGIN_TOP, margin, TypedValue.COMPLEX_UNIT_DIP);
                mRemoteViews.setViewLayoutMargin(R.id.iv_storage, RemoteViews.MARGIN_END, endMargin, TypedValue.COMPLEX_UNIT_DIP);
                // This background is set last, so it wins over the one setWidgetDisplay chose.
                mRemoteViews.setInt(R.id.iv_storage, "setBackgroundResource", R.drawable.ic_storage_4x2_small);
                break;
            case 1:
                winSizeArr = SmartWidget4x2Provider.mSizeArr;
                margin = get4x2TopMargin(winSizeArr[0], winSizeArr[1]);
                endMargin = get4x2EndMargin(winSizeArr[0], winSizeArr[1]);
                setWidgetDisplay(mRemoteViews, winSizeArr[0], winSizeArr[1], mCleanedMemory);
                mRemoteViews.setViewLayoutMargin(R.id.content_storage, RemoteViews.MARGIN_TOP, margin, TypedValue.COMPLEX_UNIT_DIP);
                mRemoteViews.setViewLayoutMargin(R.id.iv_storage, RemoteViews.MARGIN_END, endMargin, TypedValue.COMPLEX_UNIT_DIP);
                mRemoteViews.setInt(R.id.iv_storage, "setBackgroundResource", R.drawable.ic_storage_4x2);
                break;
        }
    }

    /**
     * Fills the unit label, the "used / total" line built from the formatted pairs and the
     * progress bar, then makes the bar and the line visible.
     */
    private void updateResource(RemoteViews views, Storage mStorageData, String[] allMemory, String[] usedMemory, String[] cleanedMemory) {
        views.setTextViewText(R.id.content_storage_mb, cleanedMemory[1]);
        String usedMemoryStr = mContext.getString(R.string.widget_storage_used) + " " + usedMemory[0] + usedMemory[1] + " / " + allMemory[0] + allMemory[1];
        views.setTextViewText(R.id.used_memory_storage, usedMemoryStr);
        // Percent used with integer truncation: used 48 and total 128 give 4800 / 128 = 37. A null
        // Storage, or a total of zero or less, gives 0 instead of a division by zero.
        int progress = (mStorageData != null && mStorageData.getAllSize() > 0) ? (int) (mStorageData.getUseSize() * 100 / mStorageData.getAllSize()) : 0;
        views.setInt(R.id.storage_progress_bar, "setProgress", progress);
        views.setViewVisibility(R.id.storage_progress_bar, View.VISIBLE);
        views.setViewVisibility(R.id.used_memory_storage, View.VISIBLE);
    }

    @Override
    public RemoteViews render(StorageWidget widget, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        // These are used as they are when mStorageData is null. Otherwise the formatted arrays are
        // read with the number at index 0 and the unit at index 1.
        String[] allMemory = {"0", "MB"};
        String[] usedMemory = {"0", "MB"};
        String[] cleanedMemory = {"0", "MB"};
        Storage storage = widget.mStorageData;
        if (storage != null) {
            allMemory = CommonUtil.getMemoryAndFormat(widget.mStorageData.getAllSize());
            usedMemory = CommonUtil.getMemoryAndFormat(widget.mStorageData.getUseSize());
            cleanedMemory = CommonUtil.getMemoryAndFormat(widget.mStorageData.getCleanSize());
        }
        Logger.debug(TAG, "render allMemory: " + allMemory[0] + allMemory[1] + " , usedMemory: " + usedMemory[0] + usedMemory[1] + " , cleanedMemory: " + cleanedMemory[0] + cleanedMemory[1]);

        RemoteViews views = createStorageRemoteView();
        updateResource(views, storage, allMemory, usedMemory, cleanedMemory);//Update resources
        // This action string matches the one StorageWidget.onOperationHandle checks, which opens
        // the cleaner and tracks the click.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_STORAGE_CLICK");
        views.setOnClickPendingIntent(R.id.iv_widget_bg, BaseWidgetRender.getOperationPendingIntent(mContext, intent));
        // setViewLayoutMargin and the other size-dependent RemoteViews setters exist only from API
        // 31, so older releases keep the layout's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(views, renderConfig.gridSize, cleanedMemory);
        }

        return views;
    }
}
