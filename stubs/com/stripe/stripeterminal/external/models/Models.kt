// Stand-in for the models in com.stripe.stripeterminal.external.models of the Stripe Terminal Android
// SDK 2.x (not served by any registry), with the members the code and the simulated Terminal use.
package com.stripe.stripeterminal.external.models

enum class DeviceType { WISEPAD_3 }

enum class DiscoveryMethod { BLUETOOTH_SCAN }

enum class ConnectionStatus { NOT_CONNECTED, CONNECTED }

enum class PaymentStatus { NOT_READY, READY, WAITING_FOR_INPUT, PROCESSING }

enum class PaymentIntentStatus { REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, REQUIRES_CAPTURE }

/**
 * A timeout of 0 or less lets discovery run until it is cancelled; isSimulated is not read, as every
 * reader here is simulated.
 */
class DiscoveryConfiguration(
    val timeout: Int,
    val discoveryMethod: DiscoveryMethod,
    val isSimulated: Boolean,
)

sealed class ConnectionConfiguration {
    class BluetoothConnectionConfiguration(val locationId: String) : ConnectionConfiguration()
}

class ListLocationsParameters private constructor() {
    companion object {
        val NULL = ListLocationsParameters()
    }
}

class Location(val id: String?)

/**
 * The simulated terminal updates batteryLevel (a 0..1 fraction) as the reader's battery changes.
 */
class Reader internal constructor(
    val deviceType: DeviceType,
    val serialNumber: String?,
    batteryLevel: Float?,
    val firmwareVersion: String?,
    val configVersion: String?,
) {
    var batteryLevel: Float? = batteryLevel
        internal set
    var location: Location? = null
        internal set
}

/**
 * amount is in the currency's smallest unit.
 */
class PaymentIntent internal constructor(val id: String, val amount: Long, val currency: String?) {
    var status: PaymentIntentStatus = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD
        internal set
    internal var cardNumber: String? = null
}

class PaymentIntentParameters private constructor(val amount: Long, val currency: String) {
    class Builder {
        private var amount = 0L
        private var currency = ""
        fun setAmount(amount: Long) = apply { this.amount = amount }
        fun setCurrency(currency: String) = apply { this.currency = currency }
        fun build() = PaymentIntentParameters(amount, currency.lowercase())
    }
}

class TerminalException(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    cause: Throwable? = null,
) : Exception(errorMessage, cause) {
    enum class TerminalErrorCode {
        ALREADY_CONNECTED_TO_READER,
        NOT_CONNECTED_TO_READER,
        BLUETOOTH_ERROR,
        CONNECTION_TOKEN_PROVIDER_ERROR,
        INVALID_REQUIRED_PARAMETER,
        CANCELED,
        CANCEL_FAILED,
        CARD_READ_FAILED,
        UNEXPECTED_OPERATION,
        DECLINED_BY_STRIPE_API,
    }
}

class ConnectionTokenException(message: String, cause: Throwable? = null) : Exception(message, cause)
