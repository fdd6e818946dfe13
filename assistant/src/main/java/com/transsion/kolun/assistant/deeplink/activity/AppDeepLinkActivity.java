/*
 * Screen registered through AppDeepLink for app-scheme links with a module segment followed by one
 * to five more path segments. It reads the extras filled in by deep-link dispatch and reports the
 * matched module in a short toast, doing nothing else.
 */
package com.transsion.kolun.assistant.deeplink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.kolun.assistant.deeplink.prefixes.AppDeepLink;

@AppDeepLink({"/{module}/{path1}",
        "/{module}/{path1}/{path2}",
        "/{module}/{path1}/{path2}/{path3}",
        "/{module}/{path1}/{path2}/{path3}/{path4}",
        "/{module}/{path1}/{path2}/{path3}/{path4}/{path5}"
})
public class AppDeepLinkActivity extends AppCompatActivity {


    public final void showDeepLinkToast(String message) {
        Toast.makeText(this, "Deep Link: " + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("AppDeepLinkActivity");

        Intent intent = getIntent();
        // When the flag is absent it defaults to false, so a plain launch without a deep link
        // takes the final branch.
        boolean isDeeplink = intent.getBooleanExtra("is_deep_link_flag", false);
        if (isDeeplink) {
            Bundle bundle = intent.getExtras();
            // module holds the first path segment matched by the {module} placeholder.
            // TextUtils.isEmpty treats null and an empty string the same way.
            String module = bundle.getString("module");
            if (!TextUtils.isEmpty(module)) {
                showDeepLinkToast("class module== " + module);
            } else {
                showDeepLinkToast("no module in the deeplink");
            }
        } else {
            showDeepLinkToast("no deep link :( ");
        }
    }
}
