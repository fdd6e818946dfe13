/*
 * Maintains the skill-card queue by reading skill entries declared in app manifests, merging them
 * with stored entries, and publishing the ones that can be shown now through
 * CardData.notifyDataUpdate. Data flows from the manifest through dataProcess and insertDB into
 * the in-memory DbCache, then to notifyDataUpdate, which copies the list into mCardList and writes
 * the cache to the database with apply(). Cards are grouped by a queue id persisted in CardMMKV.
 * When no card in the current queue can be shown, a fresh UUID is stamped on all entries to start
 * a new round. Blacklist config rewrites show counts before storage, and database access is
 * serialized on mDbLock, with the cache's own lock taken after it.
 */
package com.transsion.kolun.assistant.card.skills

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import com.transsion.kolun.assistant.card.CardData
import com.transsion.kolun.assistant.card.CardMMKV
import com.transsion.kolun.assistant.card.CardThreadHelper
import unnamed.BlackConfigItem
import unnamed.Logger
import unnamed.ManifestMetaReader
import unnamed.DataSourceLocator
import unnamed.SkillAppDb
import unnamed.SkillAppInfo
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Predicate

class SkillCardData(private var mContext: Context?) : CardData() {

    companion object {
        private const val Tag = "SkillCardData=="
    }

    /**
     * When true, the next loadSkillInfo reloads from manifests whatever is stored; it is reset as
     * soon as that reload is scheduled.
     */
    var isUpDataFlag = false
    /**
     * Published queue of cards; nextData takes from its head and haveNextPage checks it for an
     * entry that can be shown.
     */
    var mCardList: MutableList<SkillAppInfo> = CopyOnWriteArrayList()
    /**
     * Copy of the last list passed to insertDB, already deduplicated; haveNextQueue restamps these
     * entries when a new round starts.
     */
    var mDbCardList: MutableList<SkillAppInfo> = CopyOnWriteArrayList()
    /**
     * Keys are identifications of enabled blacklist items; addBlackInDb looks entries up by
     * getBlackType().
     */
    private val mBlackMap: MutableMap<String, String> = ConcurrentHashMap()
    private val mDbLock = Object()
    /**
     * Current queue id, persisted under "skill_last_queueId"; filter keeps only entries whose
     * queue id is contained in it.
     */
    private var mLastQueueId: String = ""
    /**
     * Runs on the work handler's thread, so the idle handler goes onto that thread's message queue
     * and the manifest reload waits until the queue is idle.
     */
    private val mFreeRunnable = { Looper.myQueue().addIdleHandler(FreeTask(this)) }
    // 同一个 Runnable 用于投递和移除，保证 free() 能取消尚未执行的任务
    private val mFreeTask = Runnable { mFreeRunnable() }
    private val mDao: SkillAppDb = DataSourceLocator.getInstance().getApi(SkillAppDb::class.java)
    private var mLastUpdateTime: Long = 0
    private lateinit var mDbCache: DbCache

    init {
        mLastUpdateTime = CardMMKV.readLong("skill_update_time_record", 0)
        mLastQueueId = CardMMKV.readString("skill_last_queueId", "")
        mDbCache = DbCache(mDao)
    }

    override fun onActive(): Boolean {
        return true
    }

    override fun onInactive(): Boolean {
        return true
    }

    /**
     * Returns null when skillAppInfo is null; otherwise it only schedules the update, so the
     * database write happens later on the work thread, outside this lock.
     */
    fun upDataSkillAppInfoInDB(skillAppInfo: SkillAppInfo?): Unit? {
        return synchronized(mDbLock) {
            skillAppInfo?.let { mDbCache.updateSKillInWorker(it) }
        }
    }

    fun haveNextPage(): Boolean {
        val context = mContext ?: return false
        // A card left in the published queue that can still be shown means another page exists,
        // and nothing is changed.
        if (mCardList.isNotEmpty()) {
            for (skillAppInfo in mCardList) {
                if (skillAppInfo.isAvailable(context)) {
                    return true
                }
            }
        }
        // haveNextQueue restamps the stored entries with a new persisted queue id even when it
        // returns false; when one of them can be shown, the stored list becomes the published
        // queue and replaces the cache.
        if (haveNextQueue()) {
            removeAll()
            mCardList.addAll(mDbCardList)
            insertDB(mCardList)
            return true
        }
        return false
    }

