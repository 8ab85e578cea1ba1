/*
 * Holds a parse outcome: either Success carrying PairingParams, or Failure carrying an error
 * message.
 */
package com.shopify.pos.customerview.common

import com.shopify.pos.customerview.common.client.PairingParams

sealed class ParsingResult {
    data class Success(val pairingParams: PairingParams): ParsingResult()
    data class Failure(val errorMessage: String): ParsingResult()
}
