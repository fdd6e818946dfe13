/*
 * Wraps a ClassLoader and exposes it through the loader property.
 */
package unnamed

import android.annotation.SuppressLint

@SuppressLint("BanUncheckedReflection")
class ClassLoaderHolder(val loader: ClassLoader)
