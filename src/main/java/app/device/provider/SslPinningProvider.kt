/*
 * Checks that the configured server presents a certificate whose public-key pin is in an allowed
 * list. initialize stores the context in the companion, and getInstance builds the provider from
 * it lazily. checkSslPinning then opens a live HTTPS connection to the configured domain and
 * compares the OkHttp pin of each peer certificate with the configured keys. When the
 * configuration turns the check off, it passes without any network call.
 */
package app.device.provider

import android.content.Context
import android.os.StrictMode
import android.util.Log
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import java.io.IOException
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class SslPinningProvider(
    private val context: Context
) {

    companion object SslPinningCompanion{

        lateinit var context: Context

        /**
         * The JvmName keeps the generated getter of this private property from clashing with the
         * public getInstance on the JVM.
         */
        @get:JvmName("lazyInstance")
        private val instance: SslPinningProvider by lazy {
            SslPinningHolder.instance
        }

        fun getInstance(): SslPinningProvider {
            return instance
        }
        fun initialize(context: Context) {
            this.context = context
        }
        private object SslPinningHolder{
            val instance: SslPinningProvider
                get() {
                    return try {
                        SslPinningProvider(context)
                    } catch (e: UninitializedPropertyAccessException) {
                        throw IllegalStateException("SslPinningProvider.init must be called before referencing the singleton instance")
                    }
                }
        }
    }

    fun checkSslPinning(configuration: SslPinningConfiguration): Boolean {

        if (configuration.checkSslPinning) {
            // The request runs synchronously on the calling thread, so the thread policy is
            // relaxed to allow network access even on the main thread, where Android would
            // otherwise throw NetworkOnMainThreadException.
            val policy: StrictMode.ThreadPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            return try {
                // BODY level logs the headers and bodies of both the request and the response.
                val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
                logging.level = HttpLoggingInterceptor.Level.BODY
                val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(logging).build()
                // The pins are taken from the TLS handshake of this request; the path only has to
                // return a successful status.
                val request: Request = Request.Builder().url("https://${configuration.domain}/ws/mobile/v5/").build()
                val response: Response = client.newCall(request).execute()
                response.use { response ->
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                    // Passes when any peer certificate matches one of the configured pins.
                    (response.handshake?.peerCertificates as List<Certificate>).forEach { certificate ->
                        configuration.publicKey.forEach { key ->
                            Log.d("MyTag", "SSl = " + CertificatePinner.pin(certificate))
                            // CertificatePinner.pin yields "sha256/" followed by the Base64
                            // SHA-256 of the certificate's public key, so each configured key must
                            // be written in that same form.
                            if (key == CertificatePinner.pin(certificate))
                                return true
                        }
                    }
                    return false
                }
            } catch (e: SSLPeerUnverifiedException) {
                // A failed handshake, an unreachable host or a non-success status (thrown as an
                // IOException in the block above) all count as a pinning failure.
                false
            } catch (e: IOException) {
                false
            }
        }else{
            return true
        }

    }
}
