/*
 * Starts activities with custom transition animations and answers small UI questions about the
 * soft keyboard, intent resolution and night mode. jumpActivity builds options through
 * makeTransitionBundle and passes them to startActivityWithBundle. Both of those methods read the
 * same package version code. At 1048 or above, the bundle is flagged to override the task
 * transition and the start goes through an ApiRequest instead of Context.startActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.kolun.assistant.common.R;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

public class ActivityTransitions {

    /**
     * Builds the options bundle for the open transition animation.
     *
     * @return bundle, or null without a context
     */
    public static Bundle makeTransitionBundle(Context context) {
        if (context == null) {
            return null;
        }
        // The exit animation here is the no-op one, unlike makeOpenAnimation.
        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(context.getApplicationContext(), R.anim.activity_open_enter, R.anim.activity_no_anim);
        Bundle bundle = activityOptions != null ? activityOptions.toBundle() : null;
        int versionCode = CommonUtils.getVersionCode(context,
                "com.transsion.kolun.aiservice");
        // The flag follows the same version test as startActivityWithBundle, so a bundle from
        // jumpActivity carries it exactly when the ApiRequest path is taken.
        if (bundle != null && versionCode >= 1048) {
            bundle.putBoolean("android:activity.overrideTaskTransition", true);
        }
        return bundle;
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // A null intent gives false; otherwise any activity that PackageManager matches with no
        // flags counts.
        if (null == intent) {
            return  false;
        }
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                0);
        return  resolveInfo != null;
    }

    public static void jumpActivity(Context context, Intent intent) {
        Bundle bundle = makeTransitionBundle(context);
        startActivityWithBundle(context, intent, bundle);
    }

    public static void startActivityWithBundle(Context context, Intent intent, Bundle bundle) {
        int versionCode = CommonUtils.getVersionCode(context,
                "com.transsion.kolun.aiservice");
        Logger.info("UIUtils", "jumpActivityForAppService " +
                "versionCode = " + versionCode);
        // At 1048 or above, the intent and bundle become parameters of an ApiRequest that is
        // invoked at once. Below it, this context starts the activity itself.
        if (versionCode >= 1048) {
            new ApiRequest.Builder().
                    channel("APPService").
                    apiName("AIService").
                    apiMethod("startIntent").
                    addParameter(intent).
                    addParameter(TypeValuePair.create(Bundle.class, bundle)).
                    build().invoke();
        } else {
            context.startActivity(intent, bundle);
        }
    }

    public static ActivityOptions makeOpenAnimation(Context context) {
        // Unlike makeTransitionBundle, this returns the options rather than a bundle and adds no
        // version flag.
        ActivityOptions activityOptions = ActivityOptions.
                makeCustomAnimation(
                        context.getApplicationContext(),
                        R.anim.activity_open_enter,
                        R.anim.activity_open_exit
                );
        return activityOptions;
    }

    public static boolean isNightMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // The mask keeps only the night bits, so a uiMode with night yes matches whatever its type
        // bits are, while night no or undefined gives false.
        int currentNightMode =
                configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
