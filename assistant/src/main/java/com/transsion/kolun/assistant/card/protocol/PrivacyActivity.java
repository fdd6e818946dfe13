/*
 * Privacy settings screen with an authorization row and links to the privacy policy and the user
 * agreement. Tapping the authorization row grants consent at once when it is not yet accepted;
 * when it is accepted, a confirmation dialog must be passed to revoke it. Either change sets the
 * switch, updates mCardProtocol and, when one is registered, mTemplateCardProtocol, and reports an
 * analytics event whose "source" tells grant from revoke. The link rows open CustomWebViewActivity
 * with the protocol's URL and a title, unless the URL is empty or a monkey test is running.
 * onResume re-reads the consent state so the switch stays in step with the shared protocol.
 */
package com.transsion.kolun.assistant.card.protocol;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.common.components.ui.layout.ListItemLayout;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.kolun.koluncard.KolunCardProtocol;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.ConfigRegistry;
import unnamed.Logger;
import unnamed.TemplateCardProtocol;

public class PrivacyActivity extends BaseActivity {
    private static final String TAG = "PrivacyActivity";
    /**
     * The switch only displays consent; changes come from clicks on mAuthorizeLayout, which set it
     * alongside the protocol calls.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch mPrivacySwitch;
    private RelativeLayout mAuthorizeLayout;
    private KolunCardProtocol mCardProtocol;
    private TemplateCardProtocol mTemplateCardProtocol;
    /**
     * Set in onCreate; when true, startWebActivity opens nothing, so automated monkey runs stay on
     * this screen.
     */
    private boolean mIsMonkeyRunning = false;

    private void initView() {
        setTitle(R.string.privacy_title);

        TextView firstItemDesc = findViewById(R.id.first_item_description);
        String desc = getString(R.string.privacy_authorize_description, getString(R.string.smart_scene_privacy));
        firstItemDesc.setText(desc);

        mPrivacySwitch = findViewById(R.id.privacy_switch);
        // Reads the shared protocol, so mCardProtocol must already be set when initView runs.
        mPrivacySwitch.setChecked(mCardProtocol.isProtocolAccept());

        mAuthorizeLayout = findViewById(R.id.privacy_authorize_root);
        mAuthorizeLayout.setOnClickListener(v -> {
            // Grant is immediate, with "source" "0"; revoke goes through showDialog and reports
            // "source" "1".
            if (mCardProtocol.isProtocolAccept()) {
                showDialog();
            } else {
                mPrivacySwitch.setChecked(true);
                mCardProtocol.toggleProtocol(true);
                if (mTemplateCardProtocol != null) {
                    mTemplateCardProtocol.toggleProtocol(true);
                }
                AnalyticsManager.getInstance().get(CardClickEvent.class)
                        .reportEvent("authorization_information_cl", "source", "0");
            }
        });

        RelativeLayout privacyPolicyLayout = findViewById(R.id.privacy_policy_root);
        TextView policyNameTv = privacyPolicyLayout.findViewById(R.id.item_name);
        policyNameTv.setText(R.string.privacy_policy);
        privacyPolicyLayout.setOnClickListener(v -> {
            String privacyPolicyUrl = mCardProtocol.getPrivacyPolicyUrl();
            AnalyticsManager.getInstance().get(CardClickEvent.class)
                    .reportEvent("privacy_policy_cl");
            // The click is reported even when the URL is empty, though nothing opens then.
            if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                startWebActivity(privacyPolicyUrl, getString(R.string.privacy_policy));
            }
        });

        ListItemLayout userProtocol = findViewById(R.id.privacy_user_protocol_root);
        userProtocol.setBottomCornerAngle();
        TextView userNameTv = userProtocol.findViewById(R.id.item_name);
        userNameTv.setText(R.string.privacy_user_protocol);
        userProtocol.setOnClickListener(v -> {
            // Same flow as the privacy policy row: report the click, then open the page only for a
            // non-empty URL.
            String userProtocolUrl = mCardProtocol.getUserProtocolUrl();
            AnalyticsManager.getInstance().get(CardClickEvent.class)
                    .reportEvent("user_agreement_cl");
            if (!TextUtils.isEmpty(userProtocolUrl)) {
                startWebActivity(userProtocolUrl, getString(R.string.privacy_user_protocol));
            }
        });

