/*
 * Sends one translation request per HiTranslator instance. translate() opens a POST connection,
 * writeOutputStream serializes the texts with a timestamp, random nonce and MD5 signature as JSON,
 * and readInputStream parses the reply into a TranslateResult. All inputs are fixed by the
 * constructor, so each call to translate() repeats the same request with a fresh timestamp and
 * nonce. The endpoint comes from a JVM system property when one is set, and otherwise from a fixed
 * release address. The nested data classes carry the parsed status code and message, plus either a
 * single text or an array of texts.
 */
package com.fenrivio.translate

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject
import org.apache.commons.codec.binary.Hex

@Keep
class HiTranslator(private val applicationContext: Context, private val sourceLanguage: String? = null, private val targetLanguage: String,
                   private val texts: Array<String>, private val isMultiTranslate: Boolean,
                   private val appKey: String, private val secret: String, private val isDebug: Boolean = false) {

    /**
     * Runs synchronously on the calling thread with a 6-second connect timeout and an 8-second
     * read timeout. The body must be written and its stream closed before inputStream is read,
     * because reading is what sends the request and waits for the reply.
     */
    private fun connect(): TranslateResult = with(URL(
        getServerBaseUrl(applicationContext)).openConnection() as HttpURLConnection) {
        requestMethod = REQUEST_METHOD
        setRequestProperty("content-type", CONTENT_TYPE)
        connectTimeout = CONNECT_TIME_OUT
        readTimeout = READ_TIME_OUT
        defaultUseCaches = true
        doOutput = true
        //写数据
        outputStream.run {
            writeOutputStream(this)
            close()
        }
        //读取数据
        try {
            // HttpURLConnection throws an IOException here for error statuses, so those replies
            // never reach readInputStream, though disconnect still runs.
            inputStream.use {
                return readInputStream(it)
            }
        } finally {
            disconnect()
        }
    }

    /**
     * Each of the four lowercase letters is drawn independently, giving 26^4 = 456,976 possible
     * nonces.
     */
    private fun generateNonce(): String {
        val letters = arrayOf('a', 'b', 'c', 'd','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z')
        val random = SecureRandom()
        val randomNonce1: Char = letters[random.nextInt(letters.size)]
        val randomNonce2: Char = letters[random.nextInt(letters.size)]
        val randomNonce3: Char = letters[random.nextInt(letters.size)]
        val randomNonce4: Char = letters[random.nextInt(letters.size)]
        return randomNonce1.toString() + randomNonce2.toString() + randomNonce3.toString() + randomNonce4.toString()
    }

    /**
     * Fields are joined with '&' in a fixed order, so key k, target en, time 1000, secret s and
     * nonce abcd hash the string "k&en&1000&s&abcd"; neither the texts nor the source language are
     * part of the signed string.
     */
    private fun generateSign(appKey: String, targetLanguage: String, timeStamp: Long, secret: String, nonce: String): String {
        return "$appKey&$targetLanguage&$timeStamp&$secret&$nonce".md5()
    }

    /**
     * Returns the 32-character lowercase hex form of the MD5 digest of the string's UTF-8 bytes.
     */
    private fun String.md5(): String = MessageDigest.getInstance("MD5")
        .digest(toByteArray())
        .let { Hex.encodeHex(it) }
        .run {
            String(this)
        }

    /**
     * Expects the body to be a JSON object and throws JSONException otherwise; a missing code or
     * message leaves 0 or an empty string.
     */
    private fun readInputStream(inputStream: InputStream): TranslateResult {
        val content = inputStream.readBytes().toString(Charsets.UTF_8)
        Log.d("FenriVio", "translate content==$content")
        val result = TranslateResult(0, "", null)
        JSONObject(content).let {
            result.code = it.optInt("code")
            result.message = it.optString("message")
            it.optJSONObject("result").let { resultJSONObject ->
                val translation = resultJSONObject?.optString("text")
                val source = resultJSONObject?.optString("source")
                if (translation != null) {
                    result.result = Translation(translation, texts = null, source = source)
                }
                resultJSONObject?.optJSONArray("texts").let { texts ->
                    if (texts != null) {
                        val translations = Array(texts.length()) { index -> texts.getString(index) }
                        result.result = Translation(text = null, texts = translations, source = source)
                    }
                }
            }
        }
        return result
    }

    private fun writeOutputStream(outputStream: OutputStream) {
        // The timestamp is in whole seconds, and this same value is both sent and signed.
        val timeStamp = System.currentTimeMillis() / 1000
        val nonce = generateNonce()
        val sign = generateSign(appKey, targetLanguage, timeStamp, secret, nonce)
        JSONObject().apply {
            put("app_key", appKey)
            put("to", targetLanguage)

            if (isMultiTranslate) {
                put("texts", JSONArray(texts))
            } else {
                // In single-text mode, an array with zero elements or with two or more elements
                // sends no text field at all.
                texts.singleOrNull()?.let {
                    put("text", it)
                }
            }

            put("timestamp", timeStamp)
            put("nonce", nonce)
            put("sig", sign)
            // The from field is left out entirely when no source language was given.
            sourceLanguage?.let { put("from", it) }
            toString().let {
                outputStream.write(it.toByteArray(Charsets.UTF_8))
                outputStream.flush()
            }
        }
    }


    fun translate(): TranslateResult = connect()

    private fun getServerBaseUrl(context: Context): String {
        // A base URL set in the "fenrivio.base.url" setting points the SDK at another server.
        return System.getProperty(BASE_URL_SETTING)?.let { "$it/v2/translate" } ?: BASE_URL_RELEASE
    }

    @Serializable
    @Keep
    data class TranslateResult(
        internal var code: Int,
        var message: String,
        var result: Translation? = null) : java.io.Serializable {

        /**
         * Only status code 1000 counts as success, so the default 0 from a reply without a code
         * fails.
         */
        @Keep
        fun isSuccess() = code == 1000

        override fun toString(): String {
            return "TranslateResult(code=$code, message='$message', result=$result)"
        }
    }

    @Serializable
    @Keep
    data class Translation(val text: String?, val texts: Array<String?>?, val source: String?): java.io.Serializable {
        /**
         * Generated data-class equality compares arrays by identity, so texts is compared by
         * content here, and hashCode uses contentHashCode to stay consistent with it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Translation

            if (text != other.text) return false
            if (texts != null) {
                if (other.texts == null) return false
                if (!texts.contentEquals(other.texts)) return false
            } else if (other.texts != null) return false
            if (source != other.source) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text?.hashCode() ?: 0
            result = 31 * result + (texts?.contentHashCode() ?: 0)
            result = 31 * result + (source?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Translation(text=$text, texts=${texts?.contentToString()}, source=$source)"
        }
    }

    companion object {
        private const val REQUEST_METHOD = "POST"
        private const val CONTENT_TYPE = "application/json"

        private const val CONNECT_TIME_OUT = 6000
        private const val READ_TIME_OUT = 8000

        internal const val BASE_URL_SETTING = "fenrivio.base.url"
        private const val BASE_URL_RELEASE = "https://api.translasion.com/v2/translate"
        private const val BASE_URL_DEBUG = "https://tapi.translasion.com/v2/translate"
    }
}
