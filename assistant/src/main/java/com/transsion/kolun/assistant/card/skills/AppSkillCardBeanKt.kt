/*
 * Turns per-component lists of skill card beans into CardItem objects and decides whether each
 * item may be shown. toSkillInfo drops beans that fail the system property checks. It then stores
 * a SkillContext and a SkillAction in the item's objCatch map and mirrors each one as JSON through
 * saveObjJson. getContentObj and getActionObj read the map first and fall back to that JSON, so an
 * item with an empty map can still resolve them. isAvailable layers the user, property, block
 * filter and language checks over a package lookup.
 */
@file:JvmName("AppSkillCardBeanKt")

package com.transsion.kolun.assistant.card.skills

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import androidx.annotation.CheckResult
import com.transsion.kolun.assistant.card.CardMMKV
import com.transsion.kolun.assistant.common.components.utils.CommonUtils
import unnamed.CalendarUtils
import unnamed.SkillAppInfo as CardItem
import unnamed.JsonUtils
import unnamed.SystemPropUtils
import java.util.Date
import java.util.UUID

/**
 * Each bean that passes both property filters yields one item with a fresh random id. A bean whose
 * data or cardContent is null still produces an item, with only the package and action set. A null
 * list for a component is skipped.
 */
fun toSkillInfo(data: Map<ComponentName, List<AppSkillCardBean>>): List<CardItem> {
    val result: MutableList<CardItem> = ArrayList()
    for (name in data.keys) {
        val bean = data[name]
        if (bean == null) continue
        val filterBean = bean.filter {
            filterExtraKey(it.extraKey, it.limitValues) && filterMacroKey(it.macroKey)
        }
        val info = filterBean.map { appBean ->
            CardItem().apply {

                val skillContext = appBean.data?.run {
                    cardContent?.let { content ->
                        SkillContext(
                            macroKey = appBean.macroKey,
                            bitmap = content.labelImage?.bitmap,
                            mainInfo = content.mainInfo,
                            primaryInfo = content.primaryInfo,
                            cardOperation = this.cardOperation,
                            cardResSource = this.cardResSource,
                            languageLimit = appBean.languageLimit,
                            languageTag = appBean.languageTag,
                            extraKey = appBean.extraKey,
                            limitValues = appBean.limitValues,
                            systemUserKey= appBean.systemUserKey,
                            blockFilters = appBean.blockFilters
                        )
                    }
                }
                if (skillContext != null) {
                    // saveObj must run first, because saveObjJson reads the value back from
                    // objCatch and does nothing if it is absent.
                    saveObj("skill_content", skillContext)
                    saveObjJson("skill_content")
                }
                packageName = name.packageName
                val skillAction = SkillAction(name.packageName, name.className)
                saveObj("SKILL_ACTION", skillAction)
                saveObjJson("SKILL_ACTION")
                id = UUID.randomUUID().toString()
            }
        }
        result.addAll(info)
    }
    return result
}

/**
 * Returns false, meaning blocked, when any one non-empty field contains the current value.
 * Languages and countries are compared case-sensitively against the system locale and country
 * code, while brands ignore case. Null or empty fields never block.
 */
fun filterBlockFilters(context: Context, blockFilter: BlockFilter): Boolean {
    val locale = SkillCard.getSystemLocale(context)
    val country  = CommonUtils.getCountryCodeNullSafe(context)
    val brand = CommonUtils.getBrand()
    val filterLanguages = blockFilter.languages?.let {
        it.isNotEmpty() && it.contains(locale, ignoreCase = false)
    } ?: false
    val filterCountries = blockFilter.countries?.let {
        it.isNotEmpty() && it.contains(country, ignoreCase = false)
    } ?: false
    val filterBrands = blockFilter.brands?.let {
        it.isNotEmpty() && it.contains(brand, ignoreCase = true)
    } ?: false
    return !(filterLanguages || filterCountries || filterBrands)
}

/**
 * Restricts only when languageLimit is set and a tag exists; in that case the tag must contain the
 * system locale.
 */
fun isSupportLanguage(context: Context, skillContext: SkillContext): Boolean {
    return if (skillContext.languageLimit && !TextUtils.isEmpty(skillContext.languageTag)) {
        val locale = SkillCard.getSystemLocale(context)
        skillContext.languageTag!!.contains(locale, ignoreCase = false)
    } else {
        true
    }
}

/**
 * A null key always passes. Otherwise the property must be non-empty and equal, ignoring case, to
 * the first slash-separated part of limitValues. For example, with limitValues "a/b", a property
 * of "A" passes and "b" fails. A null limitValues compares against null and fails.
 */
fun filterExtraKey(key: String?, limitValues: String?): Boolean {
    key ?: return true
    val property = SystemPropUtils.getProperty(key, "")
    if (TextUtils.isEmpty(property)) {
        return false
    }
    val limitValuesArray = limitValues?.split("/")
    return property.equals(limitValuesArray?.get(0), ignoreCase = true)
}

/**
 * Blocks only when the property read for macroKey is exactly "0"; a missing property returns the
 * empty default and passes.
 */
fun filterMacroKey(macroKey: String?): Boolean {
    return if (macroKey != null) {
        "0" != SystemPropUtils.getProperty(macroKey, "")
    } else {
        true
    }
}

/**
 * 对象的深度克隆
 */
