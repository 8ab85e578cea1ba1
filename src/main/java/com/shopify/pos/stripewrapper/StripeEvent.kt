/*
 * A closed set of events delivered through the channel from StripeWrapper.subscribe, so receivers
 * can branch with an exhaustive when. Events that need data carry a Reader, a list of readers or a
 * PaymentIntent. The rest are singletons, matched by identity.
 */
package com.shopify.pos.stripewrapper

import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Reader

sealed class StripeEvent {

    class ScanResult(val readers: List<Reader>): StripeEvent()
    class Connected(val reader: Reader): StripeEvent()
    object ConnectivityError: StripeEvent()
    object Disconnected: StripeEvent()
    object WaitingForCard : StripeEvent()
    object Processing: StripeEvent()
    object NotReady: StripeEvent()
    object Ready: StripeEvent()
    class PaymentAuthorized(val paymentIntent: PaymentIntent): StripeEvent()
    object PaymentDeclined: StripeEvent()
    class PaymentIntentCreated(val paymentIntent: PaymentIntent): StripeEvent()
    class PaymentCollectedSuccess(val paymentIntent: PaymentIntent): StripeEvent()
    object PaymentCollectionFailed: StripeEvent()
    object PaymentCaptured: StripeEvent()
    object BatteryLow: StripeEvent()
}
