/*
 * Builds the RemoteViews for the square storage widget from StorageWidget's data: background,
 * unit, a "used / total" line and a click intent carrying the widget size type. On API 31 and
 * later it reads the width and height stored in SmartWidgetProvider.mSizeArr and sets a top margin
 * from the height. It then lays out the cleaned amount as a bitmap whose text size and offsets
 * depend on the widget size and the number's character count. Unlike the 4x2 render, it sets no
 * progress bar, and it leaves the icon background chosen in setWidgetDisplay in place.
 */
package com.transsion.kolun.assistant.smartwidget.widget.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

import unnamed.Logger;

public class StorageWidgetRender extends BaseWidgetRender<StorageWidget> {
    private static final String TAG = "StorageWidgetRender";
    /**
     * Both provider dimensions must exceed these limits, 360 wide and 384 high, for the large icon
     * and number layout.
     */
    private static final int CRITICAL_WIDTH = 360;
    private static final int CRITICAL_HEIGHT = 384;
    private Context mContext;


    public StorageWidgetRender(Context context) {
        this.mContext = context;
    }

    private RemoteViews createStorageRemoteView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_storage_2x2);
    }

    /**
     * Takes 8.75% of the height and divides it by three; the width is only logged. Example: height
     * 400 gives 35 / 3 ≈ 11.67 dip.
     */
    private float get2x2TopMargin(int width, int height) {
        Logger.debug(TAG, "get2x2TopMargin width: " + width + " , height: " + height);
        float bgTopMargin = (float) (height * 0.0875);
        return bgTopMargin / 3;
    }

    /**
     * Grid size 2 uses 7% of the height instead: height 400 gives 28 / 3 ≈ 9.33 dip.
     */
    private float get4x2TopMargin(int width, int height) {
        Logger.debug(TAG, "get4x2TopMargin width: " + width + " , height: " + height);
        float bgTopMargin = (float) (height * 0.07);
        return bgTopMargin / 3;
    }

    private Bitmap getBitmap(String number, int textSizeDimenId, int numberSpace, int growLVerticalSpace, int growLHorizontalSpace) {
        return CommonUtil.getBitmapForString(mContext, number, textSizeDimenId, R.dimen.common_dp_33, R.color.tv_storage_color,
                growLHorizontalSpace, numberSpace, growLVerticalSpace, R.font.roboto_regular, true);
    }

    /**
     * Lengths 1 to 6 each pick a text size dimen and a spacing of 10, 20, 30, 33, 42 or 50 dp. Any
     * other length, an empty string included, returns null.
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
     * The large layout keeps the icon size and uses the same length rules and margins as the wide
     * render. The small layout resizes the icon and handles three length bands with their own
     * dimens and offsets.
     */
    @SuppressLint("NewApi")
    private void setWidgetDisplay(RemoteViews views, int mWidth, int mHeight, String[] cleanedMemory) {
        Logger.info(TAG, "setWidgetDisplay width: " + mWidth + " , height: " + mHeight + " , cleanedMemory: " + cleanedMemory);
        if (mWidth > CRITICAL_WIDTH && mHeight > CRITICAL_HEIGHT) {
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
            // On small widgets the icon is fixed at 54 × 54 dip with the small background, which
            // overrides the size set in the XML.
            views.setViewLayoutWidth(R.id.iv_storage, 54, TypedValue.COMPLEX_UNIT_DIP);
            views.setViewLayoutHeight(R.id.iv_storage, 54, TypedValue.COMPLEX_UNIT_DIP);
            views.setInt(R.id.iv_storage, "setBackgroundResource", R.drawable.ic_storage_2x2_small);
            int oneSpace = CommonUtils.dp2px(mContext, 23);
            int twoSpace = CommonUtils.dp2px(mContext, 27);
            // The 3 to 5 and 1 to 2 character bands share a text dimen and differ only in their
            // offsets: 5 and −5 dip against 10 and −1 dip. An empty string passes this check but
            // matches neither band.
            if (cleanedMemory[0].length() <= 5) {
                if (cleanedMemory[0].length() >= 3 && cleanedMemory[0].length() <= 5) {
                    views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_27, twoSpace));
                    views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, 5f, TypedValue.COMPLEX_UNIT_DIP);
                    views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, -5f, TypedValue.COMPLEX_UNIT_DIP);
                } else if (cleanedMemory[0].length() >= 1 && cleanedMemory[0].length() <= 2) {
                    views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_27, twoSpace));
                    views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                    views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, -1f, TypedValue.COMPLEX_UNIT_DIP);
                }
            } else {
                // More than five characters get another text dimen. The number moves 5 dip left,
                // and the unit moves 12 dip left and 12 dip down.
                views.setImageViewBitmap(R.id.content_storage_number, getNumberBitmap(cleanedMemory[0], R.dimen.common_dp_21, oneSpace));
                views.setViewLayoutMargin(R.id.content_storage_number, RemoteViews.MARGIN_START, -5f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_START, -12f, TypedValue.COMPLEX_UNIT_DIP);
                views.setViewLayoutMargin(R.id.content_storage_mb, RemoteViews.MARGIN_TOP, 12f, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
    }

    /**
     * Grid sizes 1 and 2 differ only in the top-margin ratio, and any other value changes nothing.
     * Both cases read the shared static size array, index 0 as the width and index 1 as the
     * height.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void updateWidgetSize(RemoteViews mRemoteViews, int gridSize, String[] mCleanedMemory) {
        int[] winSizeArr;
        switch (gridSize) {
            case 1:
                winSizeArr = SmartWidgetProvider.mSizeArr;
                float margin = get2x2TopMargin(winSizeArr[0], winSizeArr[1]);
                setWidgetDisplay(mRemoteViews, winSizeArr[0], winSizeArr[1], mCleanedMemory);
                mRemoteViews.setViewLayoutMargin(R.id.content_storage, RemoteViews.MARGIN_TOP, margin, TypedValue.COMPLEX_UNIT_DIP);
                break;
            case 2:
                winSizeArr = SmartWidgetProvider.mSizeArr;
                margin = get4x2TopMargin(winSizeArr[0], winSizeArr[1]);
                setWidgetDisplay(mRemoteViews, winSizeArr[0], winSizeArr[1], mCleanedMemory);
                mRemoteViews.setViewLayoutMargin(R.id.content_storage, RemoteViews.MARGIN_TOP, margin, TypedValue.COMPLEX_UNIT_DIP);
                break;
        }
    }

    /**
     * No progress bar is set here, unlike in the wide render; the widget background is set in code
     * rather than left to the layout.
     */
    private void updateResource(RemoteViews views, String[] allMemory, String[] usedMemory, String[] cleanedMemory) {
        views.setInt(R.id.iv_widget_bg, "setBackgroundResource", R.drawable.bg_widget_storage_2x2);
        views.setTextViewText(R.id.content_storage_mb, cleanedMemory[1]);
        String usedMemoryStr = mContext.getString(R.string.widget_storage_used) + " " + usedMemory[0] + usedMemory[1] + " / " + allMemory[0] + allMemory[1];
        views.setTextViewText(R.id.used_memory_storage, usedMemoryStr);
    }

    @Override
    public RemoteViews render(StorageWidget widget, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        // These show as "0 MB" when mStorageData is null. Otherwise index 0 of each formatted
        // array is drawn as the number and index 1 as the unit.
        String[] allMemory = {"0", "MB"};
        String[] usedMemory = {"0", "MB"};
        String[] cleanedMemory = {"0", "MB"};
        if (widget.mStorageData != null) {
            allMemory = CommonUtil.getMemoryAndFormat(widget.mStorageData.getAllSize());
            usedMemory = CommonUtil.getMemoryAndFormat(widget.mStorageData.getUseSize());
            cleanedMemory = CommonUtil.getMemoryAndFormat(widget.mStorageData.getCleanSize());
        }
        Logger.debug(TAG, "render allMemory: " + allMemory[0] + allMemory[1] + " , usedMemory: " + usedMemory[0] + usedMemory[1] + " , cleanedMemory: " + cleanedMemory[0] + cleanedMemory[1]);

        RemoteViews views = createStorageRemoteView();
        updateResource(views, allMemory, usedMemory, cleanedMemory);//Update resources
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_STORAGE_CLICK");
        // The size type is sent both as an extra and as an argument to getOperationPendingIntent,
        // and the click is bound to widget_rect rather than to the background view.
        intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        views.setOnClickPendingIntent(R.id.widget_rect, BaseWidgetRender.getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));

        // The size-dependent layout runs only on API 31 and later, where the RemoteViews layout
        // size and margin setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(views, renderConfig.gridSize, cleanedMemory);
        }

        return views;
    }
}
