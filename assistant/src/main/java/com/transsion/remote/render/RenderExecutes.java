/*
 * Schedules RecyclerView adapter updates on a Handler and merges repeated requests. Insert, remove
 * and refresh requests for one position create tasks stored in a single static SparseArray keyed
 * by position, so a new request of any kind unposts and replaces the pending task for that
 * position. A full refresh cancels the per-position tasks and posts one notifyDataSetChanged after
 * 500 ms, replacing any earlier full refresh that is still waiting. Each task sets the adapter's
 * animation flag before calling its notify method.
 */
package com.transsion.remote.render;

import android.os.Handler;
import android.util.SparseArray;

import com.transsion.remote.adapter.RemoteHolderV2Adapter.RemoteAdapter;
import com.transsion.remote.utils.KolunRemoteLog;

public class RenderExecutes {

  private static final String TAG = RenderExecutes.class.getSimpleName();

  /**
   * Only the most recent full refresh is kept, so it can be unposted when another one arrives.
   */
  private AllRefreshRunnable allRefreshRunnable;
  private final ItemRemoveRunnable itemRemoveRunnable;
  private final ItemRefreshRunnable itemRefreshRunnable;
  private final ItemInsertRunnable itemInsertRunnable;
  private final Handler handler;

  /**
   * Full refresh that runs after the delay set in executeAllRefresh.
   */
  public static class AllRefreshRunnable implements Runnable {

    public RemoteAdapter adapter;

    public AllRefreshRunnable(RemoteAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public void run() {
      adapter.notifyDataSetChanged();
      KolunRemoteLog.i(TAG, "AllRefreshRunnable-->>> notifyDataSetChanged");
    }
  }

  public static class InsertTask extends AdapterUpdateTask {

    public InsertTask(RemoteAdapter adapter, int position, boolean withAnim) {
      super(adapter, position, withAnim);
    }