        OverBoundNestedScrollView scrollViewLayout = this.findViewById(R.id.privacy_settings_scroll_view);
        scrollViewLayout.setUpOverScroll();

        // Top, middle and bottom backgrounds give the three rows one grouped card shape.
        mAuthorizeLayout.setBackgroundResource(R.drawable.widget_setting_item_conner_top_bg);
        privacyPolicyLayout.setBackgroundResource(R.drawable.widget_setting_item_bg);
        userProtocol.setBackgroundResource(R.drawable.widget_setting_item_conner_bottom_bg);

        LinearLayout linearLayout = findViewById(R.id.privacy_settings_scroll);

        // When the CommonUtils check is true, the rows lose their side margins and the container
        // its padding, and each row gets 24 dp of horizontal padding instead.
        if (CommonUtils.isItel()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAuthorizeLayout.getLayoutParams();
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            mAuthorizeLayout.setLayoutParams(layoutParams);
            // One LayoutParams instance is set on all three rows, so they share the same margins.
            privacyPolicyLayout.setLayoutParams(layoutParams);
            userProtocol.setLayoutParams(layoutParams);
            linearLayout.setPadding(0, 0, 0, 0);
            mAuthorizeLayout.setPadding(CommonUtils.dpToPx(this, 24), 0, CommonUtils.dpToPx(this, 24), 0);
            privacyPolicyLayout.setPadding(CommonUtils.dpToPx(this, 24), 0, CommonUtils.dpToPx(this, 24), 0);
            userProtocol.setPadding(CommonUtils.dpToPx(this, 24), 0, CommonUtils.dpToPx(this, 24), 0);
        }
    }

    private void showDialog() {
        // The row stays disabled while the dialog is open so a second tap cannot stack dialogs;
        // each button re-enables it, and the dialog cannot be dismissed any other way.
        mAuthorizeLayout.setEnabled(false);
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        String confirm = getString(R.string.privacy_promote_title);
        // Below the version twelve check the title is upper-cased; the positive button reuses the
        // same text.
        if (!CommonUtils.isVersionAboveTwelve()) {
            confirm = confirm.toUpperCase();
        }
        builder.setTitle(confirm)
                .setMessage(getString(R.string.privacy_promote_message, getString(R.string.smart_scene)))
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    mAuthorizeLayout.setEnabled(true);
                });
        builder.setPositiveButton(confirm, (dialogInterface, i) -> {
            // Revoke path: the switch, both protocols and the analytics event are updated only
            // after confirmation.
            mPrivacySwitch.setChecked(false);
            mCardProtocol.toggleProtocol(false);
            if (mTemplateCardProtocol != null) {
                mTemplateCardProtocol.toggleProtocol(false);
            }
            AnalyticsManager.getInstance().get(CardClickEvent.class)
                    .reportEvent("authorization_information_cl", "source", "1");
            mAuthorizeLayout.setEnabled(true);
        });
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.create().show();
    }

    private void startWebActivity(String url, String title) {
        // Checked at click time, so the value read in onCreate applies to every later tap.
        if (mIsMonkeyRunning) {
            Logger.logDebug(TAG, "startWebActivity: monkey running, return");
            return;
        }
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Only logs; no layout is rebuilt here.
        super.onConfigurationChanged(newConfig);
        Logger.logDebug(TAG, "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.adaptDyColor(this, false);
        setContentView(R.layout.activity_privacy);

        // Must come before initView, whose switch setup and click handlers read mCardProtocol.
        mCardProtocol = CardController.getInstance().getCardProtocol();
        initView();
        mIsMonkeyRunning = ActivityManager.isUserAMonkey();
        AnalyticsManager.getInstance().get(CardClickEvent.class).reportEvent("privacy_menu_pop_up_cl");
        // Fetched after initView, but only the click handlers use it, and they check it for null
        // first.
        mTemplateCardProtocol = ConfigRegistry.getInstance().get(TemplateCardProtocol.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so the switch matches the current consent state after returning
        // to this screen.
        mPrivacySwitch.setChecked(mCardProtocol.isProtocolAccept());
    }
}
