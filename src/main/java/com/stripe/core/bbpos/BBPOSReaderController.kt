/*
 * Starts and stops an EMV card read on the reader, and hands connection and reader-info calls to
 * the two injected controllers. enableDevice turns a ReaderConfiguration into a Hashtable of named
 * options, gives the EMV transaction type to the kernel interface, then passes the table to the
 * device controller's startEmv. disableDevice cancels the card check only while a card is not
 * idle.
 */
package com.stripe.core.bbpos

import android.util.Log
import com.neovisionaries.i18n.CurrencyCode
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.core.bbpos.emv.CheckCardModeConverter
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderConnectionController
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.ReaderInfoController
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.CombinedKernelInterface
import com.stripe.core.hardware.emv.TransactionType
import com.stripe.core.time.Clock
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A controller for the [com.stripe.core.hardware.Reader] that implements the
 * [ReaderConnectionController] and the [ReaderInfoController].
 */
@Singleton
class BBPOSReaderController @Inject constructor(
    kernelInterface: CombinedKernelInterface,
    private val clock: Clock,
    private val deviceController: BBPOSDeviceController,
    private val bbposReaderConnectionController: BBPOSReaderConnectionController,
    private val bbposReaderInfoController: BBPOSReaderInfoController
) : ReaderController(kernelInterface), ReaderConnectionController by bbposReaderConnectionController,
    ReaderInfoController by bbposReaderInfoController {

    companion object {
        const val TAG = "BBPOSReaderController"
    }

    override fun enableDevice(configuration: ReaderConfiguration) {
        Log.i(TAG, "enableDevice")
        val tags = Hashtable<String, Any>()
        // The enabled reader kinds are converted to a single check-card mode through
        // CheckCardModeConverter's extension function.
        tags["checkCardMode"] = with(CheckCardModeConverter) {
            configuration.readersEnabled.toCheckCardMode()
        }
        tags["transactionType"] = when (configuration.transactionType) {
            ReaderConfiguration.TransactionType.GOODS -> BBDeviceController.TransactionType.GOODS
            ReaderConfiguration.TransactionType.REFUND -> BBDeviceController.TransactionType.REFUND
        }
        // The kernel is given the EMV transaction type before startEmv runs, so it is already set
        // when the read begins.
        kernelInterface.setTransactionType(configuration.emvTransactionType)
        when (val currency = configuration.transactionAmount.currency) {
            null -> {
                // Defaults to USD
                tags["currencyCode"] = "840"
                tags["currencyExponent"] = 2
                // The amount is in minor units, so the decimal point moves left two places, for
                // example 1234 becomes "12.34".
                val value = BigDecimal.valueOf(configuration.transactionAmount.value)
                tags["amount"] = value.movePointLeft(2).toPlainString()
            }
            else -> {
                // The numeric ISO 4217 code is looked up from the currency's alphabetic code.
                val currencyCode = CurrencyCode.getByCode(currency.currencyCode)
                tags["currencyCode"] = currencyCode.numeric.toString()
                tags["currencyExponent"] = currency.defaultFractionDigits
                val value = BigDecimal.valueOf(configuration.transactionAmount.value)
                // The point moves by the currency's own fraction digits, so 500 with zero digits
                // stays "500" and 1234 with two digits becomes "12.34".
                tags["amount"] = value.movePointLeft(currency.defaultFractionDigits).toPlainString()
            }
        }
        // Quick chip is disabled for every EMV transaction type except QUICK.
        val disableQuickChip = configuration.emvTransactionType != TransactionType.QUICK
        tags["disableQuickChip"] = disableQuickChip
        tags["checkCardTimeout"] = 3_600
        tags["selectApplicationTimeout"] = 90
        tags["selectAccountTypeTimeout"] = 90
        // The clock's current time is formatted with a fixed US locale into a twelve-digit
        // year-to-second string.
        tags["terminalTime"] = Date(clock.currentTimeMillis()).let {
            SimpleDateFormat("yyMMddHHmmss", Locale.US).format(it)
        }
        deviceController.startEmv(tags)
    }

    override fun disableDevice(cardStatus: CardStatus) {
        Log.i(TAG, "disableDevice $cardStatus")
        // When the status is CARD_IDLE, nothing is sent to the device.
        if (cardStatus != CardStatus.CARD_IDLE) {
            deviceController.cancelCheckCard()
        }
    }
}
