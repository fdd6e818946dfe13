/*
 * Tracks requests and runs, pauses, restarts or clears them as a group according to a shared
 * paused flag. runRequest records a request and begins it unless paused, in which case it is
 * cleared and queued. The pause methods set the flag and queue affected requests, resumeRequests
 * clears the flag and begins whatever is neither complete nor running, and restartRequests clears
 * and reruns unfinished ones. Bulk loops walk a snapshot because clearRequests removes from the
 * set while looping.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    /**
     * Weak keys let a request drop out once nothing else references it; pendingRequests holds
     * strong references, so paused requests stay tracked until resumed.
     */
    public final Set<Request> allRequests = Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    public boolean isPaused;
    public final List<Request> pendingRequests = new ArrayList<>();

    // Returns true if the request was tracked (or is null); tracked requests get cleared.
    public boolean removeAndRecycleRequest(Request request) {
        boolean wasTracked = true;
        if (request == null) {
            return true;
        }
        boolean removed = this.allRequests.remove(request);
        // Both removals run as separate statements, so the request leaves both collections even
        // when found in the first.
        boolean pendingRemoved = this.pendingRequests.remove(request);
        if (!pendingRemoved && !removed) {
            wasTracked = false;
        }
        if (wasTracked) {
            request.clear();
        }
        return wasTracked;
    }

    /**
     * Cancels all requests and clears their resources.
     *
     * @see Request#clear()
     */
    public void clearRequests() {
        for (Request request : CollectionUtils.snapshot(allRequests)) {
            removeAndRecycleRequest(request);
        }
        pendingRequests.clear();
    }

    /**
     * Pauses all requests and clears and releases their resources.
     *
     * @see Request#clear()
     */
    public void pauseAllRequests() {
        isPaused = true;
        for (Request request : CollectionUtils.snapshot(allRequests)) {
            // Unlike pauseRunningRequests, this also queues requests that are already complete, and
            // clears rather than pauses.
            if (request.isRunning() || request.isComplete()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }

    public void pauseRunningRequests() {
        isPaused = true;
        for (Request request : CollectionUtils.snapshot(allRequests)) {
            if (request.isRunning()) {
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    public void restartRequests() {
        for (Request request : CollectionUtils.snapshot(allRequests)) {
            // Cleared and complete requests are skipped; while paused, the cleared request is
            // queued rather than begun, waiting for resumeRequests.
            if (!request.isCleared() && !request.isComplete()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }

    public void resumeRequests() {
        isPaused = false;
        for (Request request : CollectionUtils.snapshot(allRequests)) {
            // Begins any tracked request that is neither complete nor running, whether or not it
            // was queued, so the pending list is simply emptied afterwards.
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    public void runRequest(Request request) {
        allRequests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            // Clearing before queuing matches pauseAllRequests, so resumeRequests later starts it
            // with a plain begin.
            request.clear();
            if (Log.isLoggable("RequestTracker", Log.VERBOSE)) {
                Log.v("RequestTracker", "Paused, delaying request");
            }
            pendingRequests.add(request);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + allRequests.size() + ", isPaused=" + isPaused + "}";
    }
}