fun List<CardItem>.deepClone(): MutableList<CardItem> {
    // Copies by serializing the list to JSON and parsing it back.
    val jsonString = JsonUtils.toJSONString(this)
    return JsonUtils.parseArray(jsonString, CardItem::class.java)
}

fun CardItem.deepClone(): CardItem {
    val origin = JsonUtils.toJSONString(this)
    return JsonUtils.parseObject(origin, CardItem::class.java)
}

/**
 * A 1x1 bitmap counts as unavailable, and getLauncherBitmap produces that size when a drawable has
 * no intrinsic size.
 */
fun android.graphics.Bitmap.isAvailable() = height > 1 || width > 1

// Disallowed when the last time falls on the same hour today.
fun CardItem.allowAuto(hour: Int): Boolean {
    var allow = true
    // A time of 0 means no recorded time, so the item is allowed.
    if (time != 0L) {
        val lastHour = CalendarUtils.getHourOfDate(Date(time))
        val days = CalendarUtils.getDaysBetweenToday(time)
        // Both conditions must hold to block, so a matching hour on a different day is still
        // allowed.
        if (lastHour == hour && days == 0) {
            allow = false
        }
    }
    return allow
}

@CheckResult
fun CardItem.isAvailable(context: Context): Boolean {
    getContentObj()?.run {
        // A systemUserKey of 0 limits the item to the system user; any other value, or null, skips
        // this check.
        systemUserKey?.let { if (it == 0 && !CommonUtils.isSystemUser) return@isAvailable false }
        if (!filterExtraKey(key = extraKey, limitValues = limitValues)) {
            return false
        }
        if (!filterMacroKey(macroKey = macroKey)) {
            return false
        }
        if (!isSupportAfterBlockFilters(context, this.blockFilters)) {
            return false
        }
        if(!isSupportLanguage(context, this)) {
            return false
        }
    }
    val componentName = getActionObj()
    val packageInfo = if (this.getRank() == Int.MAX_VALUE) {
        null
    } else {
        try {
            componentName?.packageName ?.run {
                context.packageManager.getPackageInfo(this, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    return packageInfo != null
}

/**
 * Any single blocking filter rejects the item; a null or empty list passes.
 */
fun isSupportAfterBlockFilters(context: Context, blockFilters: List<BlockFilter>?): Boolean {
    blockFilters?.forEach {
        if (!filterBlockFilters(context, it)) {
            return@isSupportAfterBlockFilters false
        }
    }
    return true
}


/**
 * Returns null when CardMMKV holds nothing under the key.
 */
fun <T> readObj(key: String, clazz: Class<T>): T? {
    val json = CardMMKV.readString(key)
    return json?.run {
        JsonUtils.parseObject(json, clazz)
    }
}

fun writeObj(key: String, obj: Any) {
    CardMMKV.writeString(key, JsonUtils.toJSONString(obj))
}

/**
 * The key is the identity followed by the main info content, and isBlack builds the same key for
 * comparison.
 */
fun CardItem.getBlackType(): String {
    return this.identity + this.getContentObj()?.mainInfo?.content
}

fun CardItem.isBlack(arg: String): Boolean {
    // An empty argument never matches, even if the built key would be empty.
    if (TextUtils.isEmpty(arg)) {
        return false
    }
    val blackType = this.identity + this.getContentObj()?.mainInfo?.content
    return arg == blackType
}

const val DebugTest = false
const val InvalidMaxTime = 1000 * 60 * 60 * 24 //24小时
/**
 * Returns true while the entry is less than InvalidMaxTime old, or always when DebugTest is set.
 */
fun SkillCatchBean.isInvalid() = ((System.currentTimeMillis() - this.time) < InvalidMaxTime || DebugTest)

/**
 * A null value is ignored, so saving null leaves any earlier entry in place; the map is created on
 * first use.
 */
fun <T> CardItem.saveObj(key: String, o: T) {
    o?.let {
        if (objCatch == null) {
            objCatch =
                HashMap<String, Any>(3)
        }
        (objCatch as MutableMap<String, Any?>)[key] = o
    }
}

/**
 * The cached object takes priority over the JSON. A value parsed from JSON is not put back into
 * the map, so each call without a cached object parses again.
 */
fun CardItem.getActionObj(): SkillAction? {
    if (objCatch == null) {
        objCatch = HashMap()
    }
    if (objCatch.containsKey("SKILL_ACTION")) {
        return objCatch["SKILL_ACTION"] as SkillAction
    }
    if (!TextUtils.isEmpty(getActionJson())) {
        return JsonUtils.parseObject(getActionJson(), SkillAction::class.java)
    }
    return null
}

fun CardItem.getContentObj(): SkillContext? {
    if (objCatch == null) {
        objCatch = HashMap<String, Any>()
    }
    if (objCatch.containsKey("skill_content")) {
        return objCatch["skill_content"] as SkillContext
    }
    if (!TextUtils.isEmpty(getContentJson())) {
        return JsonUtils.parseObject(getContentJson(), SkillContext::class.java)
    }
    return null
}


/**
 * Only the two known keys are mirrored to JSON; any other key stays only in the map.
 */
fun CardItem.saveObjJson(key: String) {
    val o = objCatch[key] ?: return
    when (key) {
        "skill_content" -> {
            this.setContentJson(JsonUtils.toJSONString(o))
        }
        "SKILL_ACTION" -> {
            this.setActionJson(JsonUtils.toJSONString(o))
        }
        else -> {}
    }
}
