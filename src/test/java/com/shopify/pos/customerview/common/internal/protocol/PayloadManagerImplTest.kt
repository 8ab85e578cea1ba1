/*
 * Checks PayloadManagerImpl with the JSON strategy in both directions. One fixture list holds a
 * message for every payload type, client and server. Each one must serialize with
 * getMessagePayload and parse back with getContentFromPayload to an equal message. The first
 * assertion ties the list to PayloadType, so a new type without a fixture fails the test. A second
 * test feeds payloads with an unknown or missing type, non-JSON text or truncated content, and
 * expects null each time.
 */
package com.shopify.pos.customerview.common.internal.protocol

import com.shopify.pos.customerview.common.common.CardError
import com.shopify.pos.customerview.common.common.CardErrorType
import com.shopify.pos.customerview.common.common.CardReaderType
import com.shopify.pos.customerview.common.common.CryptogramType
import com.shopify.pos.customerview.common.common.Customer
import com.shopify.pos.customerview.common.common.EntryMode
import com.shopify.pos.customerview.common.common.FallbackReason
import com.shopify.pos.customerview.common.common.Message.Client
import com.shopify.pos.customerview.common.common.Message.Server
import com.shopify.pos.customerview.common.common.PartialPayment
import com.shopify.pos.customerview.common.common.PayloadType
import com.shopify.pos.customerview.common.common.PaymentType
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.customerview.common.common.ReceiptOption
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.common.common.ScreensaverMode
import com.shopify.pos.customerview.common.common.SessionInfo
import com.shopify.pos.customerview.common.common.SplitPayment
import com.shopify.pos.customerview.common.common.StoreInfo
import com.shopify.pos.customerview.common.common.TaxLine
import com.shopify.pos.customerview.common.common.TipOption
import com.shopify.pos.customerview.common.common.TipOptionType
import com.shopify.pos.customerview.common.common.TransactionMode
import com.shopify.pos.customerview.common.internal.serialization.JsonSerializationStrategy
import java.util.EnumSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PayloadManagerImplTest {
    private val payloadManager = PayloadManagerImpl(JsonSerializationStrategy())

    /**
     * The cart fills every argument, including tax lines and a customer, and is reused inside
     * Receipt and ShowErrorScreen so nested messages round-trip too.
     */
    private val cart = Client.Checkout.Cart(
        StoreInfo("Store", 7L), listOf(Product("Tea", "Green", "2", "3.00", "4.00")), "6.00", "10", "0.60",
        listOf(TaxLine("GST", "5", "0.27")), "5.67", "0.33", Customer("Ann", "ann@example.com"),
    )
    private val cardError = CardError(CardErrorType.CHIP_READ_ERROR, CardReaderType.TAP_AND_CHIP)

    /**
     * Fixtures mix null and non-null optional fields, enums and an EnumSet, so equality after the
     * round trip also covers how those are encoded.
     */
    private val oneOfEach = listOf(
        Client.Infrastructure.Handshake(6), Client.Infrastructure.Ping, Client.Connectivity.Disconnected,
        Client.Connectivity.Configuration(SessionInfo(1, 2, "Shop", 3), Screensaver(ScreensaverMode.CUSTOM, screenSaverText = "Sale", emailCapture = true)),
        cart, Client.Checkout.StartPayment("5.67", "0.50", PaymentType.TAP_AND_CHIP, "Card", SplitPayment("3.00", "2.67")),
        Client.Checkout.Payment, Client.Checkout.PaymentUnsuccessful,
        Client.Checkout.Receipt("Store", "#1001", cart, PartialPayment("1.00", "4.67"), listOf(ReceiptOption(ReceiptOptionType.EMAIL, "Email", "a@b.c"))),
        Client.Checkout.Authorising("auth"), Client.Checkout.CompletingTransaction, Client.Checkout.PleaseWait,
        Client.Checkout.Processing, Client.Checkout.ShowErrorScreen(cart, cardError),
        Client.Checkout.TipSelection("CAD", "5.67", listOf(TipOption(TipOptionType.DEFAULT, "15", "0.85"))),
        Client.Checkout.SplitPaymentComplete("2.67"), Client.Checkout.CheckoutCompleted,
        Client.Checkout.ReceiptInputPending(ReceiptOptionType.TEXT), Client.Checkout.ReceiptSelected(ReceiptOptionType.EMAIL, "a@b.c"),
        Client.Checkout.ReceiptDeliverySuccess, Client.Checkout.ReceiptDeliveryFailure,
        Client.CardReader.RequestAppSelection(listOf("VISA", "INTERAC")), Client.CardReader.RequestPinEntry,
        Server.Infrastructure.ServerReady, Server.Infrastructure.Pong,
        Server.Infrastructure.DeviceInfo("Acme", "Acme", "Tab", 35, "5", 42),
        Server.Checkout.CardReaderError(cardError), Server.Checkout.EmailOptIn(Customer(null, "c@d.e")),
        Server.Checkout.TipSelected("0.85"), Server.Checkout.ReceiptInputPending(null),
        Server.Checkout.ReceiptSelected(ReceiptOptionType.PRINT),
        Server.CardReader.EmvCardData("9F02", "hw", null, "4111", true, true, CryptogramType.ARQC, TransactionMode.FULL_EMV),
        Server.CardReader.SwipeCardData(null, "c1", "4111", false, "s1", "1", "hw", FallbackReason.CHIP_FAILED),
        Server.CardReader.CardReaderDisconnected,
        Server.CardReader.CardReaderDeviceInfo("WisePad", "SN1", CardReaderType.TAP_AND_CHIP, EnumSet.of(EntryMode.CHIP, EntryMode.TAP), 90),
        Server.CardReader.AwaitingAppSelection(listOf("VISA")), Server.CardReader.AwaitingPinEntry,
        Server.CardReader.PinAttemptsExhausted,
    )

    @Test
    fun everyPayloadTypeRoundTripsToAnEqualMessage() {
        // Comparing sets means the check passes only if every PayloadType value has at least one
        // message; duplicates in the list do not matter.
        assertEquals(PayloadType.values().toSet(), oneOfEach.map { it.payloadType() }.toSet())
        oneOfEach.forEach { message ->
            assertEquals(message, payloadManager.getContentFromPayload(payloadManager.getMessagePayload(message)))
        }
    }

    @Test
    fun unknownOrUnreadablePayloadsGiveNoMessage() {
        // The four inputs cover an unknown type name, a missing type field, text that is not JSON,
        // and a CART whose content JSON is cut off; each input is also the assertion message, so a
        // failure names it.
        listOf(
            """{"type":"NOT_A_TYPE","content":"{}"}""",
            """{"content":"{}"}""",
            "not json at all",
            """{"type":"CART","content":"{\"products\":"}""",
        ).forEach { assertNull(it, payloadManager.getContentFromPayload(it)) }
    }
}
