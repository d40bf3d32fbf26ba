/*
 * Determines whether the app runs on an emulator image and keeps that answer, with the context it
 * was given, in companion state. detectEmulator must run first: it reads Android system properties
 * through getSystemProperty and stores the boolean. The holder then builds a provider from that
 * shared state and turns a missing context into an IllegalStateException.
 */
package app.device.provider

import android.annotation.SuppressLint
import android.content.Context

class CheckSystemProvider(
    val context: Context,
    val isEmulator: Boolean
) {
    companion object CheckSystemCompanion {
        lateinit var context: Context

        var isEmulator: Boolean = false

        /**
         * Built on first access and reused after that; it copies context and isEmulator as they
         * are at that moment, so later detectEmulator calls do not change it.
         */
        private val instance: CheckSystemProvider by lazy {
            CheckSystemHolder.instance
        }

        @SuppressLint("PrivateApi")
        @Throws(Exception::class)
        private fun getSystemProperty(name: String): String {
            // SystemProperties is not part of the public SDK, so its static get(String) is found
            // by reflection; the receiver passed to invoke is ignored for a static method, and any
            // reflection failure reaches the caller.
            val systemPropertyClazz = Class.forName("android.os.SystemProperties")
            return systemPropertyClazz
                .getMethod("get", String::class.java)
                .invoke(systemPropertyClazz, name) as String
        }

        /**
         * Must run before the instance is read, since it sets the lateinit context; if a property
         * lookup throws, isEmulator keeps its previous value.
         */
        fun detectEmulator(context: Context) {
            this.context = context
            // Emulator images report goldfish hardware, a qemu kernel or the "sdk" product model.
            isEmulator = getSystemProperty("ro.hardware").contains("goldfish") || getSystemProperty("ro.kernel.qemu").length > 0 || getSystemProperty("ro.product.model") == "sdk"
        }


        private object CheckSystemHolder {
            val instance: CheckSystemProvider
                get() {
                    return try {
                        // Reading the unset lateinit context throws
                        // UninitializedPropertyAccessException, which is rethrown as an
                        // IllegalStateException.
                        CheckSystemProvider(context = context, isEmulator = isEmulator)
                    } catch (e: UninitializedPropertyAccessException) {
                        throw IllegalStateException("CheckSystemProvider.init must be called before referencing the singleton instance")
                    }
                }
        }
    }
}
