/*
 * Records which package installed this app so that other code can check where it came from.
 * initialize stores the context and asks the package manager for the installer package name, and
 * the lazily built holder instance copies both values. SignatureProvider.initialize must have run
 * before this, because the app's own package name is taken from its context.
 */
package app.device.provider

import android.content.Context

class InstallerProvider(
    val context: Context,
    val installer: String?
) {
    companion object InstallerCompanion {
        lateinit var context: Context

        /**
         * Stays null until initialize runs, and is also null when the package manager knows no
         * installer for the package.
         */
        var installer: String? = null

        private val instance: InstallerProvider by lazy {
            InstallerHolder.instance
        }

        fun initialize(context: Context) {
            this.context = context
            installer = fetchInstallerPackage()
        }

        // The own package name is read through the context held by SignatureProvider.
        private fun fetchInstallerPackage(): String? {
            val packageManager = context.packageManager
            val packageName = SignatureProvider.context.packageManager
                .getPackageInfo(SignatureProvider.context.packageName, 0).packageName as String
            val installerPackageName: String? =
                packageManager.getInstallerPackageName(packageName)
            return installerPackageName
        }

        private object InstallerHolder {
            val instance: InstallerProvider
                get() {
                    return try {
                        // An unset context makes construction throw, which is reported as an
                        // IllegalStateException that points to the missing init call.
                        InstallerProvider(context = context, installer = installer)
                    } catch (e: UninitializedPropertyAccessException) {
                        throw IllegalStateException("InstallerProvider.init must be called before referencing the singleton instance")
                    }
                }
        }
    }
}
