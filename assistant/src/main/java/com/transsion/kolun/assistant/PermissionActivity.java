/*
 * Requests the runtime permissions that CardController lists for its supported cards, from a
 * window shrunk to one pixel so the user sees only the system permission dialogs. start launches
 * the activity through an implicit intent when that list is not empty. onCreate shrinks the window
 * and requests the permissions. The result handler reports each permission's outcome as a
 * RequestPermissionResultEvent, then finishes.
 */
package com.transsion.kolun.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.common.components.event.RequestPermissionResultEvent;

import java.util.List;

import unnamed.EventListener;
import unnamed.Logger;
import unnamed.ServiceLocator;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Starts nothing when no permission is needed. requestCardPermissions reads the list again and
     * finishes at once if it has become empty by then.
     */
    public static void start(Context context) {
        List<String> permissions = CardController.getInstance().getSupportCardPermissionList();
        if (permissions.isEmpty()) {
            return;
        }
        Intent intent = new Intent("com.transsion.kolun.assistant.permissionActivity");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("PermissionActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request);
        hideWindow();
        requestCardPermissions();
    }

    public final void hideWindow() {
        Window window = getWindow();
        // Places the window at the top left, 1 by 1 pixel and not touchable, so touches pass
        // through to whatever lies beneath it.
        window.setGravity(Gravity.START | Gravity.TOP);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.width = 1;
        attributes.height = 1;
        window.setAttributes(attributes);
    }

    public final void requestCardPermissions() {
        List<String> permissions = CardController.getInstance().getSupportCardPermissionList();
        if (permissions.isEmpty()) {
            finish();
            return;
        }
        String[] permissionArray = permissions.toArray(new String[0]);
        // Request code 1 is the only code onRequestPermissionsResult handles.
        requestPermissions(permissionArray, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An interrupted request delivers empty arrays, in which case no event is sent and the
            // activity simply finishes.
            for (int i = 0; i < permissions.length; i++) {
                boolean isPermissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // The rationale is checked only for denied permissions, and granted ones always
                // report true.
                boolean shouldShowRequestPermission = !isPermissionGranted ? shouldShowRequestPermissionRationale(permissions[i]) : true;
                Logger.debug("PermissionActivity", "onRequestPermissionsResult() called with: requestCode = [" +
                        requestCode + "], permissions = [" + permissions[i] + "], " +
                        "isPermissionGranted = [" + isPermissionGranted + "], " +
                        "shouldShowRequestPermission = [" + shouldShowRequestPermission + "]");
                // The listener is looked up again for each permission, and if none is registered
                // the result is only logged.
                EventListener eventListener = ServiceLocator.getInstance().getService(EventListener.class);
                if (eventListener != null) {
                    Logger.debug("PermissionActivity", "send event");
                    eventListener.onEvent(new RequestPermissionResultEvent(permissions[i],
                            isPermissionGranted, shouldShowRequestPermission));
                }
            }
        }
        // Finishes for any request code, so the activity closes after the first result it
        // receives.
        finish();
    }
}
