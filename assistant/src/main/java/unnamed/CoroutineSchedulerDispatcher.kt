/*
 * Runs blocks on a CoroutineScheduler built from the constructor's pool sizes, idle keep-alive and
 * name. dispatch and dispatchYield differ only in the tailDispatch flag, and dispatchTask forwards
 * a task of type st1 as well.
 */
package unnamed

import kotlinx.coroutines.scheduling.CoroutineScheduler

internal open class CoroutineSchedulerDispatcher(
    @JvmField val corePoolSize: Int,
    @JvmField val maxPoolSize: Int,
    @JvmField val idleWorkerKeepAliveNs: Long,
    @JvmField val schedulerName: String
) : pz() {
    @JvmField
    var scheduler = createScheduler()

    override fun dispatch(context: dp, block: Runnable): Unit =
        scheduler.dispatch(block, tailDispatch = false)

    override fun dispatchYield(context: dp, block: Runnable): Unit =
        scheduler.dispatch(block, tailDispatch = true)

    /**
     * Builds a new scheduler with the same settings each time it is called.
     */
    fun createScheduler() =
        CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

    fun dispatchTask(block: Runnable, task: st1, tailDispatch: Boolean) {
        scheduler.dispatch(block, task, tailDispatch)
    }

}
