/*
 * Activity with no behavior of its own. It takes a LifeCycleCallback Binder from the launching
 * intent's "extra" bundle under the key "lifeCycle" and forwards attach, detach, resume and pause
 * to it. It finishes at once when no callback is supplied.
 */
package com.transsion.kolun.assistant.commonbrand.activity;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.kolun.assistant.common.R;

public class FunctionalActivity extends AppCompatActivity {

    public LifeCycleCallback lifeCycle = null;

    /**
     * Extends Binder so an instance can travel in a Bundle through putBinder and getBinder.
     */
    public static abstract class LifeCycleCallback extends Binder {

        public abstract void onAttach(FunctionalActivity where);

        public abstract void onDetach(FunctionalActivity where);

        public abstract void onResume(FunctionalActivity where);

        public abstract void onPause(FunctionalActivity where);


    }

    public static LifeCycleCallback getLifeCycle(Intent intent) {
        if (intent == null) return null;
        Bundle bundle = intent.getBundleExtra("extra");
        if (bundle != null) {
            return (LifeCycleCallback) bundle.getBinder("lifeCycle");
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funcation);


        lifeCycle = getLifeCycle(getIntent());
        if (lifeCycle != null) {
            lifeCycle.onAttach(this);
        } else {
            // With no callback the activity closes, and the later lifecycle methods skip the null
            // field.
            finish();
        }

        // After this, getIntent returns null, which getLifeCycle handles by returning null.
        setIntent(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifeCycle != null) {
            lifeCycle.onDetach(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (lifeCycle != null) {
            lifeCycle.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeCycle != null) {
            lifeCycle.onResume(this);
        }
    }
}
