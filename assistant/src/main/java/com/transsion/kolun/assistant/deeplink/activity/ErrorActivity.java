/*
 * Screen bound through ErrorDeepLink to apperror links of the form /{module}/{error_type}, and it
 * shows the error_type segment in a toast. It checks the deep-link flag first and falls back to
 * fixed messages.
 */
package com.transsion.kolun.assistant.deeplink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.kolun.assistant.deeplink.prefixes.ErrorDeepLink;

@ErrorDeepLink({"/{module}/{error_type}"})
public class ErrorActivity extends AppCompatActivity {

    public final void showDeepLinkToast(String message) {
        Toast.makeText(this, "Deep Link: " + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("ErrorActivity");

        Intent intent = getIntent();
        boolean isDeeplink = intent.getBooleanExtra("is_deep_link_flag", false);
        if (isDeeplink) {
            Bundle bundle = intent.getExtras();
            // error_type is the second path segment. If it is null or empty, the toast reports
            // that no error_type was found.
            String error_type = bundle.getString("error_type");
            if (!TextUtils.isEmpty(error_type)) {
                showDeepLinkToast("class error_type== " + error_type);
            } else {
                showDeepLinkToast("no error_type in the deeplink");
            }
        } else {
            showDeepLinkToast("no deep link :( ");
        }
    }
}
