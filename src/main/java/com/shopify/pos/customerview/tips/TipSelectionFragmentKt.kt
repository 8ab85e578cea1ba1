/*
 * Named offsets of one for the default tip and two for the custom tip.
 */
@file:JvmName("TipSelectionFragmentKt")

package com.shopify.pos.customerview.tips

private const val CUSTOM_TIP_OFFSET = 2

private const val DEFAULT_TIP_OFFSET = 1