    @Override
    public void doUpdate(RemoteAdapter adapter, int position, boolean withAnim) {
      // Notifies the whole data set, so the position only keys and replaces the pending task.
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  public static class RemoveTask extends AdapterUpdateTask {

    public RemoveTask(RemoteAdapter adapter, int position, boolean withAnim) {
      super(adapter, position, withAnim);
    }

    @Override
    public void doUpdate(RemoteAdapter adapter, int position, boolean withAnim) {
      // Like insert, this rebuilds the whole list instead of removing one item.
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  public static class RefreshTask extends AdapterUpdateTask {

    public RefreshTask(RemoteAdapter adapter, int position, boolean withAnim) {
      super(adapter, position, withAnim);
    }

    @Override
    public void doUpdate(RemoteAdapter adapter, int position, boolean withAnim) {
      if (adapter != null) {
        // Only refresh notifies a single item, at the position it was created with.
        adapter.notifyItemChanged(position);
      }
    }
  }

  public RenderExecutes(Handler handler) {
    this.handler = handler;
    itemRemoveRunnable = new ItemRemoveRunnable(handler);
    itemRefreshRunnable = new ItemRefreshRunnable(handler);
    itemInsertRunnable = new ItemInsertRunnable(handler);
  }

  /**
   * Unposts pending per-position tasks; a full refresh that is still waiting stays posted.
   */
  public void cancelAll() {
    cancelAllRefresh();
    cancelAllRemove();
    cancelAllInsert();
  }

  public void cancelAllInsert() {
    itemInsertRunnable.cancelAll();
  }

  public void cancelAllRefresh() {
    itemRefreshRunnable.cancelAll();
  }

  public void cancelAllRemove() {
    itemRemoveRunnable.cancelAll();
  }

  public void cancelInsert(int position) {
    itemInsertRunnable.cancel(position);
  }

  public void cancelRefresh(int position) {
    itemRefreshRunnable.cancel(position);
  }

  public void cancelRemove(int position) {
    itemRemoveRunnable.cancel(position);
  }

  public synchronized void executeAllRefresh(RemoteAdapter adapter) {
    if (adapter == null) {
      return;
    }
    // Pending item updates are dropped because the full refresh covers them.
    itemRemoveRunnable.cancelAll();
    itemRefreshRunnable.cancelAll();
    itemInsertRunnable.cancelAll();
    if (allRefreshRunnable != null) {
      handler.removeCallbacks(allRefreshRunnable);
    }
    allRefreshRunnable = new AllRefreshRunnable(adapter);
    // Example: three calls within 500 ms each unpost the previous runnable, so
    // notifyDataSetChanged runs once, 500 ms after the last call.
    handler.postDelayed(allRefreshRunnable, 500);
  }

  /**
   * Synchronized with the other execute methods; the per-kind runnables also lock sExecutes while
   * they replace tasks.
   */
  public synchronized void executeInsert(RemoteAdapter adapter, int position, boolean withAnim) {
    itemInsertRunnable.executeRefresh(adapter, position, withAnim);
  }

  public synchronized void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
    itemRefreshRunnable.executeRefresh(adapter, position, withAnim);
  }

  public synchronized void executeRemove(RemoteAdapter adapter, int position, boolean withAnim) {
    itemRemoveRunnable.executeRefresh(adapter, position, withAnim);
  }

  /**
   * Shared base for the three per-kind schedulers; their cancel methods act on the shared map no
   * matter which kind posted a task.
   */
  public static abstract class BaseRefreshRunnable {

    public Handler handler;
    // Pending tasks keyed by adapter position, shared by all task kinds.
    public static SparseArray<AdapterUpdateTask> sExecutes = new SparseArray<>();

    public BaseRefreshRunnable(Handler handler) {
      this.handler = handler;
    }

    public void cancel(int position) {
      // The size is read before the lock is taken; an empty map means there is nothing to unpost.
      if (sExecutes.size() == 0) {
        return;
      }
      synchronized (sExecutes) {
        AdapterUpdateTask task = sExecutes.get(position);
        if (task != null) {
          // This only unposts the task; the entry stays in the map, so later cancels call
          // removeCallbacks on it again, which does nothing once it has run.
          handler.removeCallbacks(task);
        }
      }
    }

    public void cancelAll() {
      if (sExecutes.size() == 0) {
        return;
      }
      synchronized (sExecutes) {
        for (int i = 0; i < sExecutes.size(); i++) {
          // Entries are never removed here, so the map keeps the last task for every position ever
          // scheduled.
          handler.removeCallbacks(sExecutes.valueAt(i));
        }
      }
    }
  }

  public static abstract class AdapterUpdateTask implements Runnable {

    public RemoteAdapter adapter;
    public int position;
    public boolean withAnim;

    public AdapterUpdateTask(RemoteAdapter adapter, int position, boolean withAnim) {
      this.adapter = adapter;
      this.position = position;
      this.withAnim = withAnim;
    }

    public abstract void doUpdate(RemoteAdapter adapter, int position, boolean withAnim);

    @Override
    public void run() {
      // The flag is set before the notify call, so it is already in place when the notify runs.
      adapter.setShouldAnimate(withAnim);
      doUpdate(adapter, position, withAnim);
      KolunRemoteLog.i(TAG, "doAdapterUpdate " + getClass().getSimpleName()
          + ", position " + position + ", withAnim " + withAnim);
    }
  }

  public static class ItemRemoveRunnable extends BaseRefreshRunnable {

    private ItemRemoveRunnable(Handler handler) {
      super(handler);
    }

    public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
      synchronized (BaseRefreshRunnable.sExecutes) {
        // A pending task of any kind at this position is unposted and replaced, so only the latest
        // request for a position runs.
        AdapterUpdateTask previous = sExecutes.get(position);
        if (previous != null) {
          handler.removeCallbacks(previous);
        }
        RemoveTask task = new RemoveTask(adapter, position, withAnim);
        sExecutes.put(position, task);
        handler.post(task);
      }
    }
  }

  public static class ItemInsertRunnable extends BaseRefreshRunnable {

    public ItemInsertRunnable(Handler handler) {
      super(handler);
    }

    public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
      synchronized (BaseRefreshRunnable.sExecutes) {
        // The same replace-then-post step as for remove, sharing the map with the other kinds.
        AdapterUpdateTask previous = sExecutes.get(position);
        if (previous != null) {
          handler.removeCallbacks(previous);
        }
        InsertTask task = new InsertTask(adapter, position, withAnim);
        sExecutes.put(position, task);
        handler.post(task);
      }
    }
  }

  public static class ItemRefreshRunnable extends BaseRefreshRunnable {

    public ItemRefreshRunnable(Handler handler) {
      super(handler);
    }

    public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
      synchronized (BaseRefreshRunnable.sExecutes) {
        // The same replace-then-post step; a refresh here also cancels a pending insert or remove
        // at this position.
        AdapterUpdateTask previous = sExecutes.get(position);
        if (previous != null) {
          handler.removeCallbacks(previous);
        }
        RefreshTask task = new RefreshTask(adapter, position, withAnim);
        sExecutes.put(position, task);
        handler.post(task);
      }
    }
  }
}
