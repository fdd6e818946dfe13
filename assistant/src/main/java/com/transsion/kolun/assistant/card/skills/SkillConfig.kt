/*
 * Keeps one shared SkillConfig and reacts when BaseConfig reports an update. On update, the
 * "blackArray" JSON is parsed into BlackConfigItem rows, which are written to SkillConfigDB,
 * pushed to the single registered listener and cached in memory. Reads through getBlackConfig come
 * from the database.
 */
package com.transsion.kolun.assistant.card.skills

import android.content.Context
import android.text.TextUtils
import unnamed.BaseConfig
import unnamed.BlackConfigItem
import unnamed.JsonUtils
import unnamed.DataSourceLocator
import unnamed.SkillConfigDB

class SkillConfig private constructor(private val mContext: Context) : BaseConfig(CONFIG_NAME) {
    private var mListener: SkillConfigListener? = null
    private var mSkillConfig: List<BlackConfigItem>? = null

    private val KEY_BLACK_ARRAY = "blackArray"
    private val skillConfigDB: SkillConfigDB = DataSourceLocator.getInstance().getApi(SkillConfigDB::class.java)

    companion object {
        const val CONFIG_NAME: String = "skill_control_config"
        const val TAG: String = "skill_control_config"

        private var mExtractorConfig: SkillConfig? = null
        fun getInstance(context: Context): SkillConfig {
            if (null == mExtractorConfig) {
                mExtractorConfig = SkillConfig(context.applicationContext)
            }
            // startObserver is called on every getInstance call, not only when the instance is
            // first created.
            mExtractorConfig!!.startObserver()
            return mExtractorConfig!!
        }
    }

    /**
     * @description 数据更新
     **/
    override fun handleUpdated() {
        val skillArrayData = get(KEY_BLACK_ARRAY, "")
        // A missing or empty value leaves the database, the cache and the listener untouched.
        if (TextUtils.isEmpty(skillArrayData)) {
            return
        }
        val skillConf =
            JsonUtils.parseArray(skillArrayData, BlackConfigItem::class.java)
        // replace the stored black list with the new one
        skillConfigDB.deleteAll(mContext)
        skillConfigDB.insertAll(mContext, skillConf)
        // The listener is notified before mSkillConfig is assigned.
        mListener?.onUpData(skillConf)
        mSkillConfig = skillConf
    }

    interface SkillConfigListener {
        fun onUpData(skillConf: List<BlackConfigItem>?)
    }

    fun registerListener(listener: SkillConfigListener?) {
        mListener = listener
        // If an update has already arrived, the new listener receives the cached list at once.
        // Each registration replaces the previous listener.
        mSkillConfig?.let {
            listener!!.onUpData(it)
        }
    }

    fun getBlackConfig(): List<BlackConfigItem>? {
        // Reads the persisted rows rather than the in-memory mSkillConfig.
        return skillConfigDB.queryAll(mContext)
    }
    fun testUpData(list: List<BlackConfigItem>){
        // Sends the given list to the listener only, without writing it to the database or the
        // cache.
        mListener?.onUpData(list)
    }

}
