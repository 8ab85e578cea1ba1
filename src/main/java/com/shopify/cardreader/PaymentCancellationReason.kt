/*
 * Names why a payment was cancelled: by a person, the reader, or timeout.
 */
package com.shopify.cardreader

enum class PaymentCancellationReason {
  CANCELLED_BY_CUSTOMER,
  CANCELLED_BY_MERCHANT,
  READER_DISCONNECTED,
  READER_INTERNAL_ERROR,
  TRANSACTION_TIMEOUT,
  READER_PERMISSION_ERROR,
  READER_UNKNOWN_ERROR
}
