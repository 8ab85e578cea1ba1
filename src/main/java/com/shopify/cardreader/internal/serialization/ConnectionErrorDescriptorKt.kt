/*
 * Translates each ConnectionResult.Error case into the ConnectionErrorDescriptor entry of the same
 * name.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.ConnectionResult

/**
 * Because this when expression has no else branch, it compiles only while it covers every Error
 * case, so a new Error case needs a matching entry here.
 */
internal fun ConnectionResult.Error.toDescriptor(): ConnectionErrorDescriptor =
    when (this) {
        ConnectionResult.Error.CommunicationError -> ConnectionErrorDescriptor.CommunicationError
        ConnectionResult.Error.Initialization -> ConnectionErrorDescriptor.Initialization
        ConnectionResult.Error.LowBattery -> ConnectionErrorDescriptor.LowBattery
        ConnectionResult.Error.PairedWithOtherDevice -> ConnectionErrorDescriptor.PairedWithOtherDevice
        ConnectionResult.Error.MissingPermission -> ConnectionErrorDescriptor.MissingPermission
        ConnectionResult.Error.Unknown -> ConnectionErrorDescriptor.Unknown
    }
