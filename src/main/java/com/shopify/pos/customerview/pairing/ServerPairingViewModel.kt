/*
 * Runs the pairing server behind the pairing screen and turns its progress into view states and
 * global app states. A connected network reported to connectivityObserver starts the connection
 * manager on a background coroutine, which posts ServerStarting and then ServerReady with a QR
 * code built from the returned connection string. No network, a failed server start, and the
 * listener's client events become transitions on the shared state manager instead. All coroutines
 * share one Job that onCleared cancels, and instances are only built by the nested Factory.
 */
package com.shopify.pos.customerview.pairing

import android.content.res.Resources
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.shopify.pos.customerview.R
import com.shopify.pos.customerview.common.ConnectivityLiveData
import com.shopify.pos.customerview.common.CustomerView
import com.shopify.pos.customerview.common.NetworkConnection
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.MutableStateManager
import com.shopify.pos.customerview.state.StateManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServerPairingViewModel private constructor(
    private val connectionManager: ConnectionManager,
    private val connectivityLiveData: ConnectivityLiveData,
    private val stateManager: MutableStateManager,
    private val resources: Resources
): ViewModel() {

    private val _viewLiveData = MutableLiveData<PairingViewState>()
    val viewLiveData: LiveData<PairingViewState> = _viewLiveData

    /**
     * One Job for the whole view model, so cancelling this context in onCleared stops a running
     * start and any QR code rendering.
     */
    private val coroutineContext = Dispatchers.Default + Job()
    private val scope = CoroutineScope(coroutineContext)

    private val connectionManagerListener = object : ConnectionManager.Listener {
        override fun onClientConnected() {
            stateManager.transitionToState(StateManager.GlobalState.ConnectionSuccessful)
        }

        override fun onClientFailedToConnect() {
            stateManager.transitionToState(StateManager.GlobalState.ConnectionFailed)
        }

        override fun onUpdateRequired() {
            stateManager.transitionToState(StateManager.GlobalState.SchemaVersionMismatch)
        }

    }

    /**
     * Exposed so the fragment can observe connectivity with connectivityObserver under its own
     * lifecycle.
     */
    internal fun getConnectivityLiveData() = connectivityLiveData

    /**
     * Called on every connected update, so each such update posts ServerStarting and starts the
     * manager again with the same listener.
     */
    private fun startConnection() {
        _viewLiveData.postValue(PairingViewState.ServerStarting)
        scope.launch {
            val connectionString = connectionManager.start(connectionManagerListener)
            // A null connection string means the server did not start; the view stays on
            // ServerStarting while the global state moves on.
            if (connectionString == null) {
                stateManager.transitionToState(StateManager.GlobalState.ServerFailedToStart)
                return@launch
            }
            // If no bitmap is produced, no ServerReady is posted and the progress bar stays shown.
            createConnectionStringBitmap(connectionString)?.let { ready ->
                _viewLiveData.postValue(PairingViewState.ServerReady(ready))
            }
        }
    }

    val connectivityObserver = Observer<NetworkConnection?> { connectivity ->
        if (connectivity?.connected == true) {
            startConnection()
        } else {
            stateManager.transitionToState(StateManager.GlobalState.WifiRequired)
        }
    }

    override fun onCleared() {
        coroutineContext.cancel()
        super.onCleared()
    }

    /**
     * Running on the view model's own context keeps rendering on Dispatchers.Default and lets
     * onCleared cancel it; the code is sized to the viewfinder width in pixels.
     */
    suspend fun createConnectionStringBitmap(connectionString: String): Bitmap? = withContext(coroutineContext) {
        CustomerView.createPairingQRCode(connectionString, getQrCodeSize())
    }

    private fun getQrCodeSize() = resources.getDimensionPixelSize(R.dimen.scan_viewfinder_width)

    @Suppress("UNCHECKED_CAST")
    class Factory @Inject internal constructor(
        private val connectionManager: ConnectionManager,
        private val connectivityLiveData: ConnectivityLiveData,
        private val stateManager: MutableStateManager,
        private val resources: Resources
    ) : ViewModelProvider.Factory {
        // Only ServerPairingViewModel is accepted and any other class throws, so the unchecked
        // cast to T is reached only for that class.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass != ServerPairingViewModel::class.java) {
                throw IllegalArgumentException("Invalid ViewModel class")
            }
            return ServerPairingViewModel(
                connectionManager,
                connectivityLiveData,
                stateManager,
                resources
            ) as T
        }
    }
}
