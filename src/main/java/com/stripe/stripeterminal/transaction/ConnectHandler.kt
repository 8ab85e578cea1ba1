/*
 * Runs the connect state. On entry from EMPTY it asks the reader controller to connect to the
 * device in the connection summary, and on later updates it follows the connection state to reader
 * info or to disconnect.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.readerconnection.ConnectionState
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for [TransactionState.CONNECT].
 */
@Singleton
internal class ConnectHandler @Inject constructor(
    private val readerController: ReaderController
) : TransactionStateHandler() {

    override fun onEnter(data: ApplicationData?, from: TransactionState?) {
        // If entered after EMPTY, initiate connect
        if (from == TransactionState.EMPTY) {
            // No connect is issued if data, its connection summary or the device is null, or if
            // the state was entered from anywhere but EMPTY.
            val device = data?.connectionSummary?.device
            if (data != null) {
                device?.let {
                    readerController.connect(it)
                }
            }
        }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, previous: ApplicationData?) {
        // Terminate connect state and transition to disconnect state if disconnect requested
        val updatedConnectionState = new.connectionSummary?.state
        if (updatedConnectionState == ConnectionState.FETCHING_INFO) {
            transitionTo(TransactionState.READER_INFO)
        } else if (updatedConnectionState == ConnectionState.DISCONNECTING) {
            transitionTo(
                    TransactionState.DISCONNECT
            )
        }
    }
}
