/*
 * Serializable contact details where name and email may each be null; embedded in Cart and
 * EmailOptIn.
 */
package com.shopify.pos.customerview.common.common

import kotlinx.serialization.Serializable

@Serializable
data class Customer(
    val name: String?,
    val email: String?,
)
