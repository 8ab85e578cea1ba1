/*
 * Card reader for the audio-jack swiper, tracked in one connection status flow. connect checks the
 * jack and sets CONNECTED. disconnect, or a DeviceDisconnected event from the wrapper, sets
 * DISCONNECTED. Payments go to a RoamPaymentSession over the same wrapper. Device info holds only
 * the reader name, polling and OTA updates do nothing, and cardInReader emits false once.
 */
package com.shopify.cardreader.internal.roam

import android.content.Context
import com.shopify.cardreader.CardReader
import com.shopify.cardreader.CardReaderType
import com.shopify.cardreader.ConnectionInterface
import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.ConnectionStatus
import com.shopify.cardreader.DeviceInfo
import com.shopify.cardreader.OtaUpdate
import com.shopify.cardreader.Payment
import com.shopify.cardreader.internal.PaymentSession
import com.shopify.cardreader.internal.bbpos.UnsupportedCardInReaderDetector
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The audio-jack swiper. It is connected while it sits in the headset jack; it only swipes, has no
 * firmware updates and cannot tell whether a card is in it.
 */
internal class RoamCardReader(
    private val context: Context,
    private val roamWrapper: RoamWrapper,
) : CardReader() {

    private val connectionFlow = MutableStateFlow(ConnectionStatus.DISCONNECTED)

    init {
        // Pulled from the jack, the swiper is no longer connected.
        CoroutineScope(Dispatchers.Unconfined).launch {
            // The scope is not kept, so nothing in this class cancels the loop. Only
            // DeviceDisconnected is acted on; no event sets CONNECTED.
            for (event in roamWrapper.subscribe()) {
                if (event == RoamEvent.DeviceDisconnected) connectionFlow.value = ConnectionStatus.DISCONNECTED
            }
        }
    }

    /**
     * Built from the class name, not from the hardware, so it does not depend on which swiper is
     * plugged in.
     */
    override val uuid: UUID = UUID.nameUUIDFromBytes(this::class.java.simpleName.toByteArray())

    override val name: String = CardReaderType.SWIPE.decoratedName

    override val type: CardReaderType = CardReaderType.SWIPE

    override val connectionInterface: ConnectionInterface = ConnectionInterface.AudioJack

    override val connectionStatus: StateFlow<ConnectionStatus> = connectionFlow.asStateFlow()

    override val deviceInfo: StateFlow<DeviceInfo> = MutableStateFlow(DeviceInfo.RoamDeviceInfo(name)).asStateFlow()

    /**
     * Always null: this reader records no connection time.
     */
    override val lastConnectedTimestamp: Long? = null

    override val cardInReader: Flow<Boolean>
        get() = UnsupportedCardInReaderDetector.subscribe()

    /**
     * Only checks that a device is present in the jack; a missing device is reported as a
     * communication error.
     */
    override suspend fun connect(): ConnectionResult {
        if (!roamWrapper.isDevicePresent()) return ConnectionResult.Error.CommunicationError
        connectionFlow.value = ConnectionStatus.CONNECTED
        return ConnectionResult.Success
    }

    override suspend fun disconnect() {
        connectionFlow.value = ConnectionStatus.DISCONNECTED
    }

    override fun startDeviceInfoPolling() = Unit

    override fun stopDeviceInfoPolling() = Unit

    /**
     * Each call builds a new session on the shared wrapper.
     */
    override fun startPaymentSession(payment: Payment): PaymentSession = RoamPaymentSession(roamWrapper, payment)

    override fun newOtaUpdate(version: String): OtaUpdate? = null
}
