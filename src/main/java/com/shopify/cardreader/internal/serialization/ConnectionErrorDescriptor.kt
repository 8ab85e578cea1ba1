/*
 * Connection error kinds, one for each ConnectionResult.Error case mapped elsewhere.
 */
package com.shopify.cardreader.internal.serialization

internal enum class ConnectionErrorDescriptor {
    CommunicationError,
    Initialization,
    LowBattery,
    PairedWithOtherDevice,
    MissingPermission,
    Unknown,
    ;
}
