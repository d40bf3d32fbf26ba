/*
 * Runs two repository calls for an AEPS scan and reports their status and results through
 * LiveData. Each public method sets scanState to LOADING, launches a coroutine in viewModelScope,
 * gets a flow from the repository and collects it. Every emitted value sets SUCCESS and then the
 * matching result, and any failure other than cancellation sets ERROR. Both methods share
 * scanState, so overlapping calls overwrite each other's status.
 */
package app.aeps.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.NetworkClient
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class ScanFingerViewModel(
    application: Application
) : AndroidViewModel(application) {
    private val repository = ScanFingerRepository(NetworkClient.getService())
    public val processAepsResult: MutableLiveData<ProcessAepsResponse> = MutableLiveData()
    public val initiateAepsResult: MutableLiveData<InitiateAepsResponse> = MutableLiveData()
    public val scanState: MutableLiveData<DialogState> = MutableLiveData()
    public fun initiateAepsTransaction(initiateAepsRequestMap: Map<String, String>) {
        scanState.value = DialogState.LOADING
        viewModelScope.launch {
            try {
                // Builds the flow within the launching scope's context
                val flow = withContext(coroutineContext) {
                    repository.initiateAepsTransaction(initiateAepsRequestMap)
                }
                flow.collect {
                    // SUCCESS is set before the result, so a scanState observer runs while
                    // initiateAepsResult still holds the previous value.
                    scanState.value = DialogState.SUCCESS
                    initiateAepsResult.value = it
                }
            } catch (e: Exception) {
                // CancellationException is an Exception, so without this rethrow, cancelling
                // viewModelScope would be reported as ERROR.
                if (e is CancellationException) throw e
                scanState.value = DialogState.ERROR
            }
        }
    }

    public fun processAeps(processAepsRequest: ProcessAepsRequest) {
        scanState.value = DialogState.LOADING
        viewModelScope.launch {
            try {
                val flow = withContext(coroutineContext) {
                    repository.processAeps(processAepsRequest)
                }
                // Same SUCCESS-then-result order as initiateAepsTransaction, repeated for each
                // emitted value.
                flow.collect {
                    scanState.value = DialogState.SUCCESS
                    processAepsResult.value = it
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                scanState.value = DialogState.ERROR
            }
        }
    }
}
