/*
 * Base for stubs that publish service and error states through view models obtained from a
 * ViewModelStoreOwner. Stubs built on the same owner share these view models, so a state set
 * through one stub is visible to observers found through another.
 */
package com.transsion.kolun.cardtemplate;

import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.transsion.kolun.cardtemplate.state.KolunErrorState;
import com.transsion.kolun.cardtemplate.state.KolunServiceState;
import com.transsion.kolun.cardtemplate.vm.KolunErrorStateVM;
import com.transsion.kolun.cardtemplate.vm.KolunServiceStateVM;

import androidx.lifecycle.ViewModelStoreOwner;

public class KolunStub {
    private static final String TAG = "KolunStub";
    private final KolunServiceStateVM mKolunServiceStateVM;
    private final KolunErrorStateVM mKolunErrorStateVM;

    public KolunStub(ViewModelStoreOwner modelStoreOwner) {
        // Both view models come from the same owner and live as long as its ViewModelStore.
        this.mKolunServiceStateVM = new ViewModelProvider(modelStoreOwner).get(KolunServiceStateVM.class);
        this.mKolunErrorStateVM = new ViewModelProvider(modelStoreOwner).get(KolunErrorStateVM.class);
    }

    public void setErrorState(KolunErrorState kolunErrorState){
        // The toString call here makes a null state throw before it reaches the view model.
        Log.i(TAG, "setErrorState: " + kolunErrorState.toString());
        mKolunErrorStateVM.setLiveData(kolunErrorState);
    }

    public void setServiceState(KolunServiceState  kolunServiceState){
        Log.i(TAG, "setServiceState: " + kolunServiceState.toString());
        // Same rule as setErrorState: a null state throws on the log line and nothing is posted.
        mKolunServiceStateVM.setLiveData(kolunServiceState);
    }
    public KolunErrorStateVM getErrorStateVM(){
        return mKolunErrorStateVM;
    }

    public KolunServiceStateVM getServiceStateVM(){
        return mKolunServiceStateVM;
    }
}
