/*
 * Defines a fixed, closed set of singleton states that can be simulated from the debug drawer,
 * each carrying the label shown in the drawer's spinner and a flag saying whether it may fire
 * repeatedly. The spinner action lists each state's displayName after a blank first entry and
 * hands the chosen state to its listener. Only CheckoutInProgress sets supportsConsecutiveEvents
 * to true; every other state keeps the default false.
 */
package com.shopify.pos.customerview.util.debugdrawer

/**
 * States that are available to all screens. These should not be screen specific.
 */
sealed class DebugDrawerState(val displayName: String, val supportsConsecutiveEvents: Boolean = false) {
    // Connection states
    object WifiRequired: DebugDrawerState("Wifi Required")
    object ReadyToConnect: DebugDrawerState("Ready to connect")
    object ConnectionFailed: DebugDrawerState("Connection Failed")
    object ConnectionSuccessful: DebugDrawerState("Connection Successful")
    object Disconnected: DebugDrawerState("Disconnected")
    /**
     * Ready and ConnectionSuccessful are distinct singletons, so a listener can tell them apart by
     * identity with when or ==, whatever their labels say.
     */
    object Ready: DebugDrawerState("Ready")

    // Screen Saver
    object ScreensaverWelcomeMessage: DebugDrawerState("Screensaver - Welcome message")
    object ScreensaverCustomMessage: DebugDrawerState("Screensaver - Custom message")
    object ScreensaverLogo: DebugDrawerState("Screensaver - Logo")
    object ScreensaverEmailCapture: DebugDrawerState("Screensaver - Customer Marketing")

    // Checkout In-Progress
    object CheckoutInProgress: DebugDrawerState("Checkout in progress", true)

    // Tip
    object TipSelectionStarted: DebugDrawerState("Tip selection - %")
    object TipSelectionStartedMinTips: DebugDrawerState("Tip selection - min amounts")

    // Payment
    object StartPaymentCash: DebugDrawerState("Start Cash Payment")
    object StartPaymentGiftCard: DebugDrawerState("Start Gift Card Payment")
    object StartPaymentCredit: DebugDrawerState("Start Credit Payment")
    object StartPaymentCreditWithTip: DebugDrawerState("Start Credit Payment with Tip")
    object StartPaymentCreditSwipe: DebugDrawerState("Start Swipe Credit Payment")
    object StartPaymentCreditTapChip: DebugDrawerState("Start Tap Chip Credit Payment")
    object StartPaymentCreditTapChipSwipe: DebugDrawerState("Start Tap Chip Swipe Credit Payment")
    object StartPaymentCustom: DebugDrawerState("Start Custom Payment")
    object StartPaymentExternalTerminal: DebugDrawerState("Start External Terminal Payment")
    object StartPaymentSplit: DebugDrawerState("Start Split Payment")
    object CompletedSplitPayment: DebugDrawerState("Split Payment Completed")
    object PaymentInProgress: DebugDrawerState("Payment in progress")
    object PaymentSuccessful: DebugDrawerState("Payment successful")
    object PartialPaymentSuccessful: DebugDrawerState("Partial Payment Successful")
    /**
     * Like every payment state, this keeps supportsConsecutiveEvents false, so once picked the
     * spinner stays on it and picking it again fires nothing until a different item is chosen.
     */
    object PaymentUnsuccessful: DebugDrawerState("Payment unsuccessful")

    // Receipts
    object SendReceipt: DebugDrawerState("Send Receipt")
    object ReceiptAvailable: DebugDrawerState("Receipt available")
    object ReceiptConfirmEmail: DebugDrawerState("Confirm receipt email")
    object ReceiptConfirmPhone: DebugDrawerState("Confirm receipt phone number")
    /**
     * With the false default, a second ReceiptSent event needs another entry selected first, then
     * ReceiptSent again.
     */
    object ReceiptSent: DebugDrawerState("Receipt sent")

    // Full Transaction Completed
    object CheckoutCompleted: DebugDrawerState("Checkout completed")
}
