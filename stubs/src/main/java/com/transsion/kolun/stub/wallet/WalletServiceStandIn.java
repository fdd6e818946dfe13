/*
 * Stand-in for the wallet app's bound service (an outside app, component
 * com.transsion.wallet.service.WalletService) that the wallet card binds to. It keeps the account
 * state and a list of payments in memory; the caller fills them.
 */
package com.transsion.kolun.stub.wallet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import unnamed.IWalletService;

public class WalletServiceStandIn extends Service {
    private static final List<long[]> sPayments = new ArrayList<>();
    private static volatile boolean sLoggedIn;
    private static volatile boolean sOkCard;

    public static void setAccount(boolean loggedIn, boolean okCard) {
        sLoggedIn = loggedIn;
        sOkCard = okCard;
    }

    /** Records a payment of the given transaction type (airtime 0, data 1, tv 2, water 3, electricity 4, internet 5). */
    public static synchronized void addPayment(int transactionType, long timestamp) {
        sPayments.add(new long[]{transactionType, timestamp});
    }

    public static synchronized void reset() {
        sPayments.clear();
        sLoggedIn = false;
        sOkCard = false;
    }

    private final IWalletService.Stub mBinder = new IWalletService.Stub() {
        @Override
        public boolean checkPaymentRecord(int transactionType, long fromTimestamp, long toTimestamp) {
            synchronized (WalletServiceStandIn.class) {
                for (long[] payment : sPayments) {
                    if (payment[0] == transactionType && payment[1] >= fromTimestamp && payment[1] <= toTimestamp) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean hasLogIn() {
            return sLoggedIn;
        }

        @Override
        public boolean hasOkCard() {
            return sOkCard;
        }

        @Override
        public long queryLastTransactionTime(int transactionType) {
            long last = 0L;
            synchronized (WalletServiceStandIn.class) {
                for (long[] payment : sPayments) {
                    if (payment[0] == transactionType && payment[1] > last) {
                        last = payment[1];
                    }
                }
            }
            return last;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
