/*
 * Models each swiper callback as a sealed event: callbacks with no payload are objects, while
 * decode errors, unknown errors and successful swipes carry their message or card data.
 */
package com.shopify.cardreader.internal.roam

import com.shopify.cardreader.internal.CardData

internal sealed class RoamEvent {
    object DeviceConnected : RoamEvent()

    object DeviceDisconnected : RoamEvent()

    object DeviceInterrupted : RoamEvent()

    data class DecodeError(
        val message: String
    ) : RoamEvent()

    data class RequestSale(
        val swipeData: CardData.SwipeData
    ) : RoamEvent()

    object SwipeFailed : RoamEvent()

    object WaitingForSwipe : RoamEvent()

    object MicrophonePermissionDenied : RoamEvent()

    data class UnknownError(
        val message: String?
    ) : RoamEvent()
}
