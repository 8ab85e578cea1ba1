/*
 * Builds a StripeWrapper around a new StripeTerminalEventListener, initializing the process-wide
 * Terminal only if that has not happened yet. If initialization fails, terminal is null, and the
 * returned wrapper skips all terminal calls.
 */
package com.shopify.pos.stripewrapper

import android.content.Context
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel
import timber.log.Timber

fun stripeWrapperProvider(context: Context): StripeWrapper {
    val eventListener = StripeTerminalEventListener()
    val terminal: Terminal? = try {
        // initTerminal runs at most once per process. Later calls reuse the existing instance,
        // which keeps the listener it was first given.
        if (!Terminal.isInitialized()) {
            Terminal.initTerminal(
                context,
                LogLevel.VERBOSE,
                StripeTokenProvider(),
                eventListener.terminalEventListener
            )
        }
        Terminal.getInstance()
    } catch (e: TerminalException) {
        // Location missing permissions
        Timber.e("You must request location permissions before initializing the Terminal")
        null
    }

    return StripeWrapper(terminal, eventListener)
}
