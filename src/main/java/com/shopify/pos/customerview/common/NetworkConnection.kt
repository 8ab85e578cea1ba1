/*
 * Pairs a network type with whether that network is currently connected.
 */
package com.shopify.pos.customerview.common

data class NetworkConnection(val type: NetworkType, val connected: Boolean)
