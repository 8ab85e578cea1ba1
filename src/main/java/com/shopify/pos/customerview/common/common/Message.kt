/*
 * Models every message as one sealed hierarchy, split into Client and Server sides and grouped by
 * concern: checkout, card reader, infrastructure and connectivity. Each concrete message answers
 * payloadType() with a PayloadType constant, which gives each kind an identifier independent of
 * its class. Only some leaves carry @Serializable. The data-less objects and several data classes,
 * such as Authorising, ShowErrorScreen and DeviceInfo, do not, so kotlinx generates no serializer
 * for them. Amounts throughout are Strings, so no numeric parsing or rounding happens in these
 * types.
 */
package com.shopify.pos.customerview.common.common

import java.util.EnumSet
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Default for Handshake.schemaVersion; Models.kt keeps a separate CUSTOMER_VIEW_SCHEMA_VERSION
 * that is also 5, so changing one does not change the other.
 */
const val SCHEMA_VERSION = 5

sealed class Message {

    /**
     * No two classes here share a constant: ReceiptInputPending and ReceiptSelected exist on both
     * sides with _CLIENT and _SERVER variants, so their direction stays visible in the payload
     * type.
     */
    abstract fun payloadType(): PayloadType

    @Serializable
    sealed class Client : Message() {
        @Serializable
        sealed class Checkout : Client() {
            /**
             * subtotal and total are required, while discount, taxes and change due default to
             * null and may be omitted. customer is the only var, so it can be set on an existing
             * Cart after it is built.
             */
            @Serializable
            data class Cart(
                val storeInfo: StoreInfo,
                val products: List<Product>,
                val subtotal: String,
                val discountPercentage: String? = null,
                val discountAmount: String? = null,
                val taxes: List<TaxLine>? = null,
                val total: String,
                val changeDue: String? = null,
                var customer: Customer? = null,
            ) : Checkout() {
                override fun payloadType() = PayloadType.CART
            }

            /**
             * Only total and paymentType are required; tip, payment type name and split details
             * default to null.
             */
            @Serializable
            data class StartPayment(
                val total: String,
                val includedTip: String? = null,
                val paymentType: PaymentType,
                val paymentTypeName: String? = null,
                val splitPayment: SplitPayment? = null,
            ): Checkout() {
                override fun payloadType(): PayloadType = PayloadType.START_PAYMENT
            }
            object Payment: Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PAYMENT
            }
            object PaymentUnsuccessful: Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PAYMENT_UNSUCCESSFUL
            }

            /**
             * Embeds a full Cart, so a receipt repeats the whole cart payload; partialPayment and
             * receiptOptions default to null.
             */
            @Serializable
            data class Receipt(
                val storeName: String,
                val orderNumber: String,
                val cart: Cart,
                val partialPayment: PartialPayment? = null,
                val receiptOptions: List<ReceiptOption>? = null,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT
            }

