/*
 * Connects to an external voice assistant service and asks a content provider whether voice info
 * should be shown for a package. speak and addPlayCallback hand work to a shared
 * VoiceServiceConnection, and when no service is held yet they queue it and bind first.
 * getInstance keeps one controller and attaches the application context and a TTS looper to it.
 * startTts and startTtsAtOnce then turn texts into items that play steps through one at a time on
 * that looper, reporting each start, end and the final finish to the listener set by setListener.
 * Until getInstance has run, appContext is null, so the calendar, startTts and startTtsAtOnce
 * calls do nothing.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.provider.CalendarContract
import android.text.format.DateFormat
import android.util.Log
import com.transsion.aiexternal.R
import com.transsion.kolun.ability.aivoice.AiVoiceListener
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

class AiVoiceController {
    /**
     * Target of bindService; its package also restricts the intent built by
     * getStartVoiceServiceIntent.
     */
    private val voiceServiceName =
        ComponentName("com.transsion.aivoiceassistant", "com.transsion.aivoiceassistant.external.VoiceService")

    /**
     * One connection serves every bind, speak, play-callback and unbind call on this controller.
     */
    private val connection = VoiceServiceConnection()

    fun bindService(context: Context) {
        // Stays false when bindService throws, so the finally block then logs false.
        var result = false
        try {
            val intent = Intent()
            intent.setComponent(voiceServiceName)
            // Kept so that unbindService can let the binding go.
            connection.context = context.applicationContext
            result = context.bindService(intent, connection.getServiceConnection(), Context.BIND_AUTO_CREATE)
        } catch (ex: SecurityException) {
            Log.e("AiVoiceController", "bind service exception")
            ex.printStackTrace()
        } finally {
            Log.e("AiVoiceController", "bind service $result")
        }
    }

    /**
     * pgName is passed as the selection. The result is the showVoice value of the last row equal
     * to 1, so rows 1 then 0 give false, and no cursor, no rows or any exception also give false.
     */
    fun hasVoiceInfo(context: Context, pgName: String?): Boolean {
        var cursor: Cursor? = null
        var result = false
        try {
            cursor = context.contentResolver.query(
                Uri.parse("content://com.transsion.aivoiceassistant.external.VoiceProvider/show_voice_info"),
                null,
                pgName,
                null,
                null
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val show = cursor.getInt(cursor.getColumnIndex("showVoice"))
                    Log.d("AiVoiceController", "query voice info show = $show")
                    result = show == 1
                }
            }
        } catch (e: Exception) {
            Log.e("AiVoiceController", "query voice info", e)
        } finally {
            // Closed in finally so that the cursor is released on the exception path too.
            cursor?.close()
        }
        return result
    }

    fun speak(context: Context, tts: String, callback: PlayCallback?) {
        // Not connected yet: run the request once the service is bound.
        if (connection.getVoiceService() == null) {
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

    /**
     * Defers the callback until binding, the same way speak does.
     */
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

    // The assistant's AiVoiceService runs its requests through here, on the looper of its TTS thread.
    private var appContext: Context? = null
    private var ttsHandler: Handler? = null
    @Volatile
    private var voiceListener: AiVoiceListener? = null

    /**
     * A new Handler is made only when the looper changes, so repeated getInstance calls with the
     * same looper keep the handler and its pending posts.
     */
    private fun attach(context: Context, looper: Looper) {
        appContext = context
        if (ttsHandler?.looper != looper) {
            ttsHandler = Handler(looper)
        }
    }

    /** The intent that starts the voice assistant for the calling package, with the given action. */
    fun getStartVoiceServiceIntent(pkgName: String?, action: String?): Intent {
        Log.d("AiVoiceController", "getStartVoiceServiceIntent for $pkgName")
        val intent = Intent(action)
        intent.setPackage(voiceServiceName.packageName)
        return intent
    }

    fun setListener(listener: AiVoiceListener?) {
        voiceListener = listener
    }

    /** Drops what is waiting to be said and stops what is being said. */
    fun stopTts() {
        // Clearing every message also drops the next step posted by play, which ends the running
        // sequence before the connection is released.
        ttsHandler?.removeCallbacksAndMessages(null)
        unbindService()
    }

    /** Today's weather at the place, as the weather service answers it; "" when it has none. */
    fun requestTodayWeather(latitude: Double, longitude: Double): String {
        val service = ServiceLocator.getInstance().get(WeatherCmsService::class.java) ?: return ""
        return service.queryWeather(longitude, latitude, 1) ?: ""
    }

    /** Today's calendar events, a JSON array of {title, startTime, endTime, allDay, location}. */
    fun loadTodayCalendar(): String {
        val context = appContext ?: return "[]"
        // Midnight today through midnight tomorrow in local time, so adding a day on Jan 31 rolls
        // over to Feb 1.
        val day = Calendar.getInstance()
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        val start = day.timeInMillis
        day.add(Calendar.DAY_OF_MONTH, 1)
        val end = day.timeInMillis
        val events = JSONArray()
        // Arguments follow the placeholder order, end then start. An event from 23:00 yesterday to
        // 01:00 today matches, and so does one with no end.
        val rows = ScheduleManager.getInstance(context).querySchedules(EventInfo.PROJECTION_BASIC,
            "deleted!=1 AND dtstart<? AND (dtend>=? OR dtend IS NULL)", arrayOf(end.toString(), start.toString()))
        for (values in rows) {
            val event = JSONObject()
            event.put("title", values.getAsString(CalendarContract.Events.TITLE))
            // Missing times become 0, a missing all-day flag becomes false and a missing location
            // becomes "".
            event.put("startTime", values.getAsLong(CalendarContract.Events.DTSTART) ?: 0L)
            event.put("endTime", values.getAsLong(CalendarContract.Events.DTEND) ?: 0L)
            event.put("allDay", (values.getAsInteger(CalendarContract.Events.ALL_DAY) ?: 0) == 1)
            event.put("location", values.getAsString(CalendarContract.Events.EVENT_LOCATION) ?: "")
            events.put(event)
        }
        return events.toString()
    }

    /** Says the texts one after another, after delayTime ms. */
    fun startTts(contentList: List<String>?, language: String?, delayTime: Long) {
        // Returns without posting when not attached or when the list is null. A list that is empty
        // after filtering still posts, and play then reports playOver at once.
        val context = appContext ?: return
        val texts = contentList?.filter { it.isNotEmpty() } ?: return
        Log.d("AiVoiceController", "startTts ${texts.size} texts, language $language")
        ttsHandler?.postDelayed({
            // Each text becomes a function of its callback, so speak runs only when play reaches
            // it.
            play(texts.map { text -> { callback: PlayCallback -> speak(context, text, callback) } }, 0)
        }, delayTime)
    }

    /** Says at once what the flags name, in the order custom text, current time, weather, schedule. */
    fun startTtsAtOnce(flags: Array<String>?) {
        val context = appContext ?: return
        val wanted = flags?.toSet() ?: return
        val items = ArrayList<(PlayCallback) -> Unit>()
        if ("tts_custom" in wanted) {
            val text = context.getString(R.string.tts_custom)
            items.add { callback -> speak(context, text, callback) }
        }
        if ("tts_current_time" in wanted) {
            val text = DateFormat.getTimeFormat(context).format(Date())
            items.add { callback -> speak(context, text, callback) }
        }
        if ("tts_weather" in wanted) {
            // the voice assistant reports the weather itself
            items.add { callback -> addPlayCallback(context, callback) }
        }
        if ("tts_schedule" in wanted) {
            // Read at call time on the caller's thread; a title that was stored as null joins as
            // empty text, and no events add no item.
            val schedule = JSONArray(loadTodayCalendar())
            val titles = (0 until schedule.length()).map { schedule.getJSONObject(it).optString("title") }
            if (titles.isNotEmpty()) {
                val text = titles.joinToString(", ")
                items.add { callback -> speak(context, text, callback) }
            }
        }
        ttsHandler?.post { play(items, 0) }
    }

    /**
     * Items run strictly in turn. For two items the steps are play(0), then item 0, then playEnd
     * posts play(1), then item 1, then play(2) reports playOver. An item that never calls playEnd
     * stalls the sequence.
     */
    private fun play(items: List<(PlayCallback) -> Unit>, index: Int) {
        if (index >= items.size) {
            tellListener { it.playOver() }
            return
        }
        items[index](object : PlayCallback {
            override fun playStart() {
                tellListener { it.playStart() }
            }

            override fun playEnd(code: Int) {
                tellListener { it.playEnd(code) }
                // Posted rather than called directly, so the next item starts after this callback
                // returns.
                ttsHandler?.post { play(items, index + 1) }
            }
        })
    }

    /**
     * A RemoteException clears the listener, so later events skip it; other exceptions propagate.
     */
    private fun tellListener(call: (AiVoiceListener) -> Unit) {
        val listener = voiceListener ?: return
        try {
            call(listener)
        } catch (e: RemoteException) {
            Log.w("AiVoiceController", "voice listener is gone: $e")
            voiceListener = null
        }
    }

    companion object {
        /**
         * Created once on first access and shared by every caller.
         */
        val instanceLazy: AiVoiceController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AiVoiceController()
        }

        @JvmStatic
        fun getInstance(context: Context, looper: Looper): AiVoiceController {
            val controller = instanceLazy
            controller.attach(context.applicationContext, looper)
            return controller
        }
    }

    interface PlayCallback {
        fun playStart()
        /**
         * The code reaches the listener unchanged.
         */
        fun playEnd(code: Int)
    }

    interface ServiceConnectedCallback {
        fun onServiceConnected()
    }
}
