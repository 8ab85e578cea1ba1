/*
 * Contract for a named, typed reader link that connects with a token and disconnects.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionResult

interface BbposConnection {

    val deviceName: String

    val deviceType: CardReaderType

    suspend fun connect(connectionToken: String): ConnectionResult

    suspend fun disconnect()
}
