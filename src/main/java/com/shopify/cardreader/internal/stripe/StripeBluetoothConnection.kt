/*
 * Connects a WisePad 3 reader through the Stripe wrapper and reports the outcome as a
 * ConnectionResult. connect opens an event subscription, asks the wrapper to connect, then waits
 * for the first event that is not Ready. A Connected event gives success and replaces the held
 * reader; any other event gives an unknown error. disconnect only forwards to the wrapper.
 */
package com.shopify.cardreader.internal.stripe

import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.internal.log
import com.shopify.pos.stripewrapper.StripeEvent
import com.shopify.pos.stripewrapper.StripeWrapper
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first

internal class StripeBluetoothConnection(private val stripeWrapper: StripeWrapper, override var reader: Reader) :
    StripeConnection {
    override val deviceName: String
        get() = "$STRIPE_READER_PREFIX_WISEPAD3 (${reader.serialNumber!!.takeLast(4)})"
    override val deviceType = CardReaderType.WISEPAD3

    override suspend fun connect(): ConnectionResult {
        // The channel is opened before connectReader so that events raised while connecting are
        // already being received.
        val channel: ReceiveChannel<StripeEvent> = stripeWrapper.subscribe()
        stripeWrapper.connectReader(reader)
        try {
            // first suspends until a non-Ready event arrives, so any number of Ready events are
            // skipped.
            val connectionEvent = channel.consumeAsFlow()
                .first { it != StripeEvent.Ready }

            return when (connectionEvent) {
                is StripeEvent.Connected -> {
                    // Later reads of deviceName and device info then use the reader object carried
                    // by the Connected event.
                    reader = connectionEvent.reader
                    ConnectionResult.Success
                }

                else -> {
                    log("Unknown error when trying to connect Stripe reader: $connectionEvent")
                    ConnectionResult.Error.Unknown
                }
            }
        } finally {
            // Runs whether a result is returned or first throws, so the subscription does not
            // outlive this call.
            channel.cancel()
        }
    }

    override suspend fun disconnect() {
        stripeWrapper.disconnectReader()
    }
}

internal const val STRIPE_READER_PREFIX_WISEPAD3 = "WisePad 3"
