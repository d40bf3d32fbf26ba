/*
 * Wraps the two AEPS API service calls in cold flows that each emit a single response.
 */
package app.aeps.scan

import app.network.AepsApi
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

public class ScanFingerRepository(
    private val aepsApiService: AepsApi
) {
    public suspend fun initiateAepsTransaction(
        initiateAepsRequestMap: Map<String, String>
    ): Flow<InitiateAepsResponse> = flow {
        // The request runs only when the flow is collected, and again on each collection; a thrown
        // error reaches the collector.
        emit(aepsApiService.initiateIpayAeps(initiateAepsRequestMap))
    }

    public suspend fun processAeps(
        processAepsRequest: ProcessAepsRequest
    ): Flow<ProcessAepsResponse> = flow {
        emit(aepsApiService.processAeps(processAepsRequest))
    }
}
