/*
 * Settings page with two rows, protocol and privacy. Each row tracks a click event and opens
 * CustomWebViewActivity at a URL from PrivacyConfig with its own title. The event's "next" value
 * is 0 for protocol and 1 for privacy. On large screens the scroll view drops its side margins,
 * and the rows get a pressed background and side padding from the common_dp_24 dimension.
 */
package com.transsion.kolun.assistant.smartrecognize.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.transsion.kolun.assistant.card.protocol.CustomWebViewActivity;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.assistant.smartrecognize.R;

import unnamed.EventTracker;
import unnamed.ContextHolder;
import unnamed.PrivacyConfig;

public class OcrPrivacyActivity extends BaseActivity {
    public RelativeLayout privacyLayout, protocolLayout;
    public ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_privacy);
        initView();
    }

    public final void initView() {
        setTitle(R.string.ocr_privacy_settings);
        scrollView = findViewById(R.id.ocr_privacy_sv);
        setOverScrollBounceEffect(scrollView);
        privacyLayout = findViewById(R.id.privacy_rl);
        protocolLayout = findViewById(R.id.protocol_rl);
        if (CommonUtils.sIsLargeScreen) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            layoutParams.leftMargin= 0;
            layoutParams.rightMargin = 0;
            scrollView.setLayoutParams(layoutParams);
            privacyLayout.setBackgroundResource(R.drawable.os_press_primary_bg);
            protocolLayout.setBackgroundResource(R.drawable.os_press_primary_bg);
            // The dimension is read through ContextHolder's resources, and the cast to int drops
            // any fraction.
            int defDimen = (int) ContextHolder.get().getResources().getDimension(R.dimen.common_dp_24);
            privacyLayout.setPadding(defDimen, 0, defDimen, 0);
            protocolLayout.setPadding(defDimen, 0, defDimen, 0);
        }
        protocolLayout.setOnClickListener(view -> {
            // The event is tracked before the URL is checked, so it is recorded even when no page
            // opens.
            EventTracker.track("smart_assistant_screen_privacy_cl", "next", String.valueOf(0));
            startWebActivity(PrivacyConfig.getInstance().getProtocolUrl(), getString(R.string.protocol_description));
        });

        privacyLayout.setOnClickListener(view -> {
            EventTracker.track("smart_assistant_screen_privacy_cl", "next", String.valueOf(1));
            startWebActivity(PrivacyConfig.getInstance().getPrivacyUrl(), getString(R.string.privacy_description));
        });
    }

    public final void startWebActivity(String url, String title) {
        // A null or empty URL makes the click do nothing further.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        // The title and URL are passed under the extra keys "title" and "webUrl".
        intent.putExtra("title", title);
        intent.putExtra("webUrl", url);
        startActivity(intent);
    }

}
