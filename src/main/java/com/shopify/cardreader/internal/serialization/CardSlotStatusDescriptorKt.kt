/*
 * Wraps any Boolean as a CardSlotStatusDescriptor, true meaning inserted.
 */
package com.shopify.cardreader.internal.serialization

internal fun Boolean.toDescriptor() = CardSlotStatusDescriptor(this)