    fun loadSkillInfo() {
        val mSkillCardList = ArrayList<SkillAppInfo>()
        val loadDataFromDataBase = loadDataFromDataBase()
        if (loadDataFromDataBase != null) {
            mSkillCardList.addAll(loadDataFromDataBase)
        }
        when {
            isUpData() || mSkillCardList.isEmpty() -> {
                Logger.log("SkillCard===", "skill card isNUll")
                loadDataFromManifestByWorker()
                isUpDataFlag = false
            }
            isNeedUpdateInfo(mLastUpdateTime) -> {
                loadDataFromManifestByFree()
            }
            else -> {
                val filter = filter(mSkillCardList)
                // An empty filter result means the recorded queue failed verification or none of
                // its entries can be shown, so every entry gets a new queue id and the full list
                // is stored and published.
                if (filter.isEmpty()) {
                    addNewQueue(mSkillCardList)
                    insertDB(mSkillCardList)
                }else{
                    mSkillCardList.clear()
                    mSkillCardList.addAll(filter)
                }
                notifyDataUpdate(mSkillCardList)
            }
        }
    }

    private fun addBlackInDb(list: MutableList<SkillAppInfo>?) {
        if (list == null) {
            return
        }
        for (skillAppInfo in list) {
            // Blacklisted entries get Int.MAX_VALUE and all others get 1073741823; every entry's
            // previous count is overwritten before the cache is replaced.
            if (mBlackMap.containsKey(skillAppInfo.getBlackType())) {
                skillAppInfo.showCount(Int.MAX_VALUE)
            } else {
                skillAppInfo.showCount(1073741823)
            }
        }
        removeAll()
        insertDB(list)
    }

    fun free() {
        val workHandler: Handler =
            getWorkHandler()
        // Cancels mFreeTask only while it is still pending; once it has run, the idle handler it
        // registered is not affected.
        workHandler.removeCallbacks(mFreeTask)
    }

    fun saveActiveCard(skillAppInfo: SkillAppInfo) {
        // Stamps the current time and adds one to the count; the write happens on the work thread
        // and only if a cached entry has the same id.
        skillAppInfo.setShowTime(System.currentTimeMillis())
        skillAppInfo.showCount(skillAppInfo.showCount() + 1)
        mDbCache.updateSKillInWorker(skillAppInfo)
    }

    fun nextData(cardId: String?): SkillAppInfo? {
        var mSkillData: SkillAppInfo? = null
        // Takes and removes the head of mCardList, or returns null when it is empty.
        if (mCardList.size > 0) {
            mSkillData = mCardList[0]
            mCardList.removeAt(0)
        }
        return mSkillData
    }

    fun filter(apps: List<SkillAppInfo?>): List<SkillAppInfo> {
        // When the recorded queue cannot be verified, the id is cleared, so the call below returns
        // an empty list and callers start a new queue.
        if (!verifyQueueValidity(mLastQueueId)) mLastQueueId = ""
        return filter(apps, mLastQueueId)
    }

    /**
     * 只保留属于指定队列且当前可展示的卡片
     */
    fun filter(apps: List<SkillAppInfo?>, id: String?): List<SkillAppInfo> {
        if (TextUtils.isEmpty(id)) return emptyList()
        val filterList: MutableList<SkillAppInfo> = ArrayList<SkillAppInfo>()
        for (app in apps) {
            // contains is a substring test on the id, not equality; a null element or a null
            // mContext ends in a NullPointerException from the !! operators.
            if (id!!.contains(app!!.getQueueId())) { // 只过滤属于同一队列的卡片数据
                if (app.isAvailable(mContext!!)) filterList.add(app)
            }
        }
        return filterList.toList()
    }

    /**
     * 检测上次记录的卡片是否属于该队列且仍可展示
     */
    private fun verifyQueueValidity(id: String): Boolean {
        if (TextUtils.isEmpty(id)) return false
        // Passes only when a record exists, its isInvalid() is true, its queue id contains id, and
        // the recorded card is still in mCardList and can be shown; false is passed so the lookup
        // removes nothing.
        val mInfo: SkillCatchBean? = readObj("skill_show_card_id_record", SkillCatchBean::class.java)
        if (mInfo != null && mInfo.isInvalid()) {
            if (mInfo.queueId.contains(id)) {
                val next = getDataByIdFromCatch(mInfo.id, false)
                if (next != null && next.isAvailable(mContext!!)) return true
            }
        }
        return false
    }


