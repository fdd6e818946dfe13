/*
 * Common activity base that applies screen density, orientation and theme in onCreate and installs
 * a custom action bar layout. The title, close button and more icons live in that custom view, so
 * setTitle and the getters act on it rather than on the default action bar. onResume adjusts the
 * system bar appearance for night mode and applies the orientation again on each resume after the
 * first.
 */
package com.transsion.kolun.assistant.commonbrand.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.R;
import com.transsion.widgetslib.util.OSScreenDensityAdapter;

import unnamed.ActivityTransitions;
import unnamed.OverScrollHelper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Bound to the looper of the thread that builds the activity, so posted work runs on that
     * thread.
     */
    private final Handler mHandler = new Handler();

    public static final int BOTTOM_VIEW_DELAY_SHOW_TIME = 300;
    private TextView mActionbarTitleView;

    private ImageView mActionbarMore;
    private ImageView mActionbarMoreRedPoint;

    /**
     * Does nothing when the theme gives no support action bar. The title and more views then stay
     * null, so setTitle ignores calls and the getters return null.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.activity_actionbar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View v = actionBar.getCustomView();
            mActionbarTitleView = v.findViewById(R.id.actionbar_title);
            mActionbarMore = v.findViewById(R.id.actionbar_more);
            mActionbarMoreRedPoint = v.findViewById(R.id.more_setting_dot);
            ImageView close = v.findViewById(R.id.actionbar_close);
            close.setOnClickListener(v1 -> onBackPressed());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OSScreenDensityAdapter.setCustomDensity(this);
        CommonUtils.setInnerScreenOrientation(this);
        this.mSetOrientation = true;
        // The theme is chosen by a CommonUtils flag after super.onCreate and before the action bar
        // is built.
        if (CommonUtils.isItel) {
            setTheme(R.style.OSAppCompatThemeItel);
        } else {
            setTheme(R.style.OSAppCompatTheme);
        }
        initActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Set in onCreate so the first onResume skips re-applying the orientation
    private boolean mSetOrientation;

    @Override
    public void onResume() {
        super.onResume();
        boolean isNight = ActivityTransitions.isNightMode(this);
        WindowInsetsController controller = this.getWindow().getDecorView().getWindowInsetsController();
        if (controller != null) {
            if (isNight) {
                // setSystemBarsAppearance only changes the bits named in its mask. In night mode
                // this call clears the light status bar flag; in day mode the other call clears
                // the light navigation bar flag.
                controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            } else {
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
        if (!mSetOrientation) {
            // Posting runs the orientation call after onResume returns rather than inside it.
            mHandler.post(() -> CommonUtils.setInnerScreenOrientation(BaseActivity.this));
        }
        // Reset here so each later resume, for example coming back from another screen, applies
        // the orientation again.
        mSetOrientation = false;
    }

    public void setOverScrollBounceEffect(ScrollView scrollView) {
        OverScrollHelper.setBounceEffect(scrollView);
    }

    public static void setOverScrollBounceEffect(RecyclerView recyclerView, int orientation) {
        OverScrollHelper.setBounceEffect(recyclerView, orientation);
    }



    @Override
    public void setTitle(int titleId) {
        // Writes to the custom title view instead of the framework title, and does nothing if
        // initActionBar did not find that view.
        if (mActionbarTitleView != null) {
            mActionbarTitleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mActionbarTitleView != null) {
            mActionbarTitleView.setText(title);
        }

    }

    public ImageView getActionbarMore() {
        return mActionbarMore;
    }

    public ImageView getActionbarMoreRedPoint() {
        return mActionbarMoreRedPoint;
    }

}
