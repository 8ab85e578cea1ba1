/*
 * Models a connection outcome as one Success object or one of six singleton Error kinds, so a when
 * over it can be exhaustive.
 */
package com.shopify.cardreader

sealed class ConnectionResult {
    object Success : ConnectionResult()
    sealed class Error : ConnectionResult() {
        object Initialization : Error()
        object LowBattery : Error()
        object PairedWithOtherDevice : Error()
        object MissingPermission : Error()
        object CommunicationError : Error()
        object Unknown : Error()
    }
}