            data class Authorising(val authData: String) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.AUTHORISING
            }

            object CompletingTransaction : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.COMPLETING_TRANSACTION
            }

            object PleaseWait : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PLEASE_WAIT
            }

            object Processing : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.PROCESSING
            }

            data class ShowErrorScreen(
                val cart: Cart,
                val cardError: CardError,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.SHOW_ERROR_SCREEN
            }

            /**
             * currencyCode sits beside amount because the String amount carries no currency; no
             * check ties options to amount here.
             */
            @Serializable
            data class TipSelection(
                val currencyCode: String,
                val amount: String,
                val options: List<TipOption>,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.TIP_SELECTION
            }

            /**
             * Its single field is required, since amountRemaining has no default.
             */
            @Serializable
            data class SplitPaymentComplete(
                val amountRemaining: String,
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.SPLIT_PAYMENT_COMPLETE
            }

            object CheckoutCompleted : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.CHECKOUT_COMPLETED
            }

            /**
             * Shares its shape with Server.Checkout.ReceiptInputPending but is a separate class;
             * receiptType defaults to null.
             */
            @Serializable
            data class ReceiptInputPending(
                val receiptType: ReceiptOptionType? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_INPUT_PENDING_CLIENT
            }

            /**
             * Mirrors Server.Checkout.ReceiptSelected field for field; receiptType is required
             * while fieldValue defaults to null.
             */
            @Serializable
            data class ReceiptSelected(
                val receiptType: ReceiptOptionType,
                val fieldValue: String? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_SELECTED_CLIENT
            }

            object ReceiptDeliverySuccess : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_DELIVERY_SUCCESS
            }

            object ReceiptDeliveryFailure : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_DELIVERY_FAILURE
            }
        }

        sealed class CardReader : Client() {
            /**
             * Same List<String> shape as Server.CardReader.AwaitingAppSelection, but with its own
             * PayloadType.
             */
            data class RequestAppSelection(
                val apps: List<String>
            ) : CardReader() {
                override fun payloadType() = PayloadType.REQUEST_APP_SELECTION
            }

            object RequestPinEntry : CardReader() {
                override fun payloadType() = PayloadType.REQUEST_PIN_ENTRY
            }
        }

        sealed class Infrastructure : Client() {
            data class Handshake(val schemaVersion: Int = SCHEMA_VERSION) :
                Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.HANDSHAKE
            }

            object Ping : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.PING
            }
        }

        sealed class Connectivity : Client() {
            object Disconnected : Connectivity() {
                override fun payloadType(): PayloadType = PayloadType.DISCONNECTED
            }

            @Serializable
            data class Configuration(
                val sessionInfo: SessionInfo,
                val screensaver: Screensaver,
            ) : Connectivity() {
                override fun payloadType(): PayloadType = PayloadType.CONFIGURATION
            }
        }
    }

    sealed class Server : Message() {
        sealed class CardReader : Server() {
            object CardReaderDisconnected : CardReader() {
                override fun payloadType(): PayloadType = PayloadType.CARD_READER_DISCONNECTED
            }

            /**
             * Card reader device information.
             *
             * EnumSet has no built-in serializer, so the SerializersModule in use must register a
             * contextual one; otherwise encoding this class throws at runtime.
             *
             * @property deviceName        Display name of the reader.
             * @property serialNumber      Device serial number.
             * @property cardReaderType    Kind of card reader.
             * @property supportedEntryModes Which card entry modes this reader supports.
             */
            @Serializable
            data class CardReaderDeviceInfo(
                val deviceName: String,
                val serialNumber: String,
                val cardReaderType: CardReaderType,
                @Contextual
                val supportedEntryModes: EnumSet<EntryMode>,
                val batteryLevel: Int? = null,
                val firmwareVersion: String? = null,
                val configVersion: String? = null,
                val nfcSupported: Boolean = false,
                val magstripeSupported: Boolean = false,
                val productId: String? = null,
            ) : CardReader() {
                /**
                 * Every property after supportedEntryModes has a default (null or false), so only
                 * the first four must be supplied.
                 */
                override fun payloadType() = PayloadType.CARD_READER_DEVICE_INFO
            }

            /**
             * Multi-EMV app selection screen listing the available card applications.
             */
            data class AwaitingAppSelection(
                val apps: List<String>
            ) : CardReader() {
                override fun payloadType() = PayloadType.AWAITING_APP_SELECTION
            }

            /**
             * Cardholder should enter their PIN on the card reader.
             */
            object AwaitingPinEntry : CardReader() {
                override fun payloadType() = PayloadType.AWAITING_PIN_ENTRY
            }

            /**
             * All PIN attempts have been exhausted (too many wrong PINs).
             */
            object PinAttemptsExhausted : CardReader() {
                override fun payloadType() = PayloadType.PIN_ATTEMPTS_EXHAUSTED
            }

            /**
             * No field has a default; plaintext and swipeCount are the only nullable ones, while
             * ciphertext, maskedPan and serialNumber are required Strings.
             */
            @Serializable
            data class SwipeCardData(
                val plaintext: String?,
                val ciphertext: String,
                val maskedPan: String,
                val cardHasChip: Boolean,
                val serialNumber: String,
                val swipeCount: String?,
                val hardwareType: String,
                val fallbackReason: FallbackReason
            ) : CardReader() {
                override fun payloadType(): PayloadType = PayloadType.SWIPE_CARD_DATA
            }

            /**
             * Unlike in SwipeCardData, serialNumber and maskedPan are nullable here; rawTlv is a
             * single String, and no field has a default.
             */
            @Serializable
            data class EmvCardData(val rawTlv: String,
                                   val hardwareType: String,
                                   val serialNumber: String?,
                                   val maskedPan: String?,
                                   val isSignatureRequired: Boolean,
                                   val cardHasChip: Boolean,
                                   val cryptogramType: CryptogramType,
                                   val transactionMode: TransactionMode,
            ) : CardReader() {
                override fun payloadType(): PayloadType {
                    return PayloadType.EMV_CARD_DATA
                }
            }

        }

        sealed class Checkout : Server() {
            data class CardReaderError(val cardError: CardError) : Checkout() {

                override fun payloadType(): PayloadType {
                    return PayloadType.CARD_READER_ERROR
                }
            }

            /**
             * Carries a whole Customer, whose name and email may each be null.
             */
            @Serializable
            data class EmailOptIn(
                val customer: Customer
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.EMAIL_OPT_IN
            }

            /**
             * amount is a String, the same representation TipSelection uses for its amount.
             */
            @Serializable
            data class TipSelected(
                val amount: String
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.TIP_SELECTED
            }

            @Serializable
            data class ReceiptInputPending(
                val receiptType: ReceiptOptionType? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_INPUT_PENDING_SERVER
            }

            @Serializable
            data class ReceiptSelected(
                val receiptType: ReceiptOptionType,
                val fieldValue: String? = null
            ) : Checkout() {
                override fun payloadType(): PayloadType = PayloadType.RECEIPT_SELECTED_SERVER
            }
        }

        sealed class Infrastructure : Server() {

            object ServerReady : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.SERVER_READY
            }

            object Pong : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.PONG
            }

            data class DeviceInfo(
                val manufacturer: String,
                val brand: String,
                val model: String,
                val osVersion: Int,
                val cvAppVersion: String,
                val batteryLevel: Int
            ) : Infrastructure() {
                override fun payloadType(): PayloadType = PayloadType.DEVICE_INFO
            }
        }
    }
}
