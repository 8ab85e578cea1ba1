/*
 * Holds the device name that DeviceAttributesStore persists and publishes.
 */
package com.shopify.pos.customerview.common.internal.client

internal data class DeviceAttributes(
    val name: String,
)
