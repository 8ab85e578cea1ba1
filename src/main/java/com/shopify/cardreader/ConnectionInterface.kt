/*
 * Describes how a reader is attached; only Bluetooth carries data, an identifier string.
 */
package com.shopify.cardreader

sealed class ConnectionInterface {
    data class Bluetooth(val identifier: String) : ConnectionInterface()
    object AudioJack : ConnectionInterface()
    object Usb : ConnectionInterface()
    object Serial : ConnectionInterface()
}
