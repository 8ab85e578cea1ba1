/*
 * Holds a check outcome: the single Valid object, or Invalid with an error message.
 */
package com.shopify.pos.customerview.common

sealed class ValidationResult {
    object Valid: ValidationResult()
    data class Invalid(val errorMessage: String): ValidationResult()
}
