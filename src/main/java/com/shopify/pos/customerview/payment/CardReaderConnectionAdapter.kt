package com.shopify.pos.customerview.payment

import android.content.Context
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderManager
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.State
import com.shopify.cardreader.internal.CardData
import com.shopify.pos.customerview.common.common.CardReaderType
import com.shopify.pos.customerview.common.common.CryptogramType
import com.shopify.pos.customerview.common.common.EntryMode
import com.shopify.pos.customerview.common.common.FallbackReason
import com.shopify.pos.customerview.common.common.Message
import com.shopify.pos.customerview.common.common.TransactionMode
import com.shopify.pos.customerview.poscomm.connection.ConnectionManager
import com.shopify.pos.customerview.state.StateManager
import com.shopify.pos.customerview.state.StateManager.GlobalState
import java.util.EnumSet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The bridge between the card reader and the POS: once started, it forwards the reader's states to
 * the POS ([consumeCardReaderStates]), hands the card data of an online payment on to the POS and
 * the POS's authorisation back to the reader.
 */
class CardReaderConnectionAdapter(
    private val context: Context,
    internal val cardReaderManager: CardReaderManager,
    internal val connectionManager: ConnectionManager,
    private val stateManager: StateManager,
) {
    /**
     * A failure ends the job it happens in, the forwarding of reader states (see
     * [consumeCardReaderStates]) or the hand-over of one authorisation; it is logged and does not
     * take the app down.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        Timber.e(e, "The card reader's bridge to the POS failed")
    })

    fun start() {
        scope.launch { consumeCardReaderStates() }
        // The POS answers the card data of a payment awaiting authorisation with the issuer's data.
        stateManager.globalState.observeForever { state ->
            if (state is GlobalState.Authorising) scope.launch {
                cardReaderManager.withCurrentState<State.EmvAwaitAuthorization> { authorize(state.authData) }
            }
        }
    }

    internal fun handleOnlinePaymentRequest(cardData: CardData) {
        connectionManager.send(
            when (cardData) {
                is CardData.SwipeData -> Message.Server.CardReader.SwipeCardData(
                    cardData.plaintext, cardData.ciphertext, cardData.maskedPan, cardData.cardHasChip, cardData.serialNumber,
                    cardData.swipeCount, cardData.hardwareType, FallbackReason.valueOf(cardData.fallbackReason.name)
                )
                is CardData.EmvData -> Message.Server.CardReader.EmvCardData(
                    cardData.rawTlv, cardData.hardWareType, cardData.serialNumber, cardData.maskedPan, cardData.isSignatureRequired,
                    cardData.cardHasChip, CryptogramType.valueOf(cardData.cryptogramType.name),
                    TransactionMode.valueOf(cardData.transactionMode.name)
                )
            }
        )
    }
}

/**
 * The reader as the POS knows it. The WisePad 3 reads as a tap and chip reader; an unknown reader
 * is reported as chip and swipe, the POS's default card reader.
 */
internal fun CardReader.toCardReaderDeviceInfo(): Message.Server.CardReader.CardReaderDeviceInfo {
    val info = deviceInfo.value
    val entryModes = type.enabledEntryModes.map { EntryMode.valueOf(it.name) }
    val readerType = when (type) {
        com.shopify.cardreader.CardReaderType.SWIPE -> CardReaderType.SWIPE
        com.shopify.cardreader.CardReaderType.TAP_AND_CHIP, com.shopify.cardreader.CardReaderType.WISEPAD3 -> CardReaderType.TAP_AND_CHIP
        com.shopify.cardreader.CardReaderType.CYPRESS -> CardReaderType.CYPRESS
        com.shopify.cardreader.CardReaderType.CHIP_AND_SWIPE, com.shopify.cardreader.CardReaderType.UNKNOWN -> CardReaderType.CHIP_AND_SWIPE
    }
    val deviceInfo = Message.Server.CardReader.CardReaderDeviceInfo(
        deviceName = info.deviceName,
        serialNumber = info.serialNumber ?: "",
        cardReaderType = readerType,
        supportedEntryModes = if (entryModes.isEmpty()) EnumSet.noneOf(EntryMode::class.java) else EnumSet.copyOf(entryModes),
        nfcSupported = EntryMode.TAP in entryModes,
        magstripeSupported = EntryMode.SWIPE in entryModes,
    )
    return when (info) {
        is DeviceInfo.BbposDeviceInfo -> deviceInfo.copy(
            batteryLevel = info.batteryLevel, firmwareVersion = info.firmwareVersion, configVersion = info.configVersion,
            nfcSupported = info.nfcSupported ?: deviceInfo.nfcSupported,
            magstripeSupported = info.magstripeSupported ?: deviceInfo.magstripeSupported, productId = info.productId
        )
        is DeviceInfo.StripeDeviceInfo -> deviceInfo.copy(
            batteryLevel = info.batteryLevel, firmwareVersion = info.firmwareVersion, configVersion = info.configVersion,
            productId = info.productId
        )
        is DeviceInfo.RoamDeviceInfo -> deviceInfo
    }
}
