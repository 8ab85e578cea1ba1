/*
 * Handles entry to the update-check state by asking the reader configuration controller to read
 * the settings for two EMV tags. It does this only when the update summary reports that a check is
 * in progress.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.readerupdate.UpdateState
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State handler for [TransactionState.CHECK_FOR_UPDATE]
 */
@Singleton
internal class CheckForUpdateHandler @Inject constructor(
    private val readerConfigurationUpdateController: ReaderConfigurationUpdateController
) : TransactionStateHandler() {

    override fun onEnter(data: ApplicationData?, from: TransactionState?) {
        // This is null when data or its update summary is missing, which falls through to the
        // cancel branch.
        val updateState = data?.updateSummary?.state

        when (updateState) {
            UpdateState.CHECKING_FOR_UPDATE -> {
                // Read the reader's settings for these EMV tags
                readerConfigurationUpdateController.readSettings(
                    listOf("9F4E", "9F1A")
                )
            }
            else -> {
                // Unexpected state
                // Cancel an update
                transitionTo(TransactionState.CANCELLED)
            }
        }
    }
}
