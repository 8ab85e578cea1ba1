/*
 * Enumerates the kinds of content a Payload can be tagged with; the first four entries are set
 * apart from the rest by a blank line.
 */
package com.shopify.pos.customerview.common.common

enum class PayloadType {
    HANDSHAKE,
    DEVICE_INFO,
    SERVER_READY,
    CONFIGURATION,

    /**
     * From here on, several entries come in pairs by name, such as PING and PONG.
     */
    CART,
    PAYMENT,
    RECEIPT,
    PAYMENT_UNSUCCESSFUL,
    CHECKOUT_COMPLETED,
    DISCONNECTED,
    TIP_SELECTION,
    TIP_SELECTED,
    CARD_READER_DEVICE_INFO,
    CARD_READER_DISCONNECTED,
    SWIPE_CARD_DATA,
    EMV_CARD_DATA,
    START_PAYMENT,
    AWAITING_APP_SELECTION,
    REQUEST_APP_SELECTION,
    AWAITING_PIN_ENTRY,
    REQUEST_PIN_ENTRY,
    PIN_ATTEMPTS_EXHAUSTED,
    SPLIT_PAYMENT_COMPLETE,
    /**
     * Receipt selection and pending input each have separate CLIENT and SERVER entries.
     */
    RECEIPT_SELECTED_CLIENT,
    RECEIPT_SELECTED_SERVER,
    RECEIPT_INPUT_PENDING_CLIENT,
    RECEIPT_INPUT_PENDING_SERVER,
    RECEIPT_DELIVERY_SUCCESS,
    RECEIPT_DELIVERY_FAILURE,
    AUTHORISING,
    COMPLETING_TRANSACTION,
    PLEASE_WAIT,
    PROCESSING,
    EMAIL_OPT_IN,
    PING,
    PONG,
    CARD_READER_ERROR,
    SHOW_ERROR_SCREEN,
}
