/*
 * Maps a PaymentProcessed status onto its serializable descriptor, subtype by subtype.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.State

internal fun State.PaymentProcessed.Status.toDescriptor(): PaymentProcessedStatusDescriptor =
    when (this) {
        // Approved is matched as a single value, while Declined is matched by type and keeps none
        // of its own data in the descriptor.
        State.PaymentProcessed.Status.Approved -> PaymentProcessedStatusDescriptor.Approved
        is State.PaymentProcessed.Status.Declined -> PaymentProcessedStatusDescriptor.Declined
        is State.PaymentProcessed.Status.Cancelled -> PaymentProcessedStatusDescriptor.Cancelled(reason)
    }
