// Stand-in for com.stripe.stripeterminal.log.LogLevel of the Stripe Terminal Android SDK 2.x (not
// served by any registry): the log level given to Terminal.initTerminal.
package com.stripe.stripeterminal.log

enum class LogLevel {
    VERBOSE,
}
