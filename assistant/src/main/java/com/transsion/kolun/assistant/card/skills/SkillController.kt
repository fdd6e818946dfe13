/*
 * Drives the skill card: it loads skill entries through SkillCardData on the background handler,
 * picks the next available SkillAppInfo as the current item, and tells SkillCard to show or
 * inactivate itself and refresh. Enabling the card registers this controller as a listener of both
 * SkillCardData and SkillConfig, then posts loadData. onDataUpdate restores the last shown skill
 * from a persisted SkillCatchBean or moves on with nextPage. Time ticks and time changes may
 * trigger one automatic page turn per day, and package changes schedule a debounced reload.
 * mSkillAppInfo is the current item that needShowSkillCard, itemPageItem and paging all read.
 */
package com.transsion.kolun.assistant.card.skills

import android.content.ComponentName
import android.content.Context
import android.os.Handler

import com.transsion.kolun.assistant.card.CardData
import com.transsion.kolun.assistant.card.CardMMKV
import com.transsion.kolun.assistant.card.CardThreadHelper
import com.transsion.kolun.assistant.card.base.IEventDispatcher
import com.transsion.kolun.assistant.common.components.event.DebugEvent
import com.transsion.kolun.assistant.common.components.event.EventBus
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent

import java.util.Date

import unnamed.BlackConfigItem
import unnamed.CalendarUtils
import unnamed.Logger
import unnamed.SkillAppInfo