    fun getDataByIdFromCatch(id: String, isReadEd: Boolean): SkillAppInfo? {
        var mReadEdSkill: SkillAppInfo? = null
        for (data in mCardList) {
            // The first entry with a matching id wins; isReadEd set to true also removes it from
            // the published queue.
            if (id == data.getId()) {
                mReadEdSkill = data
                break
            }
        }
        if (mReadEdSkill != null && isReadEd) {
            mCardList.remove(mReadEdSkill)
        }
        return mReadEdSkill
    }

    fun addBlackList(list: List<BlackConfigItem>?, isCheckInfo: Boolean) {
        val loadDataFromDataBase = loadDataFromDataBase()
        loadDataFromDataBase?.let {
            // The map is rebuilt from scratch, so a null or empty list leaves it empty and every
            // stored entry gets the non-blacklisted count.
            mBlackMap.clear()
            if (!list.isNullOrEmpty()) {
                for (configItem in list) {
                    if (configItem.enabled) mBlackMap[configItem.identification] = configItem.title
                }
            }
            addBlackInDb(
                loadDataFromDataBase
            )
        }
        // true republishes what is now stored.
        if (isCheckInfo) loadDataBaseAgain()
    }

    private fun addBlackList(isCheckInfo: Boolean) {
        mContext?.let {
            if (SkillConfig.getInstance(it) != null) {
                addBlackList(
                    SkillConfig.getInstance(it)?.getBlackConfig(), isCheckInfo
                )
            } else loadDataBaseAgain()
        }
    }


    private fun addNewQueue(list: List<SkillAppInfo>) {
        mLastQueueId = UUID.randomUUID().toString()
        for (info in list) {
            info.setQueueId(mLastQueueId)
        }
        CardMMKV.writeString("skill_last_queueId", mLastQueueId)
    }

    private fun isNeedUpdateInfo(time: Long): Boolean {
        return if (time == 0L) {
            // Example: a record 25 h old gives 90,000,000 ms, which is more than 86,400,000, so
            // the result is true; 0 means no update was ever recorded.
            true
        } else System.currentTimeMillis() - time > 1000 * 60 * 60 * 24
    }

    /**
     * Returns the entries that can be shown in the current queue, together with all manifest
     * entries after merging.
     */
    private fun dataProcess(list: MutableList<SkillAppInfo>): Pair<List<SkillAppInfo>,MutableList<SkillAppInfo>> {
        val dataList = mutableListOf<SkillAppInfo>()
        val map: MutableMap<String, SkillAppInfo> =
            HashMap()
        // Makes sure that unmatched manifest entries get a queue id that is not empty.
        if (TextUtils.isEmpty(mLastQueueId)) mLastQueueId = UUID.randomUUID().toString()
        val oldList = loadDataFromDataBase()
        if (oldList != null) {
            dataList.addAll(oldList)
        }
        if (dataList.isNotEmpty()) {
            // Applies blacklist counts to the stored entries and replaces the cache with them
            // before merging.
            addBlackInDb(dataList)
            for (skillAppInfo in dataList) {
                map[skillAppInfo.identification] = skillAppInfo
            }
            for (skillAppInfo in list) {
                // A manifest entry that matches a stored one by identification inherits its show
                // count, queue id and id, so progress survives a reload. Unmatched entries join
                // the current queue. When nothing is stored, entries keep the queue id they
                // already carry.
                if (map.containsKey(skillAppInfo.identification)) {
                    val old = map[skillAppInfo.identification]
                    skillAppInfo.showCount(old!!.showCount())
                    skillAppInfo.setQueueId(old.getQueueId())
                    skillAppInfo.setId(old.getId())
                } else {
                    skillAppInfo.setQueueId(mLastQueueId)
                }
            }
        }
        dataList.clear()
        dataList.addAll(list)
        // filter may clear mLastQueueId when the recorded card cannot be verified, which makes the
        // first list empty.
        return Pair(filter(dataList),dataList)
    }

