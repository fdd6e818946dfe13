/*
 * Declares the top-level function a in JVM class b30; it hands its suspending block to kd.
 */
@file:JvmName("b30")

package unnamed

fun <T> a(block: suspend q91<T>.() -> Unit): m20<T> = kd(block)
