/*
 * Pairs each update status with its lowercase string form.
 */
package com.shopify.cardreader

enum class OtaUpdateStatus(val status: String) {
  STARTED("started"),
  PROGRESS("progress"),
  SUCCESS("success"),
  FAILED("failed"),
}
