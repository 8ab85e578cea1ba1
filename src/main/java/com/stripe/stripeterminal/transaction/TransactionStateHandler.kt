/*
 * Base class for the transaction state handlers. It intercepts each data update: when no
 * transaction type, connection or update is active, it forces the machine into CANCELLED.
 * Otherwise it forwards the data to onApplicationDataUpdate, which subclasses override.
 */
package com.stripe.stripeterminal.transaction

import androidx.annotation.CallSuper
import com.stripe.core.statemachine.StateHandler
import com.stripe.core.stripeterminal.log.Log
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerupdate.UpdateState

internal abstract class TransactionStateHandler : StateHandler<TransactionState, ApplicationData>() {

    @CallSuper
    final override fun onUpdate(data: ApplicationData, old: ApplicationData?) {
        // When all connections and action are complete, cancel transaction
        if (this !is EmptyHandler &&
                this !is RemoveHandler &&
                data.summary?.type == null &&
                data.connectionSummary?.state == ConnectionState.NONE &&
                data.updateSummary?.state == UpdateState.NONE) {

            transitionTo(TransactionState.CANCELLED)
            return
        }

        onApplicationDataUpdate(data, old)
    }

    /**
     *  Called when the Data is updated
     */
    open fun onApplicationDataUpdate(data: ApplicationData, old: ApplicationData?) {}

    companion object {
        internal val LOGGER = Log.getLogger(TransactionStateHandler::class.java)
    }
}
