/*
 * Convenience entry points that each build a one-shot HiTranslator and run its blocking request at
 * once. Credentials and context come either from a HaveFun receiver or from explicit arguments.
 */
package com.fenrivio.translate

import android.content.Context
import androidx.annotation.Keep
import com.fenrivio.core.HaveFun

@Keep
fun HaveFun.translate(sourceLanguage: String?, targetLanguage: String, text: String): HiTranslator.TranslateResult {
    return HiTranslator(applicationContext, sourceLanguage, targetLanguage, arrayOf(text), isMultiTranslate = false,
        appKey = key,
        secret = secret).translate()
}

@Keep
fun translate(appKey: String, secret: String, applicationContext: Context, sourceLanguage: String?, targetLanguage: String, text: String): HiTranslator.TranslateResult {
    return HiTranslator(applicationContext, sourceLanguage, targetLanguage, arrayOf(text), isMultiTranslate = false,
        appKey = appKey,
        secret = secret).translate()
}

/**
 * Sends all texts as one array request, so a successful reply fills Translation.texts rather than
 * text.
 */
@Keep
fun HaveFun.multiTranslate(sourceLanguage: String?, targetLanguage: String, texts: Array<String>): HiTranslator.TranslateResult {
    return HiTranslator(applicationContext, sourceLanguage, targetLanguage, texts, isMultiTranslate = true,
        appKey = key,
        secret = secret).translate()
}