    private fun loadDataFromManifest() {
        // Reads metadata under this key from Activity components, parsed into lists of
        // AppSkillCardBean for each component.
        val data: Map<ComponentName, List<AppSkillCardBean>> = ManifestMetaReader.readMetaData(
            Activity::class.java,
            mContext, "support_instructions_for_use_phone", AppSkillCardBean::class.java
        )
        val list = ArrayList<SkillAppInfo>()
        toSkillInfo(data)?.let { skillAppInfos ->
            if (skillAppInfos.isNotEmpty()) {
                val pair = dataProcess(skillAppInfos.toMutableList())
                val validList = pair.first
                // When no entry can be shown, a new round starts: the full list gets a fresh queue
                // id and is published.
                if (validList.isEmpty()){
                    addNewQueue(pair.second)
                    list.addAll(pair.second)
                }else{
                    list.addAll(pair.first)
                }
                // The cache is replaced by the full merged list; apply() in notifyDataUpdate later
                // writes it to the database.
                removeAll()
                insertDB(pair.second)
                mLastUpdateTime = System.currentTimeMillis()
                CardMMKV.writeLong("skill_update_time_record", mLastUpdateTime)
                // false refreshes the cache without publishing; the showable list is published here.
                addBlackList(false)
                notifyDataUpdate(list)
            } else {
                // When the manifests declare no skills, the cache and both lists are emptied.
                // Passing mCardList publishes an empty list, because notifyDataUpdate clears it
                // first.
                removeAll()
                mCardList.clear()
                mDbCardList.clear()
                notifyDataUpdate(mCardList)
            }
        }
    }

    fun loadDataFromManifestByWorker() {
        executeRunner { loadDataFromManifest() }
    }

    private fun removeAll() {
        // Clears only the cache; the database table is cleared at the next apply().
        mDbCache.deleteAll()
    }

    private fun insertDB(list: MutableList<SkillAppInfo>?): DbCache? {
        synchronized(mDbLock) {
            if (list != null) {
                // Deduplicates in place before mirroring, so mDbCardList and the cache hold one
                // entry per identification.
                filterSame(list)
                mDbCardList.clear()
                mDbCardList.addAll(list)
                return mDbCache.insertSKillAppInfo(list)
            }
            return null
        }
    }

    private fun loadDataFromManifestByFree() {
        // The reload happens once the work thread's queue goes idle, not when this post runs.
        getWorkHandler()?.post(mFreeTask)
    }

    private fun notifyDataUpdate(list: List<SkillAppInfo>) {
        this.mCardList.clear()
        mCardList.addAll(list)
        // Each publish first writes the cache to the database, so the stored table matches the
        // list just prepared.
        mDbCache.apply()
        super.notifyDataUpdate()
    }

    private fun loadDataBaseAgain() {
        val loadDataFromDataBase = loadDataFromDataBase()
        if (loadDataFromDataBase != null) {
            notifyDataUpdate(loadDataFromDataBase)
        }
    }

    private fun loadDataFromDataBase(): MutableList<SkillAppInfo> {
        // The returned entries are the cached objects, so changes made to them (such as showCount
        // in addBlackInDb) also change the cache.
        val list = mDbCache.queryAllInfo()
        filterSame(list)
        return list
    }

    private fun distinctByKey(keyExtractor: (SkillAppInfo) -> Any): Predicate<SkillAppInfo> {
        // A fresh map for each call; putIfAbsent returns null only the first time a key is seen,
        // so only that first occurrence passes.
        val seen = ConcurrentHashMap<Any, Boolean>()
        return Predicate<SkillAppInfo> { t: SkillAppInfo ->
            seen.putIfAbsent(
                keyExtractor.invoke(t), java.lang.Boolean.TRUE
            ) == null
        }
    }

    /**
     * Keeps the first entry for each identification and preserves order; for example, [a, b, a]
     * becomes [a, b].
     */
    private fun filterSame(datas: MutableList<SkillAppInfo>) {
        val dataList = ArrayList<SkillAppInfo>()
        datas.stream().filter(distinctByKey(SkillAppInfo::getIdentification)).forEach {
            dataList.add(it)
        }
        datas.clear()
        datas.addAll(dataList)
    }

