/*
 * Keeps one process-wide HaveFun holding an application Context, key and secret. initialization
 * must run before instance(), which throws otherwise.
 */
package com.fenrivio.core

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import java.util.Objects

@Keep
class HaveFun(
    val applicationContext: Context, val key: String, val secret: String
) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var haveFun: HaveFun? = null

        @Synchronized
        @Keep
        fun initialization(
            applicationContext: Context,
            key: String,
            secret: String
        ): HaveFun {
            // A later call returns the first instance and ignores the new arguments.
            return haveFun ?: HaveFun(
                applicationContext,
                key,
                secret
            ).apply { haveFun = this }
        }

        @Keep
        fun instance(): HaveFun {
            // requireNonNull throws a NullPointerException with this message when initialization
            // has not run yet.
            return Objects.requireNonNull(
                haveFun,
                "haveFun is null.Please call the initialization function first."
            )!!
        }
    }
}
