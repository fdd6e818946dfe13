package com.transsion.kolun.assistant.card.base;

import android.app.ActivityOptions;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.ClientController;

import unnamed.ActivityTransitions;
import unnamed.AppContext;
import unnamed.DebugOverrides;
import unnamed.Logger;

/**
 * Card Operator
 *
 */
public class CardOperator {
    private static final String TAG = "PendingIntentCreate";

    private int cardId;
    private Context context;

    private CardOperator(int id) {
        this.cardId = id;
        // Always the application context, so intents built here never carry an activity context.
        this.context = AppContext.getApplication();
    }


    /*===================== Factory =====================*/

    public static CardOperator create(int cardId) {
        // Each call builds a new operator bound to one card id; nothing is cached.
        return new CardOperator(cardId);
    }


    /*===================== Api Start =====================*/

    /**
     * create a PendingIntent that starts an activity with the given intent
     *
     * @param sender caller
     * @param intent putted intent
     * @param cls    target class
     * @return PendingIntent
     */
    public PendingIntent createActivityPendingIntent(CardClient sender, int operation, Intent intent,
                                                     Class<?> cls) {
        // With flags 0, an existing PendingIntent with the same request code and matching intent
        // is returned with its old extras.
        return PendingIntent.getActivity(context, getRequestCode(sender, operation, cardId),
                createIntent(intent, sender, operation, cls), 0);
    }

    /**
     * create pendingIntent for default operation
     *
     * @param sender       caller
     * @param operation    operation
     * @param trackingData data for cardView tracking
     * @return PendingIntent, or null if the operation is not a default one
     */
    public PendingIntent createDefaultOperationPendingIntent(CardClient sender, int operation,
                                                             Bundle trackingData) {
        // Shadows the field; both hold the application context.
        Context context = AppContext.getApplication();
        PendingIntent pendingIntent;
        // only operations 1 to 4 are handled by the default operation service
        switch (operation) {
            case 1:
            case 2:
            case 3:
            case 4:
                // intent object holding and passing the operation
                Intent serviceIntent = createIntent(sender, operation, null, trackingData,
                        Card.DEFAULT_OPERATION_SERVICE);
                // The request code separates sender, operation and card, so each combination gets
                // its own PendingIntent slot.
                pendingIntent = PendingIntent.getService(context, getRequestCode(sender, operation,
                        cardId), serviceIntent, getPendingIntentFlag());
                break;
            default:
                return null;
        }
        return pendingIntent;
    }

    /**
     * create operation intent with the given action
     *
     * @param sender    caller
     * @param operation operation
     * @param action    intent action
     * @return Intent
     */
    public Intent createIntent(CardClient sender, int operation, String action) {
        // No component is set, so delivery is resolved by the action alone.
        return new OperationIntent(action)
                .setCardId(cardId)
                .setOperation(operation)
                .setClient(sender).getIntent();
    }

    /**
     * create pendingIntent on notification click
     *
     * @param sender                 caller
     * @param notificationIdentifier identifier to pass information
     * @return PendingIntent
     */
    public PendingIntent createNotificationPendingIntent(CardClient sender,
                                                        String notificationIdentifier) {
        // Carries no operation bundle, only the notification identifier.
        return createNotificationPendingIntent(sender, null, notificationIdentifier);
    }

    public PendingIntent createServicePendingIntent(CardClient sender, int operation, Intent intent,
                                                    Class<?> cls) {
        // Flags 0, unlike the default-operation paths, so extras of an existing matching
        // PendingIntent are not replaced.
        return PendingIntent.getService(context, getRequestCode(sender, operation, cardId),
                createIntent(intent, sender, operation, cls), 0);
    }

    /*===================== Api End =====================*/

    /*===================== Inner Method Start =====================*/

    /**
     * create pendingIntent for default button
     *
     * @param sender    caller
     * @param bundle    passed on as the tracking data
     * @param operation operation
     * @return PendingIntent
     */
    public PendingIntent createDefaultButtonPendingIntent(CardClient sender, Bundle bundle,
                                                          int operation) {
        // No operation bundle is attached; the given bundle ends up as the tracking bundle.
        return createDefaultButtonPendingIntent(sender, null, bundle, operation);
    }