    private fun haveNextQueue(): Boolean {
        var validData = false
        // With no context, the method returns false without rotating the queue id.
        val context = mContext ?: return false
        val queueId = UUID.randomUUID().toString()
        mLastQueueId = queueId
        CardMMKV.writeString("skill_last_queueId", mLastQueueId)
        for (skillAppInfo in mDbCardList) {
            skillAppInfo.setQueueId(queueId)
            if (skillAppInfo.isAvailable(context)) {
                validData = true
            }
        }
        return validData
    }

    private fun executeRunner(runnable: Runnable) {
        // Calls from the thread named "main" go to the pool, so the manifest read and database
        // query do not run there; other threads run the task inline.
        if (Thread.currentThread().name == "main") {
            CardThreadHelper.getWorkThreadPool().execute(runnable)
        } else {
            runnable.run()
        }
    }

    private fun isUpData(): Boolean {
        return isUpDataFlag
    }

    class FreeTask(skillData: SkillCardData) : MessageQueue.IdleHandler {
        /**
         * Held weakly so that a pending idle handler does not keep SkillCardData reachable; if it
         * has been collected, nothing runs.
         */
        private val mSkillCardData: WeakReference<SkillCardData> = WeakReference<SkillCardData>(
            skillData
        )

        override fun queueIdle(): Boolean {
            val skillCardData = mSkillCardData.get()
            if (skillCardData != null) {
                skillCardData.loadDataFromManifest()
            }
            // Returning false removes the handler after one run.
            return false
        }
    }

    /**
     * 缓存数据库中的卡片数据，读取时优先使用缓存，apply() 时整体写回数据库。
     */
    inner class DbCache(val db: SkillAppDb) {
        /**
         * An empty cache counts as not loaded, so the next queryAllInfo reads the database.
         */
        private var mCatchData: MutableList<SkillAppInfo> = CopyOnWriteArrayList()

        fun deleteAll(): DbCache {
            synchronized(this) { mCatchData.clear() }
            return this
        }

        fun insertSKillAppInfo(list: List<SkillAppInfo>?): DbCache {
            synchronized(this) {
                // A null list leaves the cache unchanged.
                if (list != null) {
                    mCatchData.clear()
                    mCatchData.addAll(list)
                }
            }
            return this
        }

        /**
         * Updates every cached entry whose non-empty id equals skillAppInfo's id. The cache lock is released
         * before mDbLock is taken, so this path never holds both; insertDB takes them in the order
         * mDbLock then this.
         */
        private fun updateSKillAppInfo(skillAppInfo: SkillAppInfo?): DbCache {
            var hasData = false
            synchronized(this) {
                if (skillAppInfo != null) {
                    var index = 0
                    for (info in mCatchData) {
                        val id = skillAppInfo.getId()
                        if (!TextUtils.isEmpty(info.getId()) && info.getId() == id) {
                            mCatchData[index] = skillAppInfo
                            hasData = true
                        }
                        index++
                    }

                }
            }
            kotlin.synchronized(mDbLock){
                // The database row is written only when a cached entry matched, so an update for
                // an id not in the cache is dropped.
                if (hasData) {
                    db.update(mContext, skillAppInfo)
                }
            }
            return this
        }

        fun queryAllInfo(): MutableList<SkillAppInfo> {
            val list = mutableListOf<SkillAppInfo>()
            // An empty database result leaves the cache empty, so each call queries again until
            // data exists.
            if (mCatchData.size < 1) {
                synchronized(mDbLock) {
                    val queryAll: List<SkillAppInfo> = db.queryAll(mContext)
                    list.clear()
                    list.addAll(queryAll)
                }
                synchronized(this) {
                    mCatchData.clear()
                    mCatchData.addAll(list)
                }
            } else {
                list.addAll(mCatchData)
            }
            return list
        }

        fun updateSKillInWorker(skillAppInfo: SkillAppInfo?) {
            // If getWorkHandler() returns null, the update is dropped.
            getWorkHandler()?.post {
                updateSKillAppInfo(skillAppInfo)
            }
        }

        fun apply() {
            // Rewrites the whole table from the cache: it clears the table, then saves every
            // cached entry.
            synchronized(mDbLock){
                db.clearTable(mContext)
                db.saveAll(mContext, mCatchData)
            }
        }


    }

}
