/*
 * Handles http and https links registered through WebDeepLink and shows the module, id, name and a
 * rebuilt URL in one toast. No declared path has id or name placeholders, so those values show as
 * null unless the extras carry those keys.
 */
package com.transsion.kolun.assistant.deeplink.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.transsion.kolun.assistant.deeplink.prefixes.WebDeepLink;
import com.transsion.kolun.assistant.deeplink.utils.DeepLinkUtils;

@WebDeepLink({
        "/{module}/{path1}",
        "/{module}/{path1}/{path2}",
        "/{module}/{path1}/{path2}/{path3}",
        "/{module}/{path1}/{path2}/{path3}/{path4}",
        "/{module}/{path1}/{path2}/{path3}/{path4}/{path5}"
})
public class WebDeepLinkActivity extends AppCompatActivity {


    public final void showDeepLinkToast(String message) {
        Toast.makeText(this, "Deep Link: " + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("WebDeepLinkActivity");

        Intent intent = getIntent();
        boolean isDeeplink = intent.getBooleanExtra("is_deep_link_flag", false);
        if (isDeeplink) {
            Bundle bundle = intent.getExtras();
            String module = bundle.getString("module");
            String id = bundle.getString("id");
            String name = bundle.getString("name");
            String url = null;
            String rawPackage = bundle.getString("com.transsion.kolun.assistant.EXTRA_RAW_PACKAGE");
            if (rawPackage != null) {
                String dataString = intent.getDataString();
                Uri uri = Uri.parse(dataString);
                String first = DeepLinkUtils.getFirstPathSegment(uri);
                url = DeepLinkUtils.replacePackageInUrl(dataString, first, rawPackage);
            }
            if (!TextUtils.isEmpty(module)) {
                showDeepLinkToast("class module== " + module + "\n" +
                        "id== " + id + "\n" +
                        "name== " + name + "\n" +
                        "url==" + url);
            } else {
                showDeepLinkToast("no module in the deeplink");
            }
        } else {
            showDeepLinkToast("no deep link :( ");
        }
    }
}