    /**
     * create pendingIntent for default button
     *
     * @param sender       caller
     * @param bundle       information required for operation
     * @param trackingData data for cardView tracking
     * @param operation    operation
     * @return PendingIntent
     */
    public PendingIntent createDefaultButtonPendingIntent(CardClient sender, Bundle bundle,
                                                          Bundle trackingData, int operation) {
        Context context = AppContext.getApplication();
        // bundle is stored under "card_bundle" and trackingData under "card_tracking_bundle".
        Intent serviceIntent = createIntent(sender, operation, bundle, trackingData,
                Card.DEFAULT_OPERATION_SERVICE);
        return PendingIntent.getService(context, getRequestCode(sender, operation, cardId),
                serviceIntent, getPendingIntentFlag());
    }


    /**
     * create pendingIntent for default operation on default click event
     *
     * @param sender    caller
     * @param bundle    passed on as the tracking data
     * @param operation operation
     * @return PendingIntent
     */
    public PendingIntent createDefaultClickEventPendingIntent(CardClient sender, Bundle bundle,
                                                              int operation) {
        return createDefaultButtonPendingIntent(sender, bundle, operation);
    }

    /**
     * create pendingIntent for default operation on default click event
     *
     * @param sender       caller
     * @param bundle       information required for operation
     * @param trackingData data for cardView tracking
     * @param operation    operation
     * @return PendingIntent
     */
    public PendingIntent createDefaultClickEventPendingIntent(CardClient sender, Bundle bundle,
                                                              Bundle trackingData, int operation) {
        return createDefaultButtonPendingIntent(sender, bundle, trackingData, operation);
    }

    /**
     * create operation intent for component
     *
     * @param sender    caller
     * @param operation operation
     * @return putted Intent
     */
    public Intent createIntent(CardClient sender, int operation) {
        // No component or action is set; the caller must target the intent.
        return new OperationIntent()
                .setCardId(cardId)
                .setOperation(operation)
                .setClient(sender).getIntent();
    }

    /**
     * create operation intent for component
     *
     * @param sender    caller
     * @param operation operation
     * @param cls       targetClass
     * @return putted Intent
     */
    public Intent createIntent(CardClient sender, int operation, Class<?> cls) {
        return new OperationIntent(context, cls)
                .setCardId(cardId)
                .setOperation(operation)
                .setClient(sender).getIntent();
    }

    /**
     * create operation intent for component
     *
     * @param sender      caller
     * @param operation   operation
     * @param bundle      putted bundle
     * @param trackBundle tracked bundle
     * @param cls         targetClass
     * @return putted Intent
     */
    public Intent createIntent(CardClient sender, int operation, Bundle bundle, Bundle trackBundle,
                               Class<?> cls) {
        // Only logged when assistant debugging is enabled.
        Logger.debug(DebugOverrides.isAssistantDebuggable(), TAG, "createIntent: " + operation + " id: " + cardId);
        return new OperationIntent(context, cls)
                .setCardId(cardId)
                .setOperation(operation)
                .setClient(sender)
                .setBundle(bundle)
                .setTrackingBundle(trackBundle).getIntent();
    }

    /**
     * copy the given intent and add operation and caller information (if no intent is given, a new one is created)
     *
     * @param intent    existing intent
     * @param sender    caller
     * @param operation operation
     * @param cls       targetClass
     * @return copy of the existing intent or new Intent with operation
     */
    public Intent createIntent(Intent intent, CardClient sender, int operation, Class<?> cls) {
        // With no intent given, a new intent explicit to cls is built. Otherwise cls is ignored
        // and the copy keeps the caller's target.
        if (intent == null) {
            return createIntent(sender, operation, cls);
        }
        // Copying leaves the caller's intent untouched while the extras are overwritten.
        intent = new Intent(intent);
        setClient(intent, sender);
        setOperation(intent, operation);
        setCardId(intent, cardId);
        return intent;
    }

    /**
     * create pendingIntent on notification click
     *
     * @param sender                 caller
     * @param bundle                 information required for operation
     * @param notificationIdentifier identifier to pass information
     * @return PendingIntent
     */
    public PendingIntent createNotificationPendingIntent(CardClient sender, Bundle bundle,
                                                        String notificationIdentifier) {
        // Operation 19 with no tracking bundle, opened through DEFAULT_OPERATION_ACTIVITY.
        Intent intent = createIntent(sender, 19, bundle, null,
                Card.DEFAULT_OPERATION_ACTIVITY);
        // The identifier travels as its own extra, not inside the card bundle.
        intent.putExtra("card_notification_track", notificationIdentifier);
        // Request code uses operation 19, so all notification clicks from one sender and card
        // share one slot; the last extras win.
        return PendingIntent.getActivity(context, getRequestCode(sender,
                19, cardId), intent, getPendingIntentFlag());
    }