class SkillController(private val mContext: Context, private val mSkillCard: SkillCard) : CardData.IDataUpdateListener,
    CardController, SkillConfig.SkillConfigListener, IEventDispatcher {
    private var mSkillCardData: SkillCardData
    private var mIsCardRemoved: Boolean

    private val mApplicationContext: Context
    private var mSkillAppInfo: SkillAppInfo? = null
    private var mNextAppInfo: SkillAppInfo? = null
    private var mIsUnconditionally = false

    init {
        mApplicationContext = mContext.applicationContext
        // Restored from CardMMKV, so a removal recorded by onCardRemoved is still set when the
        // controller is created again.
        mIsCardRemoved = CardMMKV.readBoolean("phone_skill_card_removed")
        mSkillCardData = SkillCardData(mContext)
        // The returned instance is discarded here and fetched again wherever it is used.
        SkillConfig.Companion.getInstance(mContext)
    }

    /**
     * Pushes SkillConfig's black config into SkillCardData, passing isAdd through unchanged.
     * Nothing happens when no instance or config is returned.
     */
    private fun checkBlacklist(isAdd: Boolean) {
        val entries = SkillConfig.Companion.getInstance(mApplicationContext)?.getBlackConfig()
        if (entries != null) {
            mSkillCardData.addBlackList(entries, isAdd)
        }
    }

    private fun initRegister() {
        mSkillCardData.registerListener(this)
        val instance = SkillConfig.getInstance(
            mContext
        )
        instance?.registerListener(this)
    }

    /**
     * Kept as a single instance so onBusEvent(PackageChangeEvent) can find and remove a pending
     * load before posting it again.
     */
    private val mLoadDataRun = Runnable { loadData() }

    data class SkillBean(var componentName: ComponentName, var data: AppSkillCardBean)


    /**
     *
     * @return 根据当前条件 获取下一个可用的数据
     */
    private fun nextActiveData(packageName: String?): SkillAppInfo? {
        var item: SkillAppInfo?
        do {
            // Asks SkillCardData for the entry after packageName, skipping unavailable ones. The
            // loop stops when an available entry is found, nextData returns null, or haveNextPage
            // reports no more pages.
            item = mSkillCardData.nextData(packageName)
            if (!mSkillCardData.haveNextPage() || item == null) {
                break
            }
        } while (!item!!.isAvailable(mApplicationContext))
        /**
         * The break can leave an unavailable item, so availability is checked again. For example,
         * if the only remaining entry is unavailable, null is returned and the caller keeps its
         * current item.
         */
        return if (item != null && item.isAvailable(mApplicationContext)) item else null
    }

    private fun recommendSkillCard() {
        // Every time tick reaches this method, so the recommendation only runs when CalendarUtils
        // reports hour 0.
        if (CalendarUtils.getHourOfDate(Date()) != 0) {
            return
        }
        recommendSkillCardRun()
    }

    private fun recommendSkillCardRun() {
        if (mSkillAppInfo == null) {
            return
        }
        Logger.info(
            TAG,
            "recommendSkillCard " + " LAST_RECOMMENDED_TIME: " + LAST_RECOMMENDED_TIME + " , mSkillAppInfo: " + mSkillAppInfo
        )
        // LAST_RECOMMENDED_TIME lives in the companion and starts at 0, so the first run in a
        // process reloads the persisted day from CardMMKV.
        if (LAST_RECOMMENDED_TIME == 0 || LAST_RECOMMENDED_TIME == -1) {
            LAST_RECOMMENDED_TIME = CardMMKV.readInt("skill_last_recommended_time")
        }
        val day = CalendarUtils.getOrdinalDay(Date())
        Logger.debug(TAG, "day: $day , LAST_RECOMMENDED_TIME: $LAST_RECOMMENDED_TIME")
        // Allows at most one automatic turn per ordinal day. With day 45 and a stored value of 45
        // the method returns; a stored 44 lets it continue.
        if (LAST_RECOMMENDED_TIME != 0 && LAST_RECOMMENDED_TIME == day) {
            return
        }

        // The current skill can veto the turn through allowAuto. The day is then not stored, so a
        // later tick on the same day can try again.
        if (mSkillAppInfo != null && !mSkillAppInfo!!.allowAuto(day)) {
            return
        }
        // The day is stored before paging, so the turn counts as done for today even if nextPage
        // finds no card.
        LAST_RECOMMENDED_TIME = day
        CardMMKV.writeInt("skill_last_recommended_time", day)
        nextPage(mSkillAppInfo?.packageName)
        Logger.info(TAG, "auto page")
        mSkillCard.onDataUpdate()
    }

    private fun showOrDismissCardIfNeeded() {
        if (needShowSkillCard()) mSkillCard.showCard() else mSkillCard.inactiveCard()
    }

    override val itemPageItem: SkillAppInfo?
        get() = mSkillAppInfo

    override val currentWorkerHandler: Handler
        get() = CardThreadHelper.getBgHandler()
    val cardData: List<SkillAppInfo?>
        get() = mSkillCardData.mCardList

    /**
     * After this, needShowSkillCard is false until nextPage selects a new item.
     */
    fun cleanItemPageItem() {
        mSkillAppInfo = null
        mSkillCardData.mCardList.clear()
        mSkillCardData.mDbCardList.clear()
    }

    fun exitQueue() {
        if (mSkillAppInfo != null) {
            // The current entry's queueId gets a suffix, and the entry is then written back
            // through upDataSkillAppInfoInDB.
            mSkillAppInfo!!.queueId = mSkillAppInfo!!.queueId + "invalid"
        }
        mSkillCardData.upDataSkillAppInfoInDB(mSkillAppInfo)
    }

    fun haveNextPage(skillAppInfo: SkillAppInfo?): Boolean {
        // Scans mCardList for the first available entry whose skillId differs from skillAppInfo,
        // or for the first available entry when skillAppInfo is null, and stores it in
        // mNextAppInfo. Returns false, with mNextAppInfo left null, when there is no next page or
        // no entry qualifies.
        var isHaveNextPage = false
        mNextAppInfo = null
        if (!mSkillCardData.haveNextPage()) {
            return isHaveNextPage
        }
        if (!isHaveNextPage) {
            for (entry in mSkillCardData.mCardList) {
                if (skillAppInfo != null && skillAppInfo.skillId != entry.skillId) {
                    if (entry.isAvailable(mContext)) {
                        mNextAppInfo = entry
                        isHaveNextPage = true
                        break
                    }
                }
                if (skillAppInfo == null && entry.isAvailable(mContext)) {
                    mNextAppInfo = entry
                    isHaveNextPage = true
                    break
                }
            }
        }
        return isHaveNextPage
    }

    fun loadData() {
        // Runs on the background handler through mLoadDataRun. It activates the data source, drops
        // the current item and reapplies the blacklist before starting loadSkillInfo.
        mSkillCardData.active(mSkillCard.workHandler, mApplicationContext)
        mSkillAppInfo = null
        checkBlacklist(false)
        mSkillCardData.loadSkillInfo()
    }

    override fun needEnableSkillCard(): Boolean {
        return true
    }

    override fun needShowSkillCard(): Boolean {
        return mSkillAppInfo != null
    }

    fun nextPage(): Boolean {
        // With no current item, null is passed as the package.
        return nextPage(mSkillAppInfo?.packageName)
    }

    override fun onCardDisable() {
        mSkillCardData.unregisterListener(this)
        mSkillCardData.free()
    }

    override fun onCardEnable() {
        // Listeners are registered first so updates produced by the posted load can reach this
        // controller.
        initRegister()
        CardThreadHelper.getBgHandler().post(mLoadDataRun)
    }

    override fun onCardInactive() {
    }

    override fun onCardActive() {
    }

    override fun onCardRemoved() {
        mIsCardRemoved = true
        // Uses the same key that init reads.
        CardMMKV.writeBoolean("phone_skill_card_removed", true)
    }

    override fun onDataUpdate() {
        // nextPage writes this record for each skill it shows. If the record exists and isInvalid
        // is true, the cached skill with that id is reused while it is still available; otherwise
        // paging moves on.
        val catchBean: SkillCatchBean? = readObj(
            "skill_show_card_id_record",
            SkillCatchBean::class.java
        )
        if (catchBean != null && catchBean.isInvalid()) {
            val skillAppInfo = mSkillCardData.getDataByIdFromCatch(catchBean.id, true)
            if (skillAppInfo == null || !skillAppInfo.isAvailable(mContext.applicationContext)) {
                nextPage(mSkillAppInfo?.packageName)
            } else {
                mSkillAppInfo = skillAppInfo
                Logger.info(TAG, "from catch list==" + mSkillCardData.mCardList.size)
            }
        } else {
            nextPage(mSkillAppInfo?.packageName)
        }
        // Whether the card is shown or inactivated depends only on whether an item was selected;
        // SkillCard refreshes in both cases.
        if (mSkillAppInfo != null) {
            mSkillCard.showCard()
        } else {
            mSkillCard.inactiveCard()
        }
        mSkillCard.onDataUpdate()
    }

    override fun onEventReceived(event: EventBus.Event?) {
        // Each branch passes the smart-cast event, so the matching onBusEvent overload is chosen;
        // other events are ignored.
        if (event is TimeTickEvent) {
            onBusEvent(event)
        }
        if (event is TimeChangedEvent) {
            onBusEvent(event)
        }
        if (event is PackageChangeEvent) {
            onBusEvent(event)
        }
    }

    fun onBusEvent(event: DebugEvent) {
    }

    override fun nextPage(packageName: String?): Boolean {
        val skillAppInfo = nextActiveData(packageName)
        var has = false
        // On success, the chosen skill becomes current, its id, time and queueId are persisted for
        // onDataUpdate, and it is saved as the active card. Otherwise mSkillAppInfo stays
        // unchanged and false is returned.
        if (skillAppInfo != null) {
            mSkillAppInfo = skillAppInfo
            val res_id = skillAppInfo.skillId
            val catchBean = SkillCatchBean(
                res_id,
                System.currentTimeMillis(),
                skillAppInfo.queueId
            )
            writeObj("skill_show_card_id_record", catchBean)
            mSkillCardData.saveActiveCard(skillAppInfo)
            has = true
        } else {
            Logger.info(TAG, "no card")
        }
        return has
    }

    override fun dataTest() {
        mSkillCardData.loadDataFromManifestByWorker()
    }

    fun onBusEvent(timeTickEvent: TimeTickEvent) {
        handleTimeTick()
    }

    fun onBusEvent(event: PackageChangeEvent) {
        mSkillCardData.isUpDataFlag = true
        if (CardThreadHelper.getBgHandler() == null) {
            return
        }
        // Removing any pending load before posting again with a 500 ms delay merges a burst of
        // changes into one load. For example, three changes 100 ms apart give a single loadData
        // run 500 ms after the last one.
        if (CardThreadHelper.getBgHandler().hasCallbacks(mLoadDataRun)) {
            CardThreadHelper.getBgHandler().removeCallbacks(mLoadDataRun)
        }
        CardThreadHelper.getBgHandler().postDelayed(mLoadDataRun, 500L)
    }

    fun onBusEvent(timeChangedEvent: TimeChangedEvent) {
        handleTimeTick()
    }

    private fun handleTimeTick() {
        // Tick events and time-change events both end up here.
        recommendSkillCard()
    }

    /**
     * 黑名单数据更新
     */
    override fun onUpData(entries: List<BlackConfigItem>?) {
        // Blacklist updates from SkillConfig are added with isAdd set to true; a null list is
        // ignored.
        if (entries != null) {
            mSkillCardData.addBlackList(entries, true)
        }
    }

    companion object {
        private const val TAG: String = "SkillCard===="
        const val APP_ACTION_FILTER = "support_instructions_for_use_phone"
        /**
         * Shared by every controller in the process. It holds the ordinal day of the last
         * automatic turn, and 0 means the value has not yet been read from CardMMKV.
         */
        private var LAST_RECOMMENDED_TIME = 0
    }
}
