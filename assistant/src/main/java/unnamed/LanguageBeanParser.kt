package unnamed

import com.fenrivio.translate.HiLanguage
import org.json.JSONObject

/**
 * Reads one entry of the language list: its "code" and, when present, its "name". An entry
 * without a code is no language and gives null.
 */
fun parseLanguageBean(jsonObject: JSONObject): HiLanguage.HiLanguageBean? {
    val code = jsonObject.optString("code")
    if (code.isEmpty()) return null
    val name = if (jsonObject.has("name")) jsonObject.optString("name") else null
    return HiLanguage.HiLanguageBean(code, name)
}
