/*
 * Owns the swiper controller and its event listener, created together so that the controller
 * reports to this listener. Callers subscribe for events and start or stop the swiper, checking
 * isIdle first.
 */
package com.shopify.cardreader.internal.roam

import com.bbpos.swiper.SwiperController
import com.bbpos.swiper.SwiperController.SwiperControllerState
import com.bbpos.swiper.SwiperController.SwiperStateChangedListener
import com.shopify.cardreader.internal.log

import kotlinx.coroutines.channels.ReceiveChannel

internal class RoamWrapper (
        provideController: (listener: SwiperStateChangedListener) -> SwiperController
) {
    private val eventListener = RoamEventListener()
    private val controller: SwiperController = provideController(eventListener)
    /**
     * Read once at construction from a static SwiperController call.
     */
    val apiVersion: String = SwiperController.getSwiperAPIVersion()

    fun subscribe(): ReceiveChannel<RoamEvent> {
        return eventListener.openSubscription()
    }

    /**
     * Any state other than STATE_IDLE counts as busy.
     */
    fun isIdle() = controller.swiperState == SwiperControllerState.STATE_IDLE

    fun isDevicePresent() = controller.isDevicePresent

    fun startSwiper() {
        log("startSwiper()")
        controller.startSwiper()
    }

    fun stopSwiper() {
        log("stopSwiper()")
        controller.stopSwiper()
    }
}
