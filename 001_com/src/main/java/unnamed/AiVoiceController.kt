package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.util.Log
import kotlin.LazyThreadSafetyMode

/**
 * Keeps one binding to an external voice service; requests made while unbound are queued until the
 * connection reports the service.
 */
class AiVoiceController {
    private val voiceServiceName =
        ComponentName("com.transsion.aivoiceassistant", "com.transsion.aivoiceassistant.external.VoiceService")

    private val connection = VoiceServiceConnection()

    fun bindService(context: Context) {
        var result = false
        try {
            val intent = Intent()
            intent.setComponent(voiceServiceName)
            // BIND_AUTO_CREATE starts the service if it is not running.
            result = context.bindService(intent, connection.getServiceConnection(), Context.BIND_AUTO_CREATE)
        } catch (ex: SecurityException) {
            Log.e("AiVoiceController", "bind service exception")
            ex.printStackTrace()
        } finally {
            // Runs even after a SecurityException, when result is still false.
            Log.e("AiVoiceController", "bind service $result")
        }
    }

    fun hasVoiceInfo(context: Context, pgName: String?): Boolean {
        var c: Cursor? = null
        var result = false
        try {
            // pgName is passed as the selection clause; no other filter is applied.
            c = context.contentResolver.query(
                Uri.parse("content://com.transsion.aivoiceassistant.external.VoiceProvider/show_voice_info"),
                null,
                pgName,
                null,
                null
            )
            if (c != null) {
                // Each row overwrites result, so only the last row's showVoice counts; no rows
                // gives false.
                while (c.moveToNext()) {
                    val show = c.getInt(c.getColumnIndex("showVoice"))
                    Log.d("AiVoiceController", "query voice info show = $show")
                    result = show == 1
                }
            }
        } catch (e: Exception) {
            Log.e("AiVoiceController", "query voice info", e)
        } finally {
            c?.close()
        }
        return result
    }

    fun speak(context: Context, tts: String, callback: PlayCallback?) {
        // Not connected yet: run the request once the service is bound.
        if (connection.getVoiceService() == null) {
            // The callback is registered before binding so it is in place when the connection
            // completes. Every call while unbound binds again.
            connection.addServiceConnectedCallback(object : ServiceConnectedCallback {
                override fun onServiceConnected() {
                    connection.speak(tts, callback)
                }
            })
            bindService(context)
        } else {
            connection.speak(tts, callback)
        }
    }

    fun addPlayCallback(context: Context, callback: PlayCallback?) {
        if (connection.getVoiceService() == null) {
            connection.addServiceConnectedCallback(object : ServiceConnectedCallback {
                override fun onServiceConnected() {
                    connection.addPlayCallback(callback)
                }
            })
            bindService(context)
        } else {
            connection.addPlayCallback(callback)
        }
    }

    fun unbindService() {
        connection.unbind()
    }

    companion object {
        /**
         * One shared instance per process, created on first access.
         */
        val instance: AiVoiceController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AiVoiceController()
        }
    }

    interface PlayCallback {
        fun playStart()
        fun playEnd(code: Int)
    }

    interface ServiceConnectedCallback {
        fun onServiceConnected()
    }
}
