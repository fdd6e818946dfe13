/*
 * Lets a widget's click handlers travel as custom data instead of native click responses, then
 * replays them on the receiving side. Setting a click on a SuperRemoteViews records a
 * SuperOnClickResponse. build() then nests this object inside a hook-layout RemoteViews and passes
 * it a Bundle by calling setSuperActionData on super_remote_hook_root_group. That Bundle holds the
 * parceled SuperActionHandler bytes under KEY_SUPER_ACTIONS, plus each action's PendingIntents
 * under the action's uniqueKey. wrapperRemoteViews does the same for any RemoteViews by reading
 * its native click actions through reflection. On the other side, createFromBundle rebuilds the
 * actions and reattaches their intents, and a click hands each intent to every handler in the
 * static sInteractionHandlerList.
 */
package com.transsion.remote.view;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.ParcelUtil;
import com.transsion.remote.utils.WorkerManager;
import com.transsion.remoteviewlib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SuperRemoteViews extends RemoteViews {
    /**
     * Bundle key for the parceled handler bytes; it must not collide with any action's uniqueKey,
     * which shares the same Bundle.
     */
    public static final String KEY_SUPER_ACTIONS = "key_super_actions";
    private static final String TAG = "SuperRemoteViews";
    /**
     * Static and shared by every instance. The key is the handler's class string, so a second
     * handler of the same class replaces the first. dispatchInteraction iterates the values on the
     * worker thread, and the concurrent map lets that run while puts happen.
     */
    private static Map<String, SuperInteractionHandler> sInteractionHandlerList = new ConcurrentHashMap<>();
    /**
     * Unparceling goes through the Parcel constructor, which restores only the base RemoteViews
     * state, so mSuperActions is null on the received copy.
     */
    public static final Creator<SuperRemoteViews> CREATOR = new Creator<SuperRemoteViews>() {
        @Override
        public SuperRemoteViews createFromParcel(Parcel source) {
            return new SuperRemoteViews(source);
        }

        @Override
        public SuperRemoteViews[] newArray(int size) {
            return new SuperRemoteViews[size];
        }
    };
    /**
     * Created lazily by addSuperAction and null until the first super click is set. It is not
     * written by writeToParcel and reaches the host only through build().
     */
    private ArrayList<SuperOnClickResponse> mSuperActions;
    /**
     * Replaced by each build() call that finds super actions.
     */
    private RemoteViews hookRemotes;

    public SuperRemoteViews(Parcel parcel) {
        super(parcel);
    }

    public SuperRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public SuperRemoteViews(@NonNull String packageName, int orientationRes, int sizeFlexibleRes) {
        super(packageName, orientationRes, sizeFlexibleRes);
    }

    public SuperRemoteViews(RemoteViews landscape, RemoteViews portrait) {
        super(landscape, portrait);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public SuperRemoteViews(@NonNull Map<SizeF, RemoteViews> sizedRemoteViews) {
        super(sizedRemoteViews);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public SuperRemoteViews(RemoteViews remoteViews) {
        super(remoteViews);
    }

    /**
     * Duplicates are kept: setting two clicks on the same viewId yields two entries, each with its
     * own random uniqueKey.
     */
    private void addSuperAction(SuperOnClickResponse action) {
        if (mSuperActions == null) {
            mSuperActions = new ArrayList<>();
        }
        mSuperActions.add(action);
    }

    /**
     * Reads RemoteViews' private mActions list and keeps only entries whose runtime class name is
     * RemoteViews$SetOnClickResponse, taking the view id and the PendingIntent from each. Any
     * reflection failure, including a null mActions, is printed and returns whatever was collected
     * so far; an empty list is possible.
     */
    private static List<ClickBinding> findAllClickActions(RemoteViews rv) {
        List<ClickBinding> result = new ArrayList<>();
        try {
            Field actionsField = RemoteViews.class.getDeclaredField("mActions");
            actionsField.setAccessible(true);
            ArrayList<?> actions = (ArrayList<?>) actionsField.get(rv);
            int size = actions.size();
            for (int i = 0; i < size; i++) {
                Object action = actions.get(i);
                if (action.getClass().getName().equals("android.widget.RemoteViews$SetOnClickResponse")) {
                    Field responseField = action.getClass().getDeclaredField("mResponse");
                    responseField.setAccessible(true);
                    Object response = responseField.get(action);

                    // -1 marks an id that could not be read from the action's unique key.
                    int viewId = -1;
                    try {
                        Method getUniqueKey = action.getClass().getMethod("getUniqueKey");
                        getUniqueKey.setAccessible(true);
                        Object keyObject = getUniqueKey.invoke(action);
                        if (keyObject instanceof String) {
                            // The id is the second "_" segment parsed as an int: a key "abc_42_x"
                            // splits into ["abc","42","x"] and gives viewId 42. A key without "_"
                            // or with a non-numeric segment throws here, is caught, and leaves -1.
                            String[] keySplit = ((String) keyObject).split("_");
                            viewId = Integer.parseInt(keySplit[1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A single unreadable id stops the scan, so later click actions in mActions
                    // are dropped while earlier ones are still returned.
                    if (viewId == -1) {
                        return result;
                    }


                    Field pendingIntentField = response.getClass().getDeclaredField("mPendingIntent");
                    pendingIntentField.setAccessible(true);
                    // A null field value is stored as is in the binding.
                    PendingIntent pendingIntent = (PendingIntent) pendingIntentField.get(response);
                    result.add(new ClickBinding(viewId, pendingIntent));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts each native binding into a tagged SuperOnClickResponse holding a one-element intent
     * array; each one gets a fresh random uniqueKey.
     */
    private static ArrayList<SuperOnClickResponse> handleOnClickActions(RemoteViews rv) {
        ArrayList<SuperOnClickResponse> superOnClickResponses = new ArrayList<>();
        List<ClickBinding> clickActions = findAllClickActions(rv);
        if (clickActions.size() == 0) {
            return superOnClickResponses;
        }
        try {
            for (ClickBinding binding : clickActions) {
                superOnClickResponses.add(new SuperOnClickResponse(binding.viewId, true, new PendingIntent[]{binding.pendingIntent}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return superOnClickResponses;
    }

    public static void registerSuperInteractionHandler(SuperInteractionHandler handler) {
        String key = handler.getClass().toString();
        sInteractionHandlerList.put(key, handler);
    }

    /**
     * Fires the intent as an IntentSender, using options.first as the fill-in intent and
     * options.second as activity options, with all flag arguments 0. Any exception, including a
     * null pair element, returns false instead of propagating.
     */
    public static boolean startPendingIntent(View view, PendingIntent pendingIntent, Pair<Intent, ActivityOptions> options) {
        try {
            view.getContext().startIntentSender(pendingIntent.getIntentSender(), options.first, 0, 0, 0, options.second.toBundle());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 采用hook模式，在添加点击事件的时候，仅需要调用这个方法就可以，其余地方均无感知
     *
     * @param rv      需要hook起来的view
     */
    public static RemoteViews wrapperRemoteViews(Context context, RemoteViews rv) {
        // A null Bundle makes the three-argument overload create an empty one.
        return wrapperRemoteViews(context, rv, null);
    }


    @Override
    public View apply(Context context, ViewGroup root) {
        return super.apply(context, root);
    }

    /**
     * 更改了对应的点击事件，会自动hook起来，无感知
     *
     * @return RemoteViews
     */
    @SuppressLint("RemoteViewLayout")
    public RemoteViews build() {
        // With no super actions, returns this unchanged. Otherwise it returns a different
        // RemoteViews, the hook layout holding this as a child, so the caller must publish the
        // returned object. Clicks set through setOnClickPendingIntent are not native actions and
        // only work inside that wrapper.
        RemoteViews remoteViews = this;
        if (mSuperActions != null && mSuperActions.size() > 0) {
            Bundle superBundle = new Bundle();
            SuperActionHandler superActionHandler = new SuperActionHandler(mSuperActions);
            // The Bundle is filled before setBundle so that the handler bytes and every action's
            // intents are already in it.
            superActionHandler.insertHandlerToBundle(KEY_SUPER_ACTIONS, superBundle);
            hookRemotes = new RemoteViews(getPackage(), R.layout.super_remote_hook_view_layout);
            hookRemotes.setBundle(R.id.super_remote_hook_root_group, "setSuperActionData", superBundle);
            hookRemotes.addView(R.id.super_remote_hook_root_group, this);
            remoteViews = hookRemotes;
        }
        return remoteViews;
    }

    /**
     * Skips the override below and records a framework click response on this. build() does not
     * convert these, but findAllClickActions would find them if the object were wrapped with
     * wrapperRemoteViews.
     */
    public void setNativeClickPendingIntent(int viewId, PendingIntent pendingIntent) {
        super.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * 所有的点击事件都添加到这里，同设置系统原生的设置点击事件方法,再调用build hook起来
     */
    public void setOnClickPendingIntent(int viewId, PendingIntent first, PendingIntent second) {
        // The two intents become a two-element array, and dispatchInteraction later offers both in
        // order.
        setSuperClickPendingIntent(viewId, first, second);
    }

    /**
     * Untagged variant: shouldTag stays false.
     */
    public void setSuperClickPendingIntent(@IdRes int viewId, PendingIntent... pendingIntents) {
        addSuperAction(new SuperOnClickResponse(viewId, pendingIntents));
    }

    /**
     * 带状态 快捷开关
     */
    public void setSuperClickPendingIntentByWidgetQuickStep(@IdRes int viewId, PendingIntent... pendingIntent) {
        // Same as setSuperClickPendingIntent but with shouldTag true, so apply also tags the
        // clicked view.
        addSuperAction(new SuperOnClickResponse(viewId, true, pendingIntent));
    }


    @Override
    public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
        // Reroutes the standard API into a super action, so nothing native is recorded for this
        // view id.
        setSuperClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Wraps rv in the hook layout and turns its native click responses into super actions.
     */
    @SuppressLint("RemoteViewLayout")
    public static RemoteViews wrapperRemoteViews(Context context, RemoteViews rv, Bundle superBundle) {
        // The wrapper uses the context's package, not rv's. A passed-in Bundle is modified in
        // place, and its existing keys stay.
        RemoteViews hookRemotes = new RemoteViews(context.getPackageName(), R.layout.super_remote_hook_view_layout);
        if (superBundle == null) {
            superBundle = new Bundle();
        }
        ArrayList<SuperOnClickResponse> superOnClickResponses = handleOnClickActions(rv);
        if (superOnClickResponses.size() > 0) {
            KolunRemoteLog.i(TAG, "wrapperRemoteViews fill size " + superOnClickResponses.size());
            SuperActionHandler superActionHandler = new SuperActionHandler(superOnClickResponses);
            superActionHandler.insertHandlerToBundle(KEY_SUPER_ACTIONS, superBundle);
        }
        // Runs even when rv has no click actions, so the result always wraps rv. rv's own native
        // click actions are left in place as well.
        hookRemotes.setBundle(R.id.super_remote_hook_root_group, "setSuperActionData", superBundle);
        hookRemotes.addView(R.id.super_remote_hook_root_group, rv);
        return hookRemotes;
    }

    /**
     * dispatchInteraction ignores the returned boolean.
     */
    public interface SuperInteractionHandler {
        boolean onInteraction(View view, PendingIntent pendingIntent, RemoteResponse response);
    }

    /**
     * Only each action's viewId, uniqueKey and shouldTag go into the parcel; PendingIntents travel
     * separately in the Bundle. Bytes decoded without insertIntent2Action therefore give actions
     * with null intents.
     */
    public static class SuperActionHandler implements Parcelable {
        public static final Creator<SuperActionHandler> CREATOR = new Creator<SuperActionHandler>() {
            @Override
            public SuperActionHandler createFromParcel(Parcel source) {
                return new SuperActionHandler(source);
            }

            @Override
            public SuperActionHandler[] newArray(int size) {
                return new SuperActionHandler[size];
            }
        };
        private ArrayList<SuperOnClickResponse> mSuperActions;

        public SuperActionHandler(ArrayList<SuperOnClickResponse> superActions) {
            mSuperActions = superActions;
        }

        /**
         * Returns null when the key is absent or ParcelUtil yields no handler. Otherwise it
         * reattaches intents from the same Bundle, which must therefore also hold each action's
         * uniqueKey entry.
         */
        public static SuperActionHandler createFromBundle(String uniqueKey, Bundle superBundle) {
            byte[] bytes = superBundle.getByteArray(uniqueKey);
            if (bytes != null) {
                SuperActionHandler superActionHandler = ParcelUtil.getParcelableInByteArray(bytes, SuperActionHandler.CREATOR);
                if (superActionHandler == null) {
                    return null;
                }
                superActionHandler.insertIntent2Action(superBundle);
                return superActionHandler;
            }
            return null;
        }

        /**
         * The leading int is the type marker written by writeActionsToParcel; only
         * SuperOnClickResponse.TAG (10) is recognised, and any other value yields a null entry.
         */
        private SuperOnClickResponse getActionFromParcel(Parcel parcel) {
            int tag = parcel.readInt();

            switch (tag) {
                case SuperOnClickResponse.TAG:
                    return new SuperOnClickResponse(parcel);
                default:
                    return null;
            }
        }

        /* Read the list of actions from a parcel. */
        private void readActionsFromParcel(Parcel parcel) {
            // Rewinds to 0, so the handler's data must start at the beginning of the parcel.
            parcel.setDataPosition(0);
            int count = parcel.readInt();
            // A count of 0 leaves mSuperActions null, so getSuperActions returns null rather than
            // an empty list.
            if (count > 0) {
                mSuperActions = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    mSuperActions.add(getActionFromParcel(parcel));
                }
            }
        }

        /**
         * Layout is count, then for each action its type int followed by its fields. Two clicks
         * write 2, 10, fields, 10, fields.
         */
        private void writeActionsToParcel(Parcel parcel, int flags) {
            int count = 0;
            if (mSuperActions != null) {
                count = mSuperActions.size();
            }
            parcel.writeInt(count);
            for (int i = 0; i < count; i++) {
                SuperAction action = mSuperActions.get(i);
                parcel.writeInt(action.getActionType());
                action.writeToParcel(parcel, flags);
            }
        }

        public ArrayList<SuperOnClickResponse> getSuperActions() {
            return mSuperActions;
        }

        /**
         * The handler bytes go under key, then each action's intent array under its uniqueKey;
         * actions with null intents add no entry.
         */
        public void insertHandlerToBundle(String key, Bundle bundle) {
            byte[] bytes = ParcelUtil.parcel2Bytes(this);
            bundle.putByteArray(key, bytes);
            if (mSuperActions != null) {
                for (SuperOnClickResponse action : mSuperActions) {
                    action.saveIntentsToBundle(bundle);
                }
            }
        }

        public void insertIntent2Action(Bundle bundle) {
            if (mSuperActions != null) {
                for (SuperOnClickResponse action : mSuperActions) {
                    action.restoreIntents(bundle);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            writeActionsToParcel(parcel, flags);
        }

        public SuperActionHandler(Parcel parcel) {
            readActionsFromParcel(parcel);
        }
    }

    public static class SuperOnClickResponse extends SuperAction {
        /**
         * Type marker written before each action's fields and checked by getActionFromParcel.
         */
        public static final int TAG = 10;
        public static final Creator<SuperOnClickResponse> CREATOR = new Creator<SuperOnClickResponse>() {
            @Override
            public SuperOnClickResponse createFromParcel(Parcel source) {
                return new SuperOnClickResponse(source);
            }

            @Override
            public SuperOnClickResponse[] newArray(int size) {
                return new SuperOnClickResponse[size];
            }
        };
        /**
         * Marks the clicked view with the super_remote_widget_host_view tag.
         */
        public boolean shouldTag = false;
        /**
         * Random UUID set by the constructors and parceled; it is the Bundle key that links the
         * parceled fields back to their intents.
         */
        public String uniqueKey = "";
        /**
         * Not parceled; it is filled again by restoreIntents.
         */
        public PendingIntent[] pendingIntents;
        public int viewId;

        @Override
        public int getActionType() {
            return TAG;
        }

        public SuperOnClickResponse(int viewId, PendingIntent[] pendingIntents) {
            this.pendingIntents = pendingIntents;
            this.viewId = viewId;
            uniqueKey = UUID.randomUUID().toString();
        }

        public SuperOnClickResponse(int viewId, boolean shouldTag, PendingIntent[] pendingIntents) {
            this(viewId, pendingIntents);
            this.shouldTag = shouldTag;
        }

        /**
         * Reads in the same order writeToParcel writes. Both sides read or write shouldTag only on
         * Q and later, so below Q it stays false. pendingIntents stays null until restoreIntents.
         */
        public SuperOnClickResponse(Parcel source) {
            viewId = source.readInt();
            uniqueKey = source.readString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shouldTag = source.readBoolean();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void apply(View root, ViewGroup rootParent) {
            // A missing target view means nothing is applied. The listener is set only when
            // intents exist, but the tag is set regardless.
            final View target = root.findViewById(viewId);
            if (target == null) return;
            if (pendingIntents != null && pendingIntents.length > 0) {
                target.setOnClickListener(this::onViewClicked);
            }
            if (shouldTag) {
                target.setTag(R.id.super_remote_widget_host_view, true);
            }
        }

        private void onViewClicked(final View view) {
            KolunRemoteLog.i(SuperRemoteViews.TAG, "SuperOnClickResponse:" + pendingIntents);
            // The click is not handled on the calling thread; dispatch is posted to the shared
            // worker handler and holds the clicked view until it runs.
            WorkerManager.getInstance().getWorkerHandler().post(() -> runInteraction(view));
        }


        private void runInteraction(View view) {
            dispatchInteraction(view);
        }

        /**
         * Expects an array under uniqueKey. An empty array leaves pendingIntents unchanged, and
         * elements that are not PendingIntents leave null slots.
         */
        public void restoreIntents(Bundle bundle) {
            Parcelable[] parcelables = bundle.getParcelableArray(uniqueKey);
            if (parcelables.length > 0) {
                pendingIntents = new PendingIntent[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    if (parcelables[i] instanceof PendingIntent) {
                        pendingIntents[i] = (PendingIntent) parcelables[i];
                    }
                }
            }
        }

        public void saveIntentsToBundle(Bundle bundle) {
            if (pendingIntents != null) {
                bundle.putParcelableArray(uniqueKey, pendingIntents);
            }
        }


        /**
         * Does nothing below Q. Every handler is called once per intent, so two intents and three
         * handlers make six calls, with all results ignored.
         */
        public final void dispatchInteraction(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (PendingIntent pendingIntent : pendingIntents) {
                    RemoteViews.RemoteResponse response = RemoteResponse.fromPendingIntent(pendingIntent);
                    if (response != null && hasLaunchOptions()) {
                        for (SuperInteractionHandler handler : sInteractionHandlerList.values()) {
                            handler.onInteraction(view, pendingIntent, response);
                        }
                    }
                }
            }
        }

        /**
         * Checks reflectively whether RemoteResponse declares getLaunchOptions(View). The answer
         * does not depend on this action and is recomputed on every call, once per intent in
         * dispatchInteraction.
         */
        @SuppressLint("BlockedPrivateApi")
        public final boolean hasLaunchOptions() {
            Method getLaunchOptions = null;
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    getLaunchOptions = RemoteResponse.class.getDeclaredMethod("getLaunchOptions", View.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return getLaunchOptions != null;
        }

        /**
         * Field order must match the Parcel constructor exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(viewId);
            dest.writeString(uniqueKey);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dest.writeBoolean(shouldTag);
            }
        }
    }

    /**
     * One native click action read by reflection: the target view id and its PendingIntent.
     */
    public static class ClickBinding {
        public int viewId;
        public PendingIntent pendingIntent;

        public ClickBinding(int viewId, PendingIntent pendingIntent) {
            this.viewId = viewId;
            this.pendingIntent = pendingIntent;
        }
    }
}
