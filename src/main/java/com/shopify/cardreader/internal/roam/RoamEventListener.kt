/*
 * Bridges the card swiper's listener callbacks into a coroutine broadcast channel. Each callback
 * maps to one RoamEvent, which is logged and offered to the channel without suspending, and each
 * subscription from openSubscription gets its own copy. Decoded swipe data is turned into card
 * data here, and error messages are sorted into permission denials or unknown errors.
 */
package com.shopify.cardreader.internal.roam

import com.bbpos.swiper.SwiperController.SwiperStateChangedListener
import com.shopify.cardreader.DRIVER_NAME_ROAM
import com.shopify.cardreader.internal.CardData
import com.shopify.cardreader.internal.log
import java.util.Hashtable
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

private const val ERROR_PERMISSION_MSG = "Failed to create audio recorder"

/**
 * Turns the swiper's callbacks into [RoamEvent]s for every open subscription.
 */
internal class RoamEventListener : SwiperStateChangedListener {

    /**
     * A broadcast channel hands an event only to subscriptions already open when it is sent, so a
     * subscription opened later misses earlier events.
     */
    private val eventChannel = BroadcastChannel<RoamEvent>(Channel.BUFFERED)

    fun openSubscription(): ReceiveChannel<RoamEvent> = eventChannel.openSubscription()

    private fun send(event: RoamEvent) {
        log("Roam event: ${event::class.simpleName}")
        // trySend never suspends, so the swiper's callback thread is not blocked; its result is
        // ignored.
        eventChannel.trySend(event)
    }

    override fun onDevicePlugged() = send(RoamEvent.DeviceConnected)

    override fun onDeviceUnplugged() = send(RoamEvent.DeviceDisconnected)

    override fun onInterrupted() = send(RoamEvent.DeviceInterrupted)

    override fun onWaitingForCardSwipe() = send(RoamEvent.WaitingForSwipe)

    override fun onDecodeCompleted(decodeData: Hashtable<String, String>?) {
        // A null map reads as empty: every field falls back to an empty string and cardHasChip is
        // false, giving NO_CHIP.
        val data = decodeData.orEmpty()
        // Service codes 2xx and 6xx mark a card with a chip, which this swiper cannot read.
        val cardHasChip = data["serviceCode"]?.firstOrNull() in listOf('2', '6')
        send(
            RoamEvent.RequestSale(
                CardData.SwipeData(
                    plaintext = null,
                    ciphertext = data["encTrack2"] ?: "",
                    maskedPan = data["maskedPAN"] ?: "",
                    cardHasChip = cardHasChip,
                    serialNumber = data["serialNumber"] ?: "",
                    swipeCount = null,
                    hardwareType = DRIVER_NAME_ROAM,
                    fallbackReason = if (cardHasChip) {
                        // Example: serviceCode "201" starts with '2', so the swipe is flagged as a
                        // chip card read by magstripe.
                        CardData.SwipeData.FallbackReason.CHIP_NOT_SUPPORTED
                    } else {
                        CardData.SwipeData.FallbackReason.NO_CHIP
                    },
                )
            )
        )
    }

    override fun onDecodeError(message: String?) = send(RoamEvent.DecodeError(message ?: ""))

    override fun onSwipeFailed() = send(RoamEvent.SwipeFailed)

    /**
     * Only an exact match on the audio recorder failure text counts as a permission denial; null
     * or any other message becomes UnknownError.
     */
    override fun onError(message: String?) = send(
        if (message == ERROR_PERMISSION_MSG) RoamEvent.MicrophonePermissionDenied else RoamEvent.UnknownError(message)
    )
}