    /*===================== Inner Method End =====================*/


    public static void setClient(Intent intent, CardClient client) {
        // Unlike setOperation and setCardId below, there is no null check here before delegating.
        ClientController.setClient(intent, client);
    }
    public static void setOperation(Intent intent, int operation) {
        if (intent != null) {
            OperationIntent.setOperation(intent, operation);
        }
    }

    public static void setCardId(Intent intent, int cardId) {
        if (intent != null) {
            OperationIntent.setCardId(intent, cardId);
        }
    }

    public static ActivityOptions getActivityOptionsAnimation() {
        Application application = AppContext.getApplication();
        return ActivityTransitions.makeOpenAnimation(application);
    }

    /**
     * Returns -1 when the wrapper, its inner bundle or the "card_operation" extra is missing.
     */
    public static int getOperation(CardBundle bundle) {
        if (bundle == null) {
            return -1;
        }
        if (bundle.bundle != null) {
            return bundle.bundle.getInt("card_operation", -1);
        }
        return -1;
    }
    /**
     * Returns the nested "card_bundle", or null when the wrapper or its inner bundle is missing.
     */
    public static Bundle getBundle(CardBundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.bundle != null) {
            return bundle.bundle.getBundle("card_bundle");
        }
        return null;
    }

    /**
     * Returns -1 for a null bundle or a missing "card_operation" key.
     */
    public static int getOperation(Bundle bundle) {
        if (bundle != null) {
            return bundle.getInt("card_operation", -1);
        }
        return -1;
    }


    public static int getPendingIntentFlag() {
        // UPDATE_CURRENT replaces extras on an existing matching PendingIntent; IMMUTABLE keeps
        // receivers from filling in the intent.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * create request code
     *
     * @param sender    caller
     * @param operation operation
     * @param id        target card id
     * @return request code
     */
    public static int getRequestCode(CardClient sender, int operation, int id) {
        // Packs sender.index into bits 24 and up, operation into bits 16 to 23, and id into the
        // low 16 bits. For example, index 2, operation 3, id 5 gives 33554432 + 196608 + 5 =
        // 33751045. Fields stay apart only while operation < 256 and id < 65536; larger values
        // carry into the next field and can collide. index 128 or more makes the result negative.
        return (sender.index << 24) + (operation << 16) + id;
    }


    /**
     * Intent whose builder methods write the "card_id_tag", "card_operation", "card_bundle" and
     * "card_tracking_bundle" extras.
     */
    public static class OperationIntent extends Intent {
        public OperationIntent(Context packageContext, Class<?> cls) {
            super(packageContext, cls);
        }

        public OperationIntent() {
            super();
        }

        public OperationIntent(String action) {
            super(action);
        }

        public OperationIntent setCardId(int id) {
            putExtra("card_id_tag", id);
            return this;
        }

        /**
         * The static setters write the same keys as the builder methods, so either route yields
         * the same extras.
         */
        public static void setCardId(Intent intent, int id) {
            intent.putExtra("card_id_tag", id);
        }

        public OperationIntent setClient(CardClient controller) {
            ClientController.setClient(this, controller);
            return this;
        }

        public OperationIntent setClient(ClientController controller, CardClient client) {
            ClientController.setClient(this, client);
            return this;
        }

        public static void setClient(Intent intent, ClientController controller, CardClient client) {
            ClientController.setClient(intent, client);
        }

        public OperationIntent setOperation(int operation) {
            putExtra("card_operation", operation);
            return this;
        }

        public static void setOperation(Intent intent, int operation) {
            intent.putExtra("card_operation", operation);
        }

        public OperationIntent setBundle(Bundle bundle) {
            putExtra("card_bundle", bundle);
            return this;
        }

        public OperationIntent setTrackingBundle(Bundle bundle) {
            putExtra("card_tracking_bundle", bundle);
            return this;
        }

        /**
         * Returns this same object, not a copy.
         */
        public Intent getIntent() {
            return this;
        }
    }
}
