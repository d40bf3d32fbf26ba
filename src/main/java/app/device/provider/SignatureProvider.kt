/*
 * Computes a Base64 SHA digest of the app's signing certificates so the signer can be compared
 * with an expected value. initialize stores the context and runs computeSignatureHash, and the
 * result is kept in the companion. InstallerProvider reads its context from here, so this
 * initialize must run before that one. Any failure in the lookup yields the text "null" instead of
 * an exception.
 */
package app.device.provider

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.SigningInfo
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

class SignatureProvider(
    val context: Context,
    val signature: String
) {
    companion object SignatureCompanion {
        lateinit var context: Context

        /**
         * Reading this before initialize throws, and the holder turns that into an
         * IllegalStateException.
         */
        lateinit var signature: String

        private val instance: SignatureProvider by lazy {
            SignatureHolder.instance
        }

        fun initialize(context: Context) {
            this.context = context
            signature = computeSignatureHash()
        }

        @SuppressLint("PackageManagerGetSignatures")
        private fun computeSignatureHash(): String {
            try {
                // This lookup only yields the package name; flag 0 asks for no extra package data.
                val info =
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        0
                    ).packageName as String
                // From API 28 the certificates come from SigningInfo.apkContentsSigners; older
                // releases use the signatures array returned for GET_SIGNATURES.
                val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val signingInfo: SigningInfo =
                        context.packageManager.getPackageInfo(
                            info,
                            PackageManager.GET_SIGNING_CERTIFICATES
                        ).signingInfo
                    signingInfo.apkContentsSigners
                } else {
                    context.packageManager.getPackageInfo(info, PackageManager.GET_SIGNATURES).signatures
                }
                // "SHA" is the standard Java alias for SHA-1, so each digest is 20 bytes, which
                // gives 28 Base64 characters plus the newline that Base64.DEFAULT appends.
                val messageDigest = MessageDigest.getInstance("SHA")
                var result = ""
                // One digest is shared by all signers; the hash after the last signer is returned.
                for (signature in signatures) {
                    messageDigest.update(signature.toByteArray())
                    result = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT)
                    Log.d("MyTag", "Signature = $result")
                }
                return result
            } catch (e: Exception) {
                // Any exception, such as a missing package or missing signing info, ends here and
                // returns the literal text "null", so signature is always set once initialize
                // returns.
                return "null"
            }
        }

        private object SignatureHolder {
            val instance: SignatureProvider
                get() {
                    return try {
                        SignatureProvider(context = context, signature = signature)
                    } catch (e: UninitializedPropertyAccessException) {
                        throw IllegalStateException("SignatureProvider.init must be called before referencing the singleton instance")
                    }
                }
        }
    }
}
