/*
 * Adapts a callback to a static handler: each accepted tracking result is forwarded, together with
 * the controller, the card and four counter/result pairs captured at construction, to
 * LogisticsController.dispatchSendNotification. Because the atomics are held by reference, every
 * consumer built with the same instances shares their counts and results, so several callbacks can
 * accumulate into one state.
 */
package com.transsion.kolun.assistant.card.logistics;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import unnamed.TrackingInfo;

public final class LogisticsCardConsumer implements Consumer {
    public final LogisticsController controller;

    public final LogisticsCard card;

    public final AtomicInteger pendingCount;

    public final AtomicReference firstResult;

    public final AtomicInteger successCount;

    public final AtomicReference secondResult;

    public final AtomicInteger failureCount;

    public final AtomicReference thirdResult;

    public final AtomicInteger doneCount;

    public final AtomicReference fourthResult;

    /**
     * Stores the given objects themselves rather than copies, so the atomics' values can change
     * after construction through any other holder of them.
     */
    public LogisticsCardConsumer(LogisticsController controller, LogisticsCard card, AtomicInteger pendingCount, AtomicReference firstResult, AtomicInteger successCount, AtomicReference secondResult, AtomicInteger failureCount, AtomicReference thirdResult, AtomicInteger doneCount, AtomicReference fourthResult) {
        this.controller = controller;
        this.card = card;
        this.pendingCount = pendingCount;
        this.firstResult = firstResult;
        this.successCount = successCount;
        this.secondResult = secondResult;
        this.failureCount = failureCount;
        this.thirdResult = thirdResult;
        this.doneCount = doneCount;
        this.fourthResult = fourthResult;
    }

    @Override
    public final void accept(Object info) {
        // The raw argument is cast to TrackingInfo, so passing any other non-null type throws
        // ClassCastException before the handler runs.
        LogisticsController.dispatchSendNotification(this.controller, this.card, this.pendingCount, this.firstResult, this.successCount, this.secondResult, this.failureCount, this.thirdResult, this.doneCount, this.fourthResult, (TrackingInfo)info);
    }
}
