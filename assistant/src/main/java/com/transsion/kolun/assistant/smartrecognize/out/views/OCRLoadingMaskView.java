/*
 * Shows a full-size overlay with an inflated loading layout and swallows taps while OCR runs.
 * startLoading records the start time and shows the overlay. stopWhenAnimationEnd keeps it visible
 * until at least 1666 ms have passed since that start. It then hands the result list to the
 * AniStateCallback, removes the child views and hides itself.
 */
package com.transsion.kolun.assistant.smartrecognize.out.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;
import com.transsion.kolun.assistant.smartrecognize.R;

import java.util.List;

import unnamed.Logger;

public class OCRLoadingMaskView extends FrameLayout {

    public long startTime;
    public AniStateCallback aniStateCallback;

    public OCRLoadingMaskView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OCRLoadingMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OCRLoadingMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void finishPosted(List<OutTextCell> list) {
        finishLoading(list);
    }

    private void finishDelayed(List<OutTextCell> list) {
        finishLoading(list);
    }

    /**
     * The callback runs before the views are removed and the overlay is hidden. With no callback
     * set, the overlay is simply hidden.
     */
    public final void finishLoading(List<OutTextCell> list) {
        if (aniStateCallback != null) {
            aniStateCallback.onLoadingFinished(list);
        }
        clearViews();
        setVisibility(GONE);
    }

    public final void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(R.layout.ocr_loading_mask, null);
        addView(container);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("OCRLoadingMaskView", "OCRLoadingMaskView:onClick");
            }
        });//防止点击穿透
    }

    public void clearViews() {
        removeAllViews();
    }

    public void startLoading() {
        // This timestamp is the reference point for the minimum display time in
        // stopWhenAnimationEnd.
        startTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
    }

    public void stopWhenAnimationEnd(List<OutTextCell> list) {
        long deltaTime = System.currentTimeMillis() - startTime;
        Logger.d("OCRLoadingMaskView", "stopWhenAnimationEnd:deltaTime="+deltaTime);
        // Example: a result after 400 ms waits 1666 - 400 = 1266 ms more, while one after 2000 ms
        // is finished on the next message-loop turn. At exactly 1666 ms the delayed branch runs
        // with a delay of 0.
        if (deltaTime > 1666) {
            post(() -> {
                finishPosted(list);
            });
        } else {
            postDelayed(() -> {
                finishDelayed(list);
            }, 1666 - deltaTime);
        }
    }

    public void setAniStateCallback(AniStateCallback callback) {
        this.aniStateCallback = callback;
    }

    public interface AniStateCallback {
        void onLoadingFinished(List<OutTextCell> list);
    }
}
