/*
 * Fetches the languages a translation feature supports with an HTTP GET and turns the JSON reply
 * into a HiLanguageListBean. fetchLanguageList builds the request and passes the response stream
 * to parseLanguageList, which reads code, message and the data array and maps each entry through
 * parseLanguageBean. Failures don't throw; they come back as a bean with code -2.
 */
package com.fenrivio.translate

import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import kotlinx.serialization.Serializable
import org.json.JSONObject
import unnamed.parseLanguageBean
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class HiLanguage {
    companion object {
        /**
         * Timeouts in milliseconds, shared by every HiLanguage instance and read on each request.
         */
        var connectTimeout = 6000
        var readTimeout = 8000
    }

    @WorkerThread
    fun fetchLanguageList(type: Type): HiLanguageListBean {
        try {
            // The base URL comes from the system property named by HiTranslator.BASE_URL_SETTING
            // when it is set; Type.OCR, for example, appends type=4.
            val url = URL((System.getProperty(HiTranslator.BASE_URL_SETTING) ?: "https://api.translasion.com") + "/v1/language_list?type=" + type.index)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.setRequestProperty("content-type", "application/json")
            conn.connectTimeout = connectTimeout
            conn.readTimeout = readTimeout
            conn.defaultUseCaches = true
            conn.doOutput = false
            // The nested finally blocks close the stream and then disconnect, even when parsing
            // throws.
            try {
                val inputStream = conn.inputStream
                try {
                    return parseLanguageList(inputStream)
                } finally {
                    inputStream.close()
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return HiLanguageListBean(-2, e.message)
        }
    }

    fun parseLanguageList(stream: InputStream): HiLanguageListBean {
        val jsonString = String(stream.readBytes(), Charsets.UTF_8)
        Log.v("FenriVio", "language list:$jsonString")
        val jsonObject = JSONObject(jsonString)
        // A missing code falls back to -1 and a missing message to an empty string; with no data
        // array the list stays null.
        val code = if (jsonObject.has("code")) {
            jsonObject.optInt("code")
        } else {
            -1
        }
        val message = if (jsonObject.has("message")) {
            jsonObject.optString("message")
        } else {
            ""
        }
        val array = if (jsonObject.has("data")) {
            jsonObject.optJSONArray("data")
        } else {
            null
        }
        if (array == null) return HiLanguageListBean(code, message)
        val length = array.length()
        val list =
            ArrayList<HiLanguageBean>()
        for (i in 0 until length) {
            val languageObject = array.optJSONObject(i)
            // Entries that are not objects, or that parseLanguageBean turns into null, are
            // skipped.
            if (languageObject == null) continue
            val bean = parseLanguageBean(languageObject)
            if (bean != null) {
                list.add(bean)
            }
        }
        return HiLanguageListBean(code, message, list)
    }

    enum class Type(val index: Int) {
        TEXT(1), SPEECH2TEXT(2), TEXT2SPEECH(3), OCR(4)
    }

    @Keep
    @Serializable
    data class HiLanguageListBean(
        val code: Int,
        val message: String? = null,
        val list: List<HiLanguageBean>? = null
    ) : java.io.Serializable {
        companion object {
        }
    }

    @Keep
    @Serializable
    data class HiLanguageBean(var code: String, var name: String?) : java.io.Serializable {
        companion object {
        }

        override fun toString(): String {
            return "${name}($code)"
        }
    }

}
