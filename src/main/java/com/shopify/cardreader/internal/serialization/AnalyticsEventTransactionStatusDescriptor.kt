package com.shopify.cardreader.internal.serialization

import kotlinx.serialization.Serializable

/**
 * Represents analytics event for transaction status
 *
 *  * Example of json output:
 *  ```
 * {
"hardwareManufacturer": "bbpos",
"deviceName": "Chipper",
"status": "Transaction Succeeded",
"uniqueToken": "token",
"serialNumber": "12345",
"firmwareVersion": null,
"configVersion": null,
"additionalInfo": null
}
 *  ```
 */
@Serializable
data class AnalyticsEventTransactionStatusDescriptor(
    val hardwareManufacturer: String,
    val deviceName: String,
    val status: String,
    val uniqueToken: String,
    val serialNumber: String? = null,
    val firmwareVersion: String? = null,
    val configVersion: String? = null,
    val additionalInfo: String? = null
)
