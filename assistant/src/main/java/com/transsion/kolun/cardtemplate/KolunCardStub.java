/*
 * Gives a client entry points to render card views and to publish card and subscription states.
 * Each stub fetches a KolunCardStubVM from the supplied ViewModelStoreOwner, so stubs built on the
 * same owner share that view model and its live data, and the parent class does the same for
 * service and error states. addView picks between two rendering paths of TemplateKolunCard, and
 * updateView asks the card to refresh its own views. Optional module resources and display state
 * are held for callers and set through the constructors or setters.
 */
package com.transsion.kolun.cardtemplate;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.transsion.kolun.cardtemplate.bg.ClientModuleRes;
import com.transsion.kolun.cardtemplate.card.TemplateKolunCard;
import com.transsion.kolun.cardtemplate.state.KolunCardState;
import com.transsion.kolun.cardtemplate.state.KolunDisplayState;
import com.transsion.kolun.cardtemplate.state.KolunSubscriptionState;
import com.transsion.kolun.cardtemplate.vm.KolunCardStubVM;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

public class KolunCardStub extends KolunStub{

    private static final String TAG = "KolunCardStub";
    public final Context context;

    public final LifecycleOwner lifecycleOwner;
    public final ViewModelStoreOwner modelStoreOwner;
    private final KolunCardStubVM mKolunCardStubVM;

    public ClientModuleRes mClientModuleRes;
    private KolunDisplayState mDisplayState;

    public KolunCardStub(Context context, LifecycleOwner lifecycleOwner, ViewModelStoreOwner modelStoreOwner) {
        super(modelStoreOwner);
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.modelStoreOwner = modelStoreOwner;
        // ViewModelProvider.get returns the KolunCardStubVM already held by this owner if there is
        // one, so a new stub reuses states set through earlier stubs.
        this.mKolunCardStubVM = new ViewModelProvider(modelStoreOwner).get(KolunCardStubVM.class);
    }
    public KolunCardStub(Context context, LifecycleOwner lifecycleOwner, ViewModelStoreOwner modelStoreOwner, ClientModuleRes clientModuleRes) {
        super(modelStoreOwner);
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.modelStoreOwner = modelStoreOwner;
        this.mKolunCardStubVM = new ViewModelProvider(modelStoreOwner).get(KolunCardStubVM.class);
        // The passed resources object is changed in place by stamping it with this app's package
        // name before it is kept; a null clientModuleRes throws here.
        clientModuleRes.setModuleName(context.getPackageName());
        this.mClientModuleRes = clientModuleRes;
    }

    public KolunCardStub(Context context, LifecycleOwner lifecycleOwner, ViewModelStoreOwner modelStoreOwner, KolunDisplayState kolunDisplayState) {
        super(modelStoreOwner);
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.modelStoreOwner = modelStoreOwner;
        this.mKolunCardStubVM = new ViewModelProvider(modelStoreOwner).get(KolunCardStubVM.class);
        // No resources are given in this form, so mClientModuleRes stays null until
        // setClientModuleRes is called.
        this.mDisplayState = kolunDisplayState;
    }

    public KolunCardStub(Context context, LifecycleOwner lifecycleOwner, ViewModelStoreOwner modelStoreOwner, KolunDisplayState kolunDisplayState, ClientModuleRes clientModuleRes) {
        super(modelStoreOwner);
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.modelStoreOwner = modelStoreOwner;
        this.mKolunCardStubVM = new ViewModelProvider(modelStoreOwner).get(KolunCardStubVM.class);
        clientModuleRes.setModuleName(context.getPackageName());
        this.mClientModuleRes = clientModuleRes;
        this.mDisplayState = kolunDisplayState;
    }

    // 业务接口  写入卡片
    public View addView(TemplateKolunCard kolunCard, ViewGroup viewGroup, int type){
        // Defaults hideTitle to true.
        return addView(kolunCard, viewGroup, type, true);
    }

    public View addView(TemplateKolunCard kolunCard, ViewGroup viewGroup, int type, boolean hideTitle){
        View view;
        // Cards that report they are not template cards render through applyKolunCard with the
        // parent group and type. Template cards build through apply, which receives only the
        // context and hideTitle. A null card throws here.
        if (!kolunCard.isTemplateCard()){
            view = kolunCard.applyKolunCard(context, viewGroup, type, hideTitle);
        }else {
            Log.d(TAG, "updateView() called with: kolunCard = [" + kolunCard + "], viewGroup = [" + viewGroup + "], type = [" + type + "]");
            view = kolunCard.apply(context, hideTitle);
        }
        return view;
    }
    // 业务接口  更新原卡片
    public View updateView(Context context, TemplateKolunCard kolunCard){
        // Uses the context argument rather than the stub's field. Returns null for a null card and
        // otherwise whatever updatePack returns.
        Log.d(TAG, "updateView() called with: kolunCard = [" + kolunCard + "]");
        if (kolunCard == null){
            Log.d(TAG, "updateView: kolunCard is null");
            return null;
        }
        return kolunCard.updatePack(context);
    }
    public void setCardState(KolunCardState cardState){
        // Posting into the shared view model lets observers reached through getStateVM see the new
        // state; a null state throws on this log line before anything is set.
        Log.i(TAG, "setCardState: " + cardState.toString());
        mKolunCardStubVM.setLiveData(cardState);
    }

    public void setSubscriptionState(KolunSubscriptionState subscriptionState){
        Log.i(TAG, "setSubscriptionState: " + subscriptionState.toString());
        // Subscription state goes to a separate live data on the same view model, so card-state
        // and subscription observers are notified independently.
        mKolunCardStubVM.setStateLiveData(subscriptionState);
    }

    public KolunCardStubVM getStateVM(){
        return mKolunCardStubVM;
    }

    public ClientModuleRes getClientModuleRes() {
        return mClientModuleRes;
    }

    public void setClientModuleRes(ClientModuleRes clientModuleRes) {
        this.mClientModuleRes = clientModuleRes;
    }

    public KolunDisplayState getDisplayState() {
        return mDisplayState;
    }

    public void setDisplayState(KolunDisplayState displayState) {
        this.mDisplayState = displayState;
    }

    @Override
    public String toString() {
        return "KolunCardStub{" +
                "mDisplayState=" + mDisplayState +
                ", mClientModuleRes=" + mClientModuleRes +
                '}';
    }
}
