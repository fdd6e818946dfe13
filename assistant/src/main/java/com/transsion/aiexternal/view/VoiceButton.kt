/*
 * An image button that is visible only when AiVoiceController reports voice info for its wakeup
 * type, and that starts the voice assistant service with that type when clicked. The type comes
 * from the XML type attribute and defaults to clock. onFinishInflate reads the type to choose
 * visibility and to register the click listener, so the type must already be set during
 * construction.
 */
package com.transsion.aiexternal.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.transsion.aiexternal.R
import unnamed.AiVoiceController

class VoiceButton : AppCompatImageView, View.OnClickListener {

    /**
     * This can become null if the attribute is present but getString yields null; onClick then
     * sends the clock value.
     */
    @JvmField
    var wakeupType: String? = "clock"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.VoiceButton, defStyleAttr, 0)
        val n = typedArray.indexCount
        // Only attributes actually set in XML are iterated, so an absent type attribute keeps the
        // default.
        for (i in 0 until n){
            val attr = typedArray.getIndex(i)
            if (attr == R.styleable.VoiceButton_type){
                wakeupType = typedArray.getString(attr)
            }
        }
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundResource(R.drawable.ic_voice_button)
        val visibility = if(AiVoiceController.instanceLazy.hasVoiceInfo(context,wakeupType)){
            View.VISIBLE
        }else {
            View.GONE
        }
        setVisibility(visibility)
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val intent = Intent("com.transsion.aivoiceassistant.action.AWAKE")
        // Any value other than clock or contact, including null, maps to the clock wakeup extra.
        val wakeupTypeValue: String = if (wakeupType == "clock") {
            "wakeup_by_clock"
        } else if (wakeupType == "contact") {
            "wakeup_by_contact"
        } else {
            "wakeup_by_clock"
        }
        intent.putExtra("wakeup_type", wakeupTypeValue)
        intent.putExtra("external_version", "2.2.2")
        intent.setPackage("com.transsion.aivoiceassistant")
        v!!.context.startService(intent)
    }

}
