/*
 * Screen that inflates its layout, sets the title and enables the base activity's over-scroll
 * bounce on its scroll view.
 */
package com.transsion.kolun.assistant.systemsettings;

import android.os.Bundle;
import android.widget.ScrollView;

import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;

public class SmartAccelerationActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_acceleration);
        // initView must follow setContentView because findViewById needs the inflated layout.
        initView();
    }

    public final void initView() {
        setTitle(R.string.smart_acceleration);
        ScrollView scrollView = findViewById(R.id.smart_acceleration_scroll_view);
        setOverScrollBounceEffect(scrollView);
    }
}
