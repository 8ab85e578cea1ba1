/*
 * Converts between Message objects and the text sent over the connection. Sending serializes
 * twice: first the message, then a Payload envelope holding its PayloadType and that text.
 * Receiving reverses the order. The envelope is read first, its type selects the concrete class,
 * and the inner content is read as that class. Both directions use the one SerializationStrategy,
 * so each peer must use a strategy with the same format.
 */
package com.shopify.pos.customerview.common.internal.protocol

import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.Message.Client
import com.shopify.pos.customerview.common.common.Message.Server
import com.shopify.pos.customerview.common.common.Payload
import com.shopify.pos.customerview.common.common.PayloadType
import com.shopify.pos.customerview.common.internal.serialization.SerializationStrategy
import timber.log.Timber

/**
 * A payload is the serialized Payload envelope: the message's PayloadType and the serialized
 * message. Messages without fields come back as their single instance; a payload that cannot be
 * read, or has no known type, gives null.
 */
internal class PayloadManagerImpl(
    private val serializationStrategy: SerializationStrategy,
) : PayloadManager {

    /**
     * The content travels as a string inside the envelope. That lets the receiver read the type
     * before it knows which class to parse the content into.
     */
    override fun getMessagePayload(message: Message): String =
        serializationStrategy.serialize(Payload(message.payloadType(), serializationStrategy.serialize(message)))

    /**
     * Gives null in several cases: the envelope deserializes to null, its type is null, or either
     * deserialize call throws a RuntimeException. The inner read in messageOf is one of those
     * calls.
     */
    override fun getContentFromPayload(payload: String): Message? = try {
        val envelope: Payload? = serializationStrategy.deserialize(payload, Payload::class.java)
        envelope?.type?.let { messageOf(it, envelope.content) }
    } catch (e: RuntimeException) {
        // Only the payload's length is logged, not its text.
        Timber.e(e, "Unreadable payload (${payload.length} chars)")
        null
    }

    /**
     * This when has no else branch over the enum, so a new PayloadType constant stops compilation
     * until it is mapped here. Types that map to a singleton object ignore their content entirely.
     * Client and server messages are both decoded, so the same class serves either end of the
     * link.
     */
    private fun messageOf(type: PayloadType, content: String): Message = when (type) {
        PayloadType.HANDSHAKE -> read(content, Client.Infrastructure.Handshake::class.java)
        PayloadType.PING -> Client.Infrastructure.Ping
        PayloadType.DISCONNECTED -> Client.Connectivity.Disconnected
        PayloadType.CONFIGURATION -> read(content, Client.Connectivity.Configuration::class.java)
        PayloadType.CART -> read(content, Client.Checkout.Cart::class.java)
        PayloadType.START_PAYMENT -> read(content, Client.Checkout.StartPayment::class.java)
        PayloadType.PAYMENT -> Client.Checkout.Payment
        PayloadType.PAYMENT_UNSUCCESSFUL -> Client.Checkout.PaymentUnsuccessful
        PayloadType.RECEIPT -> read(content, Client.Checkout.Receipt::class.java)
        PayloadType.AUTHORISING -> read(content, Client.Checkout.Authorising::class.java)
        PayloadType.COMPLETING_TRANSACTION -> Client.Checkout.CompletingTransaction
        PayloadType.PLEASE_WAIT -> Client.Checkout.PleaseWait
        PayloadType.PROCESSING -> Client.Checkout.Processing
        PayloadType.SHOW_ERROR_SCREEN -> read(content, Client.Checkout.ShowErrorScreen::class.java)
        PayloadType.TIP_SELECTION -> read(content, Client.Checkout.TipSelection::class.java)
        PayloadType.SPLIT_PAYMENT_COMPLETE -> read(content, Client.Checkout.SplitPaymentComplete::class.java)
        PayloadType.CHECKOUT_COMPLETED -> Client.Checkout.CheckoutCompleted
        PayloadType.RECEIPT_INPUT_PENDING_CLIENT -> read(content, Client.Checkout.ReceiptInputPending::class.java)
        PayloadType.RECEIPT_SELECTED_CLIENT -> read(content, Client.Checkout.ReceiptSelected::class.java)
        PayloadType.RECEIPT_DELIVERY_SUCCESS -> Client.Checkout.ReceiptDeliverySuccess
        PayloadType.RECEIPT_DELIVERY_FAILURE -> Client.Checkout.ReceiptDeliveryFailure
        PayloadType.REQUEST_APP_SELECTION -> read(content, Client.CardReader.RequestAppSelection::class.java)
        PayloadType.REQUEST_PIN_ENTRY -> Client.CardReader.RequestPinEntry
        PayloadType.SERVER_READY -> Server.Infrastructure.ServerReady
        PayloadType.PONG -> Server.Infrastructure.Pong
        PayloadType.DEVICE_INFO -> read(content, Server.Infrastructure.DeviceInfo::class.java)
        PayloadType.CARD_READER_ERROR -> read(content, Server.Checkout.CardReaderError::class.java)
        PayloadType.EMAIL_OPT_IN -> read(content, Server.Checkout.EmailOptIn::class.java)
        PayloadType.TIP_SELECTED -> read(content, Server.Checkout.TipSelected::class.java)
        PayloadType.RECEIPT_INPUT_PENDING_SERVER -> read(content, Server.Checkout.ReceiptInputPending::class.java)
        PayloadType.RECEIPT_SELECTED_SERVER -> read(content, Server.Checkout.ReceiptSelected::class.java)
        PayloadType.EMV_CARD_DATA -> read(content, Server.CardReader.EmvCardData::class.java)
        PayloadType.SWIPE_CARD_DATA -> read(content, Server.CardReader.SwipeCardData::class.java)
        PayloadType.CARD_READER_DISCONNECTED -> Server.CardReader.CardReaderDisconnected
        PayloadType.CARD_READER_DEVICE_INFO -> read(content, Server.CardReader.CardReaderDeviceInfo::class.java)
        PayloadType.AWAITING_APP_SELECTION -> read(content, Server.CardReader.AwaitingAppSelection::class.java)
        PayloadType.AWAITING_PIN_ENTRY -> Server.CardReader.AwaitingPinEntry
        PayloadType.PIN_ATTEMPTS_EXHAUSTED -> Server.CardReader.PinAttemptsExhausted
    }

    /**
     * The Class argument tells the strategy which concrete type to build at runtime. The result is
     * returned as that type.
     */
    private fun <T : Message> read(content: String, type: Class<T>): T =
        serializationStrategy.deserialize(content, type)
}
